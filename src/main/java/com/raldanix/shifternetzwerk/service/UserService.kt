/*
 * Builds users from the claims of an OAuth2 login or a bearer JWT and writes them to the user
 * table on each call, so names, email and roles follow the latest token. Role names from the token
 * become Authority rows through the entity manager before the user refers to them. The read
 * methods run in read-only transactions: they page users, list the stored authority names, or
 * fetch one user with authorities by login.
 */
package com.raldanix.shifternetzwerk.service

import com.raldanix.shifternetzwerk.domain.Authority
import com.raldanix.shifternetzwerk.domain.User
import com.raldanix.shifternetzwerk.repository.UserRepository
import com.raldanix.shifternetzwerk.service.dto.UserDTO
import java.util.Optional
import javax.persistence.EntityManager
import org.springframework.data.domain.Page
import org.springframework.data.domain.Pageable
import org.springframework.security.authentication.AbstractAuthenticationToken
import org.springframework.security.oauth2.client.authentication.OAuth2AuthenticationToken
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken
import org.springframework.stereotype.Service
import org.springframework.transaction.annotation.Transactional

/**
 * Keeps the user table in step with the identity provider's tokens.
 */
@Service
@Transactional
class UserService(
    private val userRepository: UserRepository,
    private val entityManager: EntityManager
) {

    /**
     * The user from the token (id = sub, login = preferred_username), stored or updated.
     */
    fun getUserFromAuthentication(authToken: AbstractAuthenticationToken): UserDTO {
        // A browser login carries the claims on its principal, while a bearer token carries them
        // directly.
        val attributes: Map<String, Any> = when (authToken) {
            is OAuth2AuthenticationToken -> authToken.principal.attributes
            is JwtAuthenticationToken -> authToken.tokenAttributes
            else -> throw IllegalArgumentException("AuthenticationToken is not OAuth2 or JWT!")
        }
        // Example: sub "u1" with no preferred_username gives login "u1". Only authorities starting
        // with ROLE_ are kept, so ROLE_POWERUSER stays and SCOPE_openid is dropped. Each kept role
        // is merged so that its Authority row exists before the user links it.
        val user = User(
            id = attributes["sub"].toString(),
            login = (attributes["preferred_username"] ?: attributes["sub"]).toString(),
            firstName = attributes["given_name"] as String?,
            lastName = attributes["family_name"] as String?,
            email = attributes["email"] as String?,
            authorities = authToken.authorities.map { it.authority }.filter { it.startsWith("ROLE_") }
                .map { entityManager.merge(Authority(it)) }.toMutableSet()
        )
        // The id is always set, so save merges: the row is inserted or overwritten, and its
        // authority set is replaced by the token's roles.
        return UserDTO(userRepository.save(user))
    }

    /**
     * Leaves out the user whose login is anonymoususer.
     */
    @Transactional(readOnly = true)
    fun getAllManagedUsers(pageable: Pageable): Page<UserDTO> =
        userRepository.findAllByLoginNot(pageable, ANONYMOUS_USER).map { UserDTO(it) }

    /**
     * Names of all stored authorities, including roles that only appeared in earlier tokens.
     */
    @Transactional(readOnly = true)
    fun getAuthorities(): List<String> =
        entityManager.createQuery("select a.name from Authority a", String::class.java).resultList

    @Transactional(readOnly = true)
    fun getUserWithAuthoritiesByLogin(login: String): Optional<User> =
        userRepository.findOneWithAuthoritiesByLogin(login)

    companion object {
        const val ANONYMOUS_USER = "anonymoususer"
    }
}
