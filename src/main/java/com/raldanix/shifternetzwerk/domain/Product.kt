/*
 * Maps one row of the product table to a JPA entity that links to its product group and to the
 * offered-service rows that point back at it. The add and remove methods update both sides of that
 * link together. Equality rests on the generated id alone.
 */
package com.raldanix.shifternetzwerk.domain

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable
import java.time.ZonedDateTime
import javax.persistence.Column
import javax.persistence.Entity
import javax.persistence.GeneratedValue
import javax.persistence.GenerationType
import javax.persistence.Id
import javax.persistence.ManyToOne
import javax.persistence.OneToMany
import javax.persistence.SequenceGenerator
import javax.persistence.Table
import javax.validation.constraints.NotNull

/**
 * A Product.
 */
@Entity
@Table(name = "product")
data class Product(

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGenerator")
    @SequenceGenerator(name = "sequenceGenerator")
    var id: Long? = null,

    @get: NotNull
    @Column(name = "name", nullable = false)
    var name: String? = null,

    @get: NotNull
    @Column(name = "short_name", nullable = false)
    var shortName: String? = null,

    @Column(name = "valid_from")
    var validFrom: ZonedDateTime? = null,

    @Column(name = "valid_to")
    var validTo: ZonedDateTime? = null,

    @Column(name = "display_order")
    var displayOrder: Int? = null,

    @OneToMany(mappedBy = "product")
    var offeredServices: MutableSet<Offeredserviceproduct> = LinkedHashSet(),

    @ManyToOne
    @JsonIgnoreProperties(value = ["ids"], allowSetters = true)
    var productgroup: Productgroup? = null

) : Serializable {

    /**
     * Adds to the set and also sets the back reference, because the product field of
     * Offeredserviceproduct is the owning side (mappedBy) and decides the stored column; returns
     * this for chaining.
     */
    fun addOfferedServices(offeredserviceproduct: Offeredserviceproduct): Product {
        this.offeredServices.add(offeredserviceproduct)
        offeredserviceproduct.product = this
        return this
    }

    fun removeOfferedServices(offeredserviceproduct: Offeredserviceproduct): Product {
        this.offeredServices.remove(offeredserviceproduct)
        // The back reference is cleared even when the item was not in the set.
        offeredserviceproduct.product = null
        return this
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Product) {
            return false
        }
        // Two unsaved instances (id null) are unequal unless they are the same object; two
        // instances with id 5 are equal.
        return id != null && other.id != null && id == other.id
    }

    /**
     * The hash stays fixed when the id is assigned on save, so a set already holding the entity
     * can still find it.
     */
    override fun hashCode() = 31

    /**
     * Leaves out both relations, so printing does not walk into the group or the offered services.
     */
    override fun toString() = "Product{" +
        "id=" + id +
        ", name='" + name + '\'' +
        ", shortName='" + shortName + '\'' +
        ", validFrom='" + validFrom + '\'' +
        ", validTo='" + validTo + '\'' +
        ", displayOrder=" + displayOrder +
        '}'

    companion object {
        private const val serialVersionUID = 1L
    }

}
