/*
 * Serves read-only user endpoints under /api. It hands lookups to UserService and returns UserDTO
 * lists or single UserDTOs.
 */
package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.service.UserService
import com.raldanix.shifternetzwerk.service.dto.UserDTO

import io.github.jhipster.web.util.PaginationUtil
import io.github.jhipster.web.util.ResponseUtil

import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Value
import org.springframework.data.domain.Pageable
import org.springframework.http.HttpStatus
import org.springframework.http.ResponseEntity
import org.springframework.security.access.prepost.PreAuthorize
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController
import org.springframework.web.servlet.support.ServletUriComponentsBuilder

@RestController
@RequestMapping("/api")
 class UserResource(
    private val userService: UserService
) {

    private val log = LoggerFactory.getLogger(javaClass)

    @Value("\${jhipster.clientApp.name}")
    private lateinit var applicationName: String

    @GetMapping("/users")
    fun getAllUsers(pageable: Pageable):
        ResponseEntity<List<UserDTO>> {
        // The page content becomes the body, while the total count and the navigation links go
        // into headers built from the current request URI.
        val page = userService.getAllManagedUsers(pageable)
        val headers = PaginationUtil.generatePaginationHttpHeaders(ServletUriComponentsBuilder.fromCurrentRequest(),
            page)
        return ResponseEntity(page.content, headers, HttpStatus.OK)

    }
    /**
     * Only callers holding ROLE_ADMIN reach this handler; the other two handlers here have no such
     * annotation.
     */
    @GetMapping("/users/authorities")
    @PreAuthorize("hasAuthority(\"ROLE_ADMIN\")")
    fun getAuthorities(): List<String> {
        return userService.getAuthorities()
    }

    /**
     * The path accepts either an address-like login (name@domain with dot-separated parts) or a
     * plain run of letters, digits, underscore, dot, at sign and hyphen.
     */
    @GetMapping("/users/{login:^(?>[a-zA-Z0-9!\$&*+=?^_`{|}~.-]+@[a-zA-Z0-9-]+(?:\\.[a-zA-Z0-9-]+)*)|(?>[_.@A-Za-z0-9-]+)\$}")
    fun getUser(@PathVariable login: String): ResponseEntity<UserDTO> {
        log.debug("REST request to get User : $login")
        // An unknown login yields an empty Optional and so a 404; a found user is wrapped in a
        // UserDTO.
        return ResponseUtil.wrapOrNotFound(userService.getUserWithAuthoritiesByLogin(login)
            .map { UserDTO(it) }
        )
    }
}
