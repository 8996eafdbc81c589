/*
 * Maps one row of the serialnumber table to a JPA entity holding a name and a many-to-one link to
 * a Productinstance, with its id drawn from the sequence generator. When this entity is written to
 * JSON, the linked Productinstance is written without its serialnumbers property.
 */
package com.raldanix.shifternetzwerk.domain

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

import javax.persistence.Column
import javax.persistence.Entity
import javax.persistence.GeneratedValue
import javax.persistence.GenerationType
import javax.persistence.Id
import javax.persistence.ManyToOne
import javax.persistence.SequenceGenerator
import javax.persistence.Table

/**
 * A Serialnumber.
 */
@Entity
@Table(name = "serialnumber")
class Serialnumber(
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGenerator")
    @SequenceGenerator(name = "sequenceGenerator")
    var id: Long? = null,

    @Column(name = "name")
    var name: String? = null,

    @ManyToOne
    @JsonIgnoreProperties("serialnumbers")
    var productinstance: Productinstance? = null
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Serialnumber) {
            return false
        }
        // Ids decide equality, and only when both sides have one; a null id on either side makes
        // any other instance unequal.
        return if (other.id != null && id != null) {
            id == other.id
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        // Same value for all instances; equality is decided by the id in equals()
        return 31
    }

    /**
     * Leaves out productinstance, so printing a serial number does not also print the linked
     * entity.
     */
    override fun toString(): String {
        return "Serialnumber{" +
                "id=" + id +
                ", name='" + name + "'" +
                '}'
    }

    companion object {

        /**
         * Necessary for [Serializable] trait.
         * Increment whenever any of this class' fields or sub-types change.
         */
        private const val serialVersionUID = 1L
    }
}
