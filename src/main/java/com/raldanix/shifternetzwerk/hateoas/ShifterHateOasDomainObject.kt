/*
 * Holds a Shifter's profile in a flat form where related entities appear only as ids. Users are
 * wrapped as UserProfileHateOasDomainObjekt objects carrying just their id. The secondary
 * constructor copies the scalar fields from a Shifter entity. Values the entity does not hold are
 * passed in by the caller: offered services and requests, historical product ids, the helpful sum
 * and the other reviews.
 */
package com.raldanix.shifternetzwerk.hateoas

import com.raldanix.shifternetzwerk.domain.Shifter
import java.time.LocalDate

/**
 * Because this is a data class, equals and hashCode compare image by array reference, not content.
 * The secondary constructor throws NullPointerException if the shifter or any user lacks an id. It
 * silently drops addresses and tags whose id is null. It stores sumOfHelpful as ratingSelf.
 */
data class ShifterHateOasDomainObject(
    var id: Long,
    val shifterdisplayId: String?,
    var disables: Boolean? = null,
    var reactivationDate: LocalDate? = null,
    var business: Boolean? = null,
    var homepage: String? = null,
    var companyName: String? = null,
    var displayName: String? = null,
    var description: String? = null,
    var internalDescription: String? = null,
    var image: ByteArray? = null,
    var imageContentType: String? = null,

    var users: Set<UserProfileHateOasDomainObjekt>,
    var adresses: Set<Long>,
    var histownedproducts: Set<Long>,

    var tags: Set<Long>,

    val offeredServiceRequests: Set<Long> = emptySet(),
    val offeredServices: Set<Long> = emptySet(),

    val messangerIOR: String? = null,

    val ratingSelf: Int,
    val ratingOthers: List<ShifterCreatorReviewEntry>

) {
    // Builds the object from a Shifter entity, reducing addresses and tags to their ids
    constructor(shifter: Shifter,
                offeredServiceRequests: Set<Long>,
                offeredServices: Set<Long>,
                sumOfHelpful: Int,
                ratingOthers: List<ShifterCreatorReviewEntry>,
                histOwnedProdIds: Set<Long>
    ) : this(
        shifter.id!!,
        shifter.shifterdisplayId,
        shifter.disables,
        shifter.reactivationDate,
        shifter.business,
        shifter.homepage,
        shifter.companyName,
        shifter.displayName,
        shifter.description,
        shifter.internalDescription,
        shifter.image,
        shifter.imageContentType,

        shifter.users.mapNotNull { UserProfileHateOasDomainObjekt(it.id!!) }.toSet(),
        shifter.adresses.mapNotNull { it.id }.toSet(),
        histOwnedProdIds,
        shifter.tags.mapNotNull { it.id }.toSet(),

        offeredServiceRequests,
        offeredServices,

        shifter.messangerIOR,

        sumOfHelpful,
        ratingOthers

    )



}
