/*
 * Keeps one history row stating that a product instance belonged to a shifter during the period
 * from validFrom to validTo. Both timestamps are optional, and no ordering between them is
 * enforced here. Like the other entities, it compares by generated id and uses a constant hash
 * code, so the hash does not shift once the id is assigned.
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
import javax.persistence.SequenceGenerator
import javax.persistence.Table

/**
 * A historisized entry of products that have been owned by a shifter.
 */
@Entity
@Table(name = "histownedproduct")
class Histownedproduct() : Serializable {

    constructor(
        id: Long? = null,
        validFrom: ZonedDateTime? = null,
        validTo: ZonedDateTime? = null,
        productinstance: Productinstance? = null,
        shifter: Shifter? = null
    ) : this() {
        this.id = id
        this.validFrom = validFrom
        this.validTo = validTo
        this.productinstance = productinstance
        this.shifter = shifter
    }

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGenerator")
    @SequenceGenerator(name = "sequenceGenerator")
    var id: Long? = null

    @Column(name = "valid_from")
    var validFrom: ZonedDateTime? = null

    @Column(name = "valid_to")
    var validTo: ZonedDateTime? = null

    /**
     * Many history rows may point at the same product instance; that instance's histownedproducts
     * property is skipped when this row is written as JSON.
     */
    @ManyToOne
    @JsonIgnoreProperties("histownedproducts")
    var productinstance: Productinstance? = null

    /**
     * The shifter that owned the instance during the period; its histownedproducts property is
     * likewise skipped in JSON output from here.
     */
    @ManyToOne
    @JsonIgnoreProperties("histownedproducts")
    var shifter: Shifter? = null

    // prettier-ignore
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Histownedproduct) {
            return false
        }
        // An entry whose id is still null equals only itself, so two unsaved rows with identical
        // dates never compare equal.
        return id != null && other.id != null && id == other.id
    }

    // prettier-ignore
    override fun hashCode() = 31

    // prettier-ignore
    override fun toString() = "Histownedproduct{" +
        "id=" + id +
        ", validFrom='" + validFrom + '\'' +
        ", validTo='" + validTo + '\'' +
        "}"

    companion object {
        private const val serialVersionUID = 1L
    }
}
