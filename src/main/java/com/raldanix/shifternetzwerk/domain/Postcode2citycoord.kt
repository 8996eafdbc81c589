/*
 * Maps one postcode_2_citycoord row: a postcode with latitude and longitude stored as Float.
 * Nothing in the mapping makes zip_code unique, so one postcode may have several rows. Equality
 * goes by id only.
 */
package com.raldanix.shifternetzwerk.domain

import java.io.Serializable
import javax.persistence.Column
import javax.persistence.Entity
import javax.persistence.GeneratedValue
import javax.persistence.GenerationType
import javax.persistence.Id
import javax.persistence.SequenceGenerator
import javax.persistence.Table

/**
 * The coordinates of a postcode.
 */
@Entity
@Table(name = "postcode_2_citycoord")
class Postcode2citycoord(
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGenerator")
    @SequenceGenerator(name = "sequenceGenerator")
    var id: Long? = null,

    @Column(name = "zip_code")
    var zipCode: String? = null,

    @Column(name = "lat")
    var lat: Float? = null,

    @Column(name = "lng")
    var lng: Float? = null
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Postcode2citycoord) return false
        // Equal only when both ids are set and match; unsaved rows are equal only to themselves.
        return id != null && other.id != null && id == other.id
    }

    /**
     * The constant hash keeps an entity's bucket stable across the moment its id is assigned.
     */
    override fun hashCode() = 31

    override fun toString() = "Postcode2citycoord{id=$id, zipCode='$zipCode', lat=$lat, lng=$lng}"

    companion object {
        private const val serialVersionUID = 1L
    }
}
