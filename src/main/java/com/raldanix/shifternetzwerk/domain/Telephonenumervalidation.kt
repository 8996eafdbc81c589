/*
 * JPA entity holding one PIN check for a telephone number, referenced from Telephonenumber through
 * a unique one-to-one join column, so each validation belongs to at most one number. The PIN and
 * the validation date are required, while the validated flag may stay null. Like Telephonenumber,
 * it compares by id and uses a constant hash.
 */
package com.raldanix.shifternetzwerk.domain

import java.io.Serializable
import java.time.ZonedDateTime
import javax.persistence.Column
import javax.persistence.Entity
import javax.persistence.GeneratedValue
import javax.persistence.GenerationType
import javax.persistence.Id
import javax.persistence.SequenceGenerator
import javax.persistence.Table
import javax.validation.constraints.NotNull

/**
 * A validation-process for telephone-numbers
 */


@Entity
@Table(name = "telephonenumervalidation")
class Telephonenumervalidation (

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGenerator")
    @SequenceGenerator(name = "sequenceGenerator")
    var id: Long? = null,

    @Column(name = "validated")
    var validated: Boolean? = null,

    @get:NotNull
    @Column(name = "validation_pin", nullable = false)
    var validationPin: Int? = null,

    @get:NotNull
    @Column(name = "validation_date", nullable = false)
    var validationDate: ZonedDateTime? = null

): Serializable {




    companion object {
        private const val serialVersionUID = 1L
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Telephonenumervalidation) {
            return false
        }
        // A null id on either side makes the result false, so unsaved instances are equal only to
        // themselves.
        return if (other.id == null || id == null) {
            false
        }else this.id == other.id
    }

    /**
     * The hash is fixed, so it does not change when the id is filled in after saving.
     */
    override fun hashCode() = 31

    /**
     * The output shows the validation's own columns.
     */
    override fun toString(): String {
        return "Telephonenumervalidation{" +
            "id=" + id +
            ", validated='" + validated + '\'' +
            ", validationPin=" + validationPin +
            ", validationDate='" + validationDate + '\'' +
            "}"
    }
}
