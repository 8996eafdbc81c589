/*
 * Carries a user's fields and authority names; the second constructor copies them from a User
 * entity.
 */
package com.raldanix.shifternetzwerk.service.dto

import com.raldanix.shifternetzwerk.domain.User

/**
 * A user with its authorities' names.
 */
data class UserDTO(
    var id: String? = null,
    var login: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var email: String? = null,
    var authorities: Set<String> = emptySet()
) {
    /**
     * Authorities without a name are dropped, and the set merges any duplicate names.
     */
    constructor(user: User) : this(
        user.id,
        user.login,
        user.firstName,
        user.lastName,
        user.email,
        user.authorities.mapNotNull { it.name }.toSet()
    )
}
