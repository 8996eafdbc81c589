/*
 * Maps a shifter's address to the address table as a JPA entity. Street, zip code, city, country
 * and coordinates are required, each address has an owning shifter, and tags are linked through a
 * join table. The no-argument constructor serves the persistence provider, while the secondary one
 * fills every field for code that builds instances directly. Identity rests solely on the
 * generated id, so equality only becomes meaningful once the row has been saved.
 */
package com.raldanix.shifternetzwerk.domain

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable
import javax.persistence.Column
import javax.persistence.Entity
import javax.persistence.GeneratedValue
import javax.persistence.GenerationType
import javax.persistence.Id
import javax.persistence.JoinColumn
import javax.persistence.JoinTable
import javax.persistence.ManyToMany
import javax.persistence.ManyToOne
import javax.persistence.SequenceGenerator
import javax.persistence.Table
import javax.validation.constraints.NotNull

/**
 * An address of a shifter
 */
@Entity
@Table(name = "address")
class Address() : Serializable {

    /**
     * Delegates to the empty constructor first, so the property defaults are set and then
     * overwritten by the arguments; leaving id null lets the sequence generator assign it on
     * persist.
     */
    constructor(
        id: Long? = null,
        description: String? = null,
        street: String? = null,
        houseNo: String? = null,
        district: String? = null,
        zipCode: String? = null,
        city: String? = null,
        country: String? = null,
        lat: Float? = null,
        lng: Float? = null,
        visibleasmeetingpoint: Boolean = true,
        shifter: Shifter? = null,
        tags: MutableSet<Addresstag> = mutableSetOf()
    ) : this() {
        this.id = id
        this.description = description
        this.street = street
        this.houseNo = houseNo
        this.district = district
        this.zipCode = zipCode
        this.city = city
        this.country = country
        this.lat = lat
        this.lng = lng
        this.visibleasmeetingpoint = visibleasmeetingpoint
        this.shifter = shifter
        this.tags = tags
    }

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGenerator")
    @SequenceGenerator(name = "sequenceGenerator")
    var id: Long? = null

    @Column(name = "description")
    var description: String? = null

    /**
     * Street and the other required columns below are typed nullable so an empty instance can
     * exist, but the getter constraint makes Bean Validation reject a null value and the column
     * refuses it in the database.
     */
    @Column(name = "street", nullable = false)
    @get:NotNull
    var street: String? = null

    @Column(name = "house_no")
    var houseNo: String? = null

    @Column(name = "district")
    var district: String? = null

    @Column(name = "zip_code", nullable = false)
    @get:NotNull
    var zipCode: String? = null

    @Column(name = "city", nullable = false)
    @get:NotNull
    var city: String? = null

    @Column(name = "country", nullable = false)
    @get:NotNull
    var country: String? = null

    @Column(name = "lat", nullable = false)
    @get:NotNull
    var lat: Float? = null

    @Column(name = "lng", nullable = false)
    @get:NotNull
    var lng: Float? = null

    /**
     * A non-null Kotlin Boolean defaulting to true, so the NotNull check on it can never fail.
     */
    @Column(name = "visibleasmeetingpoint", nullable = false)
    @get:NotNull
    var visibleasmeetingpoint: Boolean = true

    /**
     * When the shifter is serialized to JSON from here, its adresses property is skipped.
     */
    @ManyToOne
    @JsonIgnoreProperties("adresses")
    var shifter: Shifter? = null

    /**
     * Each link is a row in address_tags pairing this address's id with a tag's id.
     */
    @ManyToMany
    @JoinTable(
        name = "address_tags",
        joinColumns = [
            JoinColumn(name = "address_id", referencedColumnName = "id")
        ],
        inverseJoinColumns = [
            JoinColumn(name = "tag_id", referencedColumnName = "id")
        ]
    )
    var tags: MutableSet<Addresstag> = mutableSetOf()

    // prettier-ignore
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Address) {
            return false
        }
        // Two unsaved addresses (null ids) are equal only when they are the same object; saved
        // ones compare by id, and the constant hash code stays the same when persisting assigns
        // that id.
        return id != null && other.id != null && id == other.id
    }

    // prettier-ignore
    override fun hashCode() = 31

    // prettier-ignore
    override fun toString() = "Address{" +
        "id=" + id +
        ", description='" + description + '\'' +
        ", street='" + street + '\'' +
        ", houseNo='" + houseNo + '\'' +
        ", district='" + district + '\'' +
        ", zipCode='" + zipCode + '\'' +
        ", city='" + city + '\'' +
        ", country='" + country + '\'' +
        ", lat=" + lat +
        ", lng=" + lng +
        ", visibleasmeetingpoint='" + visibleasmeetingpoint + '\'' +
        "}"

    companion object {
        private const val serialVersionUID = 1L
    }
}
