/*
 * Maps a row of the productgroup table to an entity whose ids set holds the products that
 * reference this group through their productgroup field.
 */
package com.raldanix.shifternetzwerk.domain

import javax.persistence.Column
import javax.persistence.Entity
import javax.persistence.GeneratedValue
import javax.persistence.GenerationType
import javax.persistence.Id
import javax.persistence.OneToMany
import javax.persistence.SequenceGenerator
import javax.persistence.Table
import javax.validation.constraints.NotNull

@Entity
@Table(name = "productgroup")
data class Productgroup(

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGenerator")
    @SequenceGenerator(name = "sequenceGenerator")
    var id: Long? = null,

    @get: NotNull
    @Column(name = "name", nullable = false)
    var name: String? = null,

    @OneToMany(mappedBy = "productgroup")
    var ids: MutableSet<Product>? = LinkedHashSet()

){
    /**
     * Prints each product in ids through Product.toString, which omits productgroup, so the output
     * does not loop back to this group.
     */
    override fun toString(): String {
        return "Productgroup(id=$id, name=$name, ids=$ids)"
    }
}
