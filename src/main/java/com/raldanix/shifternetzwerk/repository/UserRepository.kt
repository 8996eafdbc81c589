/*
 * Spring Data JPA repository for User entities keyed by a String id, with query methods derived
 * from login; the companion constants name the caches involved.
 */
package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.User
import java.util.Optional
import org.springframework.cache.annotation.Cacheable
import org.springframework.data.domain.Page
import org.springframework.data.domain.Pageable
import org.springframework.data.jpa.repository.EntityGraph
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

/**
 * Spring Data JPA repository for the [User] entity.
 */
@Suppress("UNUSED")
@Repository
interface UserRepository : JpaRepository<User, String> {

    fun findOneByLogin(login: String): Optional<User>

    /**
     * Loads the authorities collection together with the user through an entity graph, and caches
     * the result per login in the usersByLogin cache.
     */
    @EntityGraph(attributePaths = ["authorities"])
    @Cacheable(cacheNames= [USERS_BY_LOGIN_CACHE])
    fun findOneWithAuthoritiesByLogin(login: String): Optional<User>

    /**
     * Returns one page of all users whose login differs from the given one.
     */
    fun findAllByLoginNot(pageable: Pageable, login: String): Page<User>

    companion object{
        const val USERS_BY_LOGIN_CACHE = "usersByLogin"
        const val USERS_BY_EMAIL_CACHE = "usersByEmail"
    }
}
