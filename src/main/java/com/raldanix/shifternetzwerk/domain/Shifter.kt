/*
 * Maps one row of the shifter table to a JPA entity with nullable columns, two text lobs, and a
 * binary image stored with its content type. The id comes from the sequence generator declared on
 * it and is null until persisted. The three sets are the inverse sides of one-to-many links owned
 * by a shifter field on Userprofile, Address and Shiftertag, so adding to them alone writes no
 * foreign key. Identity and printing are overridden below.
 */
package com.raldanix.shifternetzwerk.domain

import java.time.LocalDate
import java.time.ZonedDateTime
import javax.persistence.Column
import javax.persistence.Entity
import javax.persistence.GeneratedValue
import javax.persistence.GenerationType
import javax.persistence.Id
import javax.persistence.Lob
import javax.persistence.OneToMany
import javax.persistence.SequenceGenerator
import javax.persistence.Table
import org.hibernate.annotations.Type

/**
 * Every constructor parameter has a default, so Kotlin also emits the no-argument constructor JPA
 * needs; copy() keeps the id, giving an instance equal to the original.
 */
@Entity
@Table(name = "shifter")
data class Shifter(

    @Id
    @GeneratedValue(strategy= GenerationType.SEQUENCE, generator = "sequenceGenerator")
    @SequenceGenerator(name ="sequenceGenerator")
    var id: Long? = null,

    @Column(name = "disables")
    var disables: Boolean? = null,

    @Column(name = "reactivation_date")
    var reactivationDate: LocalDate? = null,

    @Column(name = "business")
    var business: Boolean? = null,

    @Column(name = "homepage")
    var homepage: String? = null,

    @Column(name = "company_name")
    var companyName: String? = null,

    @Column(name = "display_name")
    var displayName: String? = null,

    @Lob
    @Type(type="org.hibernate.type.TextType")
    @Column(name = "description")
    var description: String? = null,

    @Lob
    @Type(type="org.hibernate.type.TextType")
    @Column(name = "internal_description")
    var internalDescription: String? = null,

    @Lob
    @Type(type = "org.hibernate.type.BinaryType")
    @Column(name = "image")
    var image: ByteArray? = null,

    @Column(name = "image_content_type")
    var imageContentType: String? = null,

    @Column(name = "shifterdisplay_id")
    var shifterdisplayId: String? = null,

    @OneToMany(mappedBy = "shifter")
    var users: MutableSet<Userprofile> = LinkedHashSet(),

    @OneToMany(mappedBy = "shifter")
    var adresses: MutableSet<Address> = LinkedHashSet(),

    @OneToMany(mappedBy = "shifter")
    var tags: MutableSet<Shiftertag> = LinkedHashSet(),

    @Column(name = "messanger_ior")
    var messangerIOR: String? = null,

    @Column(name = "delete_timepoint")
    var deleteTimepoint: ZonedDateTime? = null,

    ) {

    /**
     * These replace the data class's generated ones: equal only by non-null id, and a constant
     * hash code that stays stable when the id is assigned on persist; neither reads the lazy sets.
     */
    override fun equals(other: Any?): Boolean {
        // Only this check makes a still unsaved instance equal to itself, since id is null.
        if (this === other) return true
        if (other !is Shifter) return false
        // Two instances with id 5 are equal; two distinct instances with null ids never are.
        return id != null && other.id != null && id == other.id
    }

    // Every Shifter lands in one hash bucket, so large hash sets of them search linearly.
    override fun hashCode() = 31

    /**
     * Leaves out the image and the three sets, so printing never reads the associations.
     */
    override fun toString() = "Shifter{id=$id, displayName='$displayName', shifterdisplayId='$shifterdisplayId'}"
}
