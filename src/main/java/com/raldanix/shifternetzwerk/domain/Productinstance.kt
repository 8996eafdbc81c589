/*
 * Maps a row of the productinstance table to an entity tied to one product that holds the serial
 * numbers and ownership history rows referencing it. Paired add and remove methods keep both sides
 * of each link in step. Equality follows the generated id, as in Product.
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
import javax.persistence.OneToMany
import javax.persistence.SequenceGenerator
import javax.persistence.Table

/**
 * A Productinstance.
 */
@Entity
@Table(name = "productinstance")
class Productinstance(

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGenerator")
    @SequenceGenerator(name = "sequenceGenerator")
    var id: Long? = null,

    @Column(name = "validated")
    var validated: Boolean? = null,

    @OneToMany(mappedBy = "productinstance")
    var serialnumbers: MutableSet<Serialnumber> = LinkedHashSet(),

    @OneToMany(mappedBy = "productinstance")
    var owneds: MutableSet<Histownedproduct> = LinkedHashSet(),

    @ManyToOne
    @JsonIgnoreProperties("productinstances")
    var product: Product? = null

) : Serializable {

    /**
     * The Serialnumber side holds the foreign key (mappedBy), so setting its productinstance is
     * what gets stored; returns this for chaining.
     */
    fun addSerialnumber(serialnumber: Serialnumber): Productinstance {
        this.serialnumbers.add(serialnumber)
        serialnumber.productinstance = this
        return this
    }

    fun removeSerialnumber(serialnumber: Serialnumber): Productinstance {
        this.serialnumbers.remove(serialnumber)
        serialnumber.productinstance = null
        return this
    }

    /**
     * Follows the same pattern as the serial numbers, for the ownership history set.
     */
    fun addOwned(histownedproduct: Histownedproduct): Productinstance {
        this.owneds.add(histownedproduct)
        histownedproduct.productinstance = this
        return this
    }

    fun removeOwned(histownedproduct: Histownedproduct): Productinstance {
        this.owneds.remove(histownedproduct)
        histownedproduct.productinstance = null
        return this
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Productinstance) return false
        // True only when both ids are set and equal; a null id on either side gives false unless
        // both references are the same object.
        return !(other.id == null || this.id == null) && this.id == other.id
    }

    /**
     * Constant, so the hash does not change when the id is generated on save.
     */
    override fun hashCode() = 31

    override fun toString() = "Productinstance{" +
        "id=" + this.id +
        ", validated='" + this.validated + '\'' +
        "}"

    companion object {
        private const val serialVersionUID = 1L
    }
}
