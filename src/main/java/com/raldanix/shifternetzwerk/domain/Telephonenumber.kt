/*
 * JPA entity that stores one telephone number of a user profile, with its type, an optional
 * validity window, an optional one-to-one link to a validation record and a many-to-one owner.
 * Bean validation requires type and number, and the number must match the pattern: a leading "+"
 * or one or two zeros, then a digit 1 to 9, then 7 to 20 more digits. For example,
 * "+4915112345678" passes, but "12345678" fails because it has no prefix. When this entity is
 * serialized to JSON, the "telephones" property of the nested user is left out.
 */
package com.raldanix.shifternetzwerk.domain

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.raldanix.shifternetzwerk.domain.enumeration.NumberType
import java.io.Serializable
import java.time.ZonedDateTime
import javax.persistence.Column
import javax.persistence.Entity
import javax.persistence.EnumType
import javax.persistence.Enumerated
import javax.persistence.GeneratedValue
import javax.persistence.GenerationType
import javax.persistence.Id
import javax.persistence.JoinColumn
import javax.persistence.ManyToOne
import javax.persistence.OneToOne
import javax.persistence.SequenceGenerator
import javax.persistence.Table
import javax.validation.constraints.NotNull
import javax.validation.constraints.Pattern

/**
 * A Telephone Number
 */
@Entity
@Table(name = "telephonenumber")
class Telephonenumber (

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGenerator")
    @SequenceGenerator(name = "sequenceGenerator")
    var id: Long? = null,


    @get:NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "type", nullable = false)
    var type: NumberType? = null,

    @get:NotNull
    @get:Pattern(regexp = "^(\\+|0{1,2})[1-9]\\d{7,20}$")
    @Column(name = "number", nullable = false)
    var number: String? = null,

    /**
     * The date from which this telephonenumber is valid
     */
    @Column(name = "valid_from")
    var validFrom: ZonedDateTime? = null,

    /**
     * The date from which this telephonenumber is no longer valid
     */
    @Column(name = "valid_to")
    var validTo: ZonedDateTime? = null,

    @JoinColumn(unique = true)
    @OneToOne
    var validation: Telephonenumervalidation? = null,

    @ManyToOne
    @JsonIgnoreProperties("telephones")
    var user: Userprofile? = null

): Serializable {

    companion object {
        private const val serialVersionUID = 1L
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Telephonenumber) {
            return false
        }
        // Equality rests only on the database id. Two distinct unsaved instances with identical
        // fields are therefore unequal, and an instance with a null id equals only itself.
        return if (other.id == null || id == null) {
            false
        }else this.id == other.id
    }

    /**
     * The constant keeps the hash stable when the sequence assigns an id on persist, so an
     * instance stays findable in a HashSet. The cost is that every instance shares one bucket.
     */
    override fun hashCode() = 31

    /**
     * The user and validation relations are left out, so the output covers only this row's own
     * columns.
     */
    override fun toString(): String {
        return "Telephonenumber{" +
            "id=" + id +
            ", type='" + type + '\'' +
            ", number='" + number + '\'' +
            ", validFrom='" + validFrom + '\'' +
            ", validTo='" + validTo + '\'' +
            "}"
    }
}
