/*
 * Defines a security role keyed by its name of at most 50 characters; equals and hashCode replace
 * the data-class versions, so roles compare by name only when one is set, with a constant hash.
 */
package com.raldanix.shifternetzwerk.domain

import java.io.Serializable
import javax.persistence.Column
import javax.persistence.Entity
import javax.persistence.Id
import javax.persistence.Table
import javax.validation.constraints.NotNull
import javax.validation.constraints.Size

/**
 * An authority (a security role).
 */
@Entity
@Table(name = "jhi_authority")
data class Authority(
    @field:NotNull
    @field:Size(max = 50)
    @Id
    @Column(length = 50)
    var name: String? = null
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Authority) {
            return false
        }
        // Two roles with null names are never equal unless they are the same object.
        return name != null && other.name != null && name == other.name
    }

    override fun hashCode() = 31

    companion object {
        private const val serialVersionUID = 1L
    }
}
