/*
 * Maps a tag name under a sequence-generated id. Two tags are equal only when both have an id and
 * the ids match. The hash is one constant for all tags, so a tag put in a hash set before it is
 * saved stays findable after it gets its id.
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
 * A tag that can be given to addresses (Address.tags).
 */
@Entity
@Table(name = "addresstag")
class Addresstag(
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGenerator")
    @SequenceGenerator(name = "sequenceGenerator")
    var id: Long? = null,

    @Column(name = "name")
    var name: String? = null
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Addresstag) return false
        // Unsaved tags are equal only to themselves.
        return id != null && other.id != null && id == other.id
    }

    override fun hashCode() = 31

    override fun toString() = "Addresstag{id=$id, name='$name'}"

    companion object {
        private const val serialVersionUID = 1L
    }
}
