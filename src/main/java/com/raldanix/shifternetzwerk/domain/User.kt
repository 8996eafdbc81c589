/*
 * Holds one user under an id that the caller assigns, not the sequence. Its login is unique, not
 * null and at most 100 characters in the column. Authorities are linked through
 * jhi_user_authority, whose authority_name column points at the authority's name rather than a
 * numeric key.
 */
package com.raldanix.shifternetzwerk.domain

import java.io.Serializable
import javax.persistence.Column
import javax.persistence.Entity
import javax.persistence.Id
import javax.persistence.JoinColumn
import javax.persistence.JoinTable
import javax.persistence.ManyToMany
import javax.persistence.Table

/**
 * A user as the identity provider knows it; the id is the token's sub.
 */
@Entity
@Table(name = "jhi_user")
class User(
    @Id
    var id: String? = null,

    @Column(name = "login", length = 100, unique = true, nullable = false)
    var login: String? = null,

    @Column(name = "first_name")
    var firstName: String? = null,

    @Column(name = "last_name")
    var lastName: String? = null,

    @Column(name = "email")
    var email: String? = null,

    @ManyToMany
    @JoinTable(
        name = "jhi_user_authority",
        joinColumns = [JoinColumn(name = "user_id", referencedColumnName = "id")],
        inverseJoinColumns = [JoinColumn(name = "authority_name", referencedColumnName = "name")]
    )
    var authorities: MutableSet<Authority> = mutableSetOf()
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is User) return false
        // Users without an id are equal only to themselves.
        return id != null && other.id != null && id == other.id
    }

    /**
     * Same hash for every user, so a user in a hash set is still found after its id changes from
     * null to a value.
     */
    override fun hashCode() = 31

    override fun toString() = "User{id='$id', login='$login'}"

    companion object {
        private const val serialVersionUID = 1L
    }
}
