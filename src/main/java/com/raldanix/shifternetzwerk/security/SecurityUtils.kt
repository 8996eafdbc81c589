/*
 * Reads the current Spring Security authentication to derive the user's login, subject id and role
 * names. Each top-level reader fetches the authentication from SecurityContextHolder and branches
 * on its kind: a JwtAuthenticationToken is read through its token claims, while any other
 * authentication is read through its principal or granted authorities. Role names from JWT claims
 * pass through getRolesFromClaims and mapRolesToGrantedAuthorities, which
 * JwtGrantedAuthorityConverter also reuses, so only entries starting with ROLE_ become
 * authorities. A missing authentication or missing claim yields null or false rather than an
 * exception.
 */
@file:JvmName("SecurityUtils")

package com.raldanix.shifternetzwerk.security

import java.util.Optional
import org.springframework.security.core.Authentication
import org.springframework.security.core.GrantedAuthority
import org.springframework.security.core.authority.SimpleGrantedAuthority
import org.springframework.security.core.context.SecurityContextHolder
import org.springframework.security.core.userdetails.UserDetails
import org.springframework.security.oauth2.core.oidc.user.DefaultOidcUser
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken

/**
 * Get the login of the current user.
 * @return the login of the current user.
 */
fun getCurrentUserLogin(): Optional<String> {
    val authentication = SecurityContextHolder.getContext().authentication
    return Optional.ofNullable(extractPrincipal(authentication))
}

/**
 * For a JWT the login is the preferred_username claim; otherwise it is the UserDetails username,
 * the OIDC preferred_username attribute or a plain String principal, and any other principal type
 * gives null.
 */
fun extractPrincipal(authentication: Authentication?): String? = if (authentication == null) {
    null
} else if (authentication is JwtAuthenticationToken) {
    val authMap: Map<String, Any> = authentication.token.claims
    if (authMap.containsKey("preferred_username")) {
        authMap["preferred_username"].toString()
    } else {
        // When the claim is absent, every claim is printed to standard output before null is
        // returned.
        authMap.forEach { t, u -> println("$t $u") }
        //Issue with authentication data
        null
    }
} else {
    when (val principal = authentication.principal) {
        is UserDetails -> principal.username
        is DefaultOidcUser -> if (principal.attributes.containsKey("preferred_username")) {
            principal.attributes["preferred_username"].toString()
        } else {
            //Issue with authentication data
            null
        }

        is String -> principal
        else -> null
    }
}

/**
 * Returns the JWT sub claim as an identifier when no login is available; any non-JWT
 * authentication gives null even if it is authenticated.
 */
fun extractUserIdIfUnknownUser(): String? {
    val authentication = SecurityContextHolder.getContext().authentication
    return if (authentication == null) {
        null
    } else if (authentication is JwtAuthenticationToken) {
        val authMap: Map<String, Any> = authentication.token.claims
        if (authMap.containsKey("sub")) {
            authMap["sub"].toString()
        } else {
            authMap.forEach { t, u -> println("$t $u") }
            //Issue with authentication data
            null
        }
    } else {
        null
    }
}


/**
 * Check if a user is authenticated.
 *
 * @return true if the user is authenticated, false otherwise.
 */
fun isAuthenticated(): Boolean {
    val authentication = SecurityContextHolder.getContext().authentication
    return if (authentication != null) {
        // True when no authority equals ROLE_ANONYMOUS, so an empty authority list also counts as
        // authenticated; a null list gives false.
        getAuthorities(authentication)?.none { authority ->
            authority == ANONYMOUS
        } ?: false
    } else {
        //Issue with authentication
        false
    }
}

val isCurrentUserPowerUser: Boolean
    get() = isCurrentUserInRole(POWERUSER)

/**
 * Checks if the current user has a specific authority (security role).
 *
 * @param authority The authority to check.
 * @return true if the current user has the authority, false otherwise.
 */
fun isCurrentUserInRole(authority: String): Boolean {
    val authentication = SecurityContextHolder.getContext().authentication
    return if (authentication != null) {
        // This is an exact string match, so the argument must carry the prefix, e.g.
        // ROLE_POWERUSER rather than POWERUSER.
        getAuthorities(authentication)?.any { authority1 ->
            authority1 == authority
        } ?: false
    } else {
        //Issue with authentication
        false
    }
}

fun getAuthorities(authentication: Authentication): List<String>? {
    // JWT authorities are recomputed from the claims instead of being taken from the token's
    // stored authorities.
    val authorities = if (authentication is JwtAuthenticationToken) {
        extractAuthorityFromClaims(authentication.token.claims)
    } else authentication.authorities
    return authorities?.map { granted ->
        granted.authority
    }
}

fun extractAuthorityFromClaims(claims: Map<String, Any>): List<GrantedAuthority>? {
    return mapRolesToGrantedAuthorities(getRolesFromClaims(claims))
}

@Suppress("UNCHECKED_CAST")
fun getRolesFromClaims(claims: Map<String, Any>): Collection<String> {
    // groups takes precedence over roles, so claims holding both use only groups; a value that is
    // not a collection fails at this cast.
    return claims.getOrDefault("groups", claims.getOrDefault("roles", emptyList<String>())) as Collection<String>
}

fun mapRolesToGrantedAuthorities(roles: Collection<String>): List<GrantedAuthority> {
    // For example, [ROLE_ADMIN, offline_access] yields a single authority, ROLE_ADMIN.
    return roles
        .filter { role ->
            role.startsWith("ROLE_")
        }.map { role ->
            SimpleGrantedAuthority(role)
        }
}
