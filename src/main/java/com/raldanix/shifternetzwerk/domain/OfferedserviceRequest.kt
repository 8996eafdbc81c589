/*
 * Maps one row of offeredservice_request as a JPA entity. It holds a required service type, a
 * state stored by enum name, an optional long-text description, an optional product group, a
 * shifter, and a many-to-many set of products kept in offeredservice_request_products. addProducts
 * and removeProducts change that set in place and return the same instance, so calls can be
 * chained. Identity follows the sequence-generated id, and equality and hashing are written to
 * stay stable when persisting fills that id in.
 */
package com.raldanix.shifternetzwerk.domain

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.raldanix.shifternetzwerk.domain.enumeration.ServiceState
import com.raldanix.shifternetzwerk.domain.enumeration.ShifterRolesEnum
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
import javax.persistence.JoinTable
import javax.persistence.Lob
import javax.persistence.ManyToMany
import javax.persistence.ManyToOne
import javax.persistence.SequenceGenerator
import javax.persistence.Table
import javax.validation.constraints.NotNull
import org.hibernate.annotations.Type

/**
 * A OfferedserviceRequest.
 */
@Entity
@Table(name = "offeredservice_request")
class OfferedserviceRequest(
        @Id
        @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGenerator")
        @SequenceGenerator(name = "sequenceGenerator")
        var id: Long? = null,
    // Angebotener service
        @get:NotNull
        @Enumerated(EnumType.STRING)
        @Column(name = "service_type", nullable = false)
        var serviceType: ShifterRolesEnum,

        @Enumerated(EnumType.STRING)
        @Column(name = "state")
        var state: ServiceState,

        // Beschreibung
        @Lob
        @Type(type = "org.hibernate.type.TextType")
        @Column(name = "description")
        var description: String? = null,

        @ManyToOne
        @JsonIgnoreProperties("offeredserviceRequests")
        var productgroup: Productgroup? = null,

        // shifter
        @ManyToOne @JsonIgnoreProperties("offeredserviceRequests")
        var shifter: Shifter,

        // Geräte
        @ManyToMany
        @JoinTable(name = "offeredservice_request_products",
                joinColumns = [JoinColumn(name = "offeredservice_request_id", referencedColumnName = "id")],
                inverseJoinColumns = [JoinColumn(name = "products_id", referencedColumnName = "id")])
        var products: MutableSet<Product> = mutableSetOf(),

    @Column(name = "creation_time")
    val creationTime: ZonedDateTime? = null,

    @Column(name = "reason_rejection")
    var reasonRejection: String? = null): Serializable {

    /**
     * This entity declares the join table, so it owns the association, and rows in
     * offeredservice_request_products follow this set when the entity is flushed.
     */
    fun addProducts(product: Product): OfferedserviceRequest {
        this.products.add(product)
        return this
    }

    fun removeProducts(product: Product): OfferedserviceRequest {
        this.products.remove(product)
        return this
    }

    /**
     * Two instances with a null id are unequal unless they are the same object, so unsaved
     * requests never collapse into one; once saved, a request equals any other instance carrying
     * the same id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OfferedserviceRequest) return false
        return if (other.id == null || id == null) false else id == other.id
    }

    /**
     * Fixed value, so a request keeps the same hash when its id is assigned and stays findable in
     * hash-based sets.
     */
    override fun hashCode() = 31

    /**
     * Prints only the scalar fields, leaving out the product group, shifter, products, creation
     * time and rejection reason.
     */
    override fun toString(): String {
        return "OfferedserviceRequest{" +
                "id=$id" +
                ", serviceType='$serviceType'" +
                ", state='$state'" +
                ", description='$description'" +
                "}"
    }

    companion object {
        private val serialVersionUID = 1L
    }
}
