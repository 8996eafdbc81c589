/*
 * Flattens a Userprofile into a plain data object that holds related telephones, favourites and
 * shifter only by their ids, which UserprofileHateOasResource turns into links.
 */
package com.raldanix.shifternetzwerk.hateoas

import com.raldanix.shifternetzwerk.domain.Userprofile
import java.time.ZonedDateTime

/**
 * Only favourites lacks a default, so every caller must pass it, while telephones defaults to an
 * empty set.
 */
data class ShortUserProfile(
    val id: String? = null,
    val emailAddress: String? = null,
    val emailAdressValidated: Boolean? =null,
    val displayName: String? = null,
    val natural :Boolean? = null,
    val disables :Boolean? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val validFrom: ZonedDateTime? = null,
    val validTo: ZonedDateTime? = null,

    val externalSystemId: String? = null,
    val telephones: Set<Long> = mutableSetOf(),
    val favourites: Set<Long>,
    val shifterId: Long? = null){
    /**
     * mapNotNull drops related entities whose id is still null, toSet collapses duplicate ids, and
     * shifterId stays null when no shifter is attached.
     */
    constructor(up :Userprofile) : this(id = up.id
        , emailAddress =up.emailAddress
        , emailAdressValidated =up.emailAdressValidated
        , displayName =up.displayName
        , natural =up.natural
        , disables= up.disables
        , firstName =up.firstName
        , lastName =up.lastName
        , validFrom =up.validFrom
        , validTo =up.validTo
        , externalSystemId =up.externalSystemId
        , telephones = up.telephones.mapNotNull{it.id}.toSet()
        , favourites = up.favourites.mapNotNull{it.id}.toSet()
        , shifterId = up.shifter?.id
        )
    }
