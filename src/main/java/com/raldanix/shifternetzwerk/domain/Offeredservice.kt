/*
 * Persists a service a shifter offers for one role. It holds an optional description, a validity
 * window, an optional product group and shifter, and a many-to-many product set stored in the
 * offeredservice_products join table. addProducts and removeProducts change that set in place and
 * return the same instance, so calls can be chained. Equality follows the database id rather than
 * field values, so equality and hashing need care while an entity moves from unsaved to saved
 * inside hash-based collections.
 */
package com.raldanix.shifternetzwerk.domain

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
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
 * A Offeredservice.
 */
@Entity
@Table(name = "offeredservice")
class Offeredservice(
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGenerator")
    @SequenceGenerator(name = "sequenceGenerator")
    var id: Long? = null,

    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "service_type", nullable = false)
    var serviceType: ShifterRolesEnum? = null,

    @Lob
    @Type(type = "org.hibernate.type.TextType")
    @Column(name = "description")
    var description: String? = null,

    @Column(name = "valid_from")
    var validFrom: ZonedDateTime? = null,

    @Column(name = "valid_to")
    var validTo: ZonedDateTime? = null,

    @ManyToOne
    @JsonIgnoreProperties("offeredservices")
    var productgroup: Productgroup? = null,

    @ManyToOne
    @JsonIgnoreProperties("offeredservices")
    var shifter: Shifter? = null,

    @ManyToMany
    @JoinTable(
        name = "offeredservice_products",
        joinColumns = [JoinColumn(name = "offeredservice_id", referencedColumnName = "id")],
        inverseJoinColumns = [JoinColumn(name = "products_id", referencedColumnName = "id")]
    )
    var products: MutableSet<Product> = LinkedHashSet()
    
    ) : Serializable {

    /**
     * Returns this for chaining. Whether a duplicate product is ignored depends on Product's own
     * equals and hashCode.
     */
    fun addProducts(product: Product): Offeredservice {
        this.products.add(product)
        return this
    }

    fun removeProducts(product: Product): Offeredservice {
        this.products.remove(product)
        return this
    }

    /**
     * Two distinct instances are equal only when both have non-null, matching ids. An unsaved
     * instance with a null id equals only itself.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Offeredservice) {
            return false
        }
        return if (other.id != null && id != null) {
            id == other.id
        } else false
    }

    /**
     * The hash is constant and independent of the id, so an instance stays in the same hash bucket
     * after the database assigns its id, and hashing stays consistent with equals.
     */
    override fun hashCode(): Int {
        return 31
    }

    /**
     * Prints only scalar fields and leaves out productgroup, shifter and products, so printing
     * never walks associated entities.
     */
    override fun toString(): String {
        return "Offeredservice{" +
                "id=" + id +
                ", serviceType='" + serviceType + '\''+
                ", description='" + description + '\''+
                ", validFrom='" + validFrom + '\'' +
                ", validTo='" + validTo + '\'' +
                '}'
    }

    companion object {
        private const val serialVersionUID = 1L
    }



}
