/*
 * Maps a user's profile whose id is set by the caller, not generated. Telephones are the inverse
 * side of Telephonenumber.user, so only changes made on each Telephonenumber reach the database.
 * @JsonIgnoreProperties("user") keeps the profile from being written again inside every number.
 * This class owns the favourites, stored in the userprofile_favourites join table, and shifter is
 * a single foreign key in shifter_id. For both, the nested shifter's users, adresses and tags are
 * left out of written JSON, but incoming JSON may still set them.
 */
package com.raldanix.shifternetzwerk.domain

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable
import java.time.ZonedDateTime
import javax.persistence.Column
import javax.persistence.Entity
import javax.persistence.Id
import javax.persistence.JoinColumn
import javax.persistence.JoinTable
import javax.persistence.ManyToMany
import javax.persistence.ManyToOne
import javax.persistence.OneToMany
import javax.persistence.Table

/**
 * The profile of a user; its id is the user's id (the token's sub).
 */
@Entity
@Table(name = "userprofile")
class Userprofile(
    @Id
    var id: String? = null,

    @Column(name = "email_address")
    var emailAddress: String? = null,

    @Column(name = "email_adress_validated")
    var emailAdressValidated: Boolean? = null,

    @Column(name = "display_name")
    var displayName: String? = null,

    @Column(name = "jhi_natural")
    var natural: Boolean? = null,

    @Column(name = "disables")
    var disables: Boolean? = null,

    @Column(name = "first_name")
    var firstName: String? = null,

    @Column(name = "last_name")
    var lastName: String? = null,

    @Column(name = "valid_from")
    var validFrom: ZonedDateTime? = null,

    @Column(name = "valid_to")
    var validTo: ZonedDateTime? = null,

    @Column(name = "external_system_id")
    var externalSystemId: String? = null,

    @OneToMany(mappedBy = "user")
    @JsonIgnoreProperties("user")
    var telephones: MutableSet<Telephonenumber> = mutableSetOf(),

    @ManyToMany
    @JoinTable(
        name = "userprofile_favourites",
        joinColumns = [JoinColumn(name = "userprofile_id", referencedColumnName = "id")],
        inverseJoinColumns = [JoinColumn(name = "favourites_id", referencedColumnName = "id")]
    )
    @JsonIgnoreProperties(value = ["users", "adresses", "tags"], allowSetters = true)
    var favourites: MutableSet<Shifter> = mutableSetOf(),

    @ManyToOne
    @JoinColumn(name = "shifter_id")
    @JsonIgnoreProperties(value = ["users", "adresses", "tags"], allowSetters = true)
    var shifter: Shifter? = null
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Userprofile) return false
        // An id match decides equality, and profiles without an id are equal only to themselves.
        return id != null && other.id != null && id == other.id
    }

    // The constant hash keeps profiles findable in hash sets before and after their id is set.
    override fun hashCode() = 31

    override fun toString() = "Userprofile{id='$id', emailAddress='$emailAddress', displayName='$displayName'}"

    companion object {
        private const val serialVersionUID = 1L
    }
}
