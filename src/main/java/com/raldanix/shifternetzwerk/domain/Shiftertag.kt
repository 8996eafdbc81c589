/*
 * Maps a named tag that belongs to one Shifter onto the shiftertag table as a JPA entity with a
 * sequence-generated id. Equality rests only on the id, and hashCode is a constant. So a tag keeps
 * the same hash before it is saved and after it gets an id.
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

@Entity
@Table(name = "shiftertag")
class Shiftertag(
        @Id
        @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGenerator")
        @SequenceGenerator(name = "sequenceGenerator")
        var id: Long? = null,

        @Column(name = "name")
        var name: String?=null,

        @ManyToOne
        @JsonIgnoreProperties("tags") // otherwise loop!
        var shifter: Shifter?=null

) : Serializable {

    companion object {

        private const val serialVersionUID = 1L
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Shiftertag) {
            return false
        }
        // Two unsaved tags with null ids are never equal, even with the same name; then only the
        // same instance counts.
        return if (other.id == null || id == null) {
            false
        } else id == other.id
    }

    override fun hashCode(): Int {
        return 31
    }
    override fun toString(): String {
        return "Shiftertag{" +
                "id=" + id +
                ", name='" + name + "'" +
                "}"
    }
}
