/*
 * REST endpoints under /api for creating, updating, reading and deleting telephone numbers. Each
 * handler calls ResourceHelperService with the id of the user profile the number belongs to before
 * creating, changing, returning or deleting the number. Creation goes through TelefonService,
 * which also attaches the number to its user profile; update, read and delete use the repository
 * directly. Success responses carry JHipster alert headers built from the configured client
 * application name and ENTITY_NAME.
 */
package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.domain.Telephonenumber
import com.raldanix.shifternetzwerk.domain.UserDialogTelephoneNumber
import com.raldanix.shifternetzwerk.hateoas.TelefonnumberHateOasResource
import com.raldanix.shifternetzwerk.repository.TelephonenumberRepository
import com.raldanix.shifternetzwerk.service.TelefonService
import com.raldanix.shifternetzwerk.web.rest.errors.BadRequestAlertException

import io.github.jhipster.web.util.HeaderUtil
import io.github.jhipster.web.util.ResponseUtil

import java.net.URI
import java.util.Optional

import javax.validation.Valid

import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Value
import org.springframework.http.ResponseEntity
import org.springframework.security.access.prepost.PreAuthorize
import org.springframework.transaction.annotation.Transactional
import org.springframework.web.bind.annotation.DeleteMapping
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.PutMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

/**
 * Entity key used in the alert headers and in BadRequestAlertException error keys.
 */
private const val ENTITY_NAME = "telephonenumber"
/**
 * REST controller for managing [com.raldanix.shifternetzwerk.domain.Telephonenumber].
 */
@RestController
@RequestMapping("/api")
class TelephonenumberResource(
    private val telephonenumberRepository: TelephonenumberRepository,
    private val telefonService: TelefonService,
    private val resourceHelperService: ResourceHelperService
) {


    private val log = LoggerFactory.getLogger(javaClass)

    /**
     * Spring sets this after construction; it is read only when building response headers.
     */
    @Value("\${jhipster.clientApp.name}")
    private lateinit var applicationName: String

    /**
     * `POST  /telephonenumbers` : Create a new telephonenumber.
     *
     * @param telephonenumber the telephonenumber to create.
     *
     * @return the [ResponseEntity] with status `201 (Created)` and with body the new telephonenumber, or with status `400 (Bad Request)` if the telephonenumber has already an ID.
     *
     * @throws URISyntaxException if the Location URI syntax is incorrect.
     */
    @PostMapping("/telephonenumbers")
    fun createTelephonenumber(@RequestBody telephonenumber: UserDialogTelephoneNumber): ResponseEntity<Telephonenumber> {
        log.debug("REST request to save Telephonenumber : {}", telephonenumber)
        // A POST with an id present is answered with 400 through BadRequestAlertException.
        if (telephonenumber.id != null) {
            throw BadRequestAlertException("A new telephonenumber cannot already have an ID", ENTITY_NAME, "idexists")
        }
        // The check runs on the profile id taken from the request, before the service persists
        // anything.
        resourceHelperService.isCurrentUserPowerUserOrGivenUserAndThrow(telephonenumber.userProfileId)
        val result = telefonService.createTelefonnumberByUser(telephonenumber)
        // The Location URI embeds the generated id, so id 42 yields /api/telephonenumbers/42.
        return ResponseEntity.created(URI("/api/telephonenumbers/${result.id}"))
            .headers(HeaderUtil.createEntityCreationAlert(applicationName, true, ENTITY_NAME, result.id.toString()))
            .body(result)
    }


    /**
     * Only callers with ROLE_POWERUSER reach this method; the ownership helper is still called
     * below with the number's user.
     */
    @PreAuthorize("hasRole(\"ROLE_POWERUSER\")")
    @PutMapping("/telephonenumbers")
    @Transactional
    fun updateTelephonenumber(@Valid @RequestBody telephonenumber: Telephonenumber): ResponseEntity<Telephonenumber> {
        log.debug("REST request to update Telephonenumber : {}", telephonenumber)

        // Without an id, JPA save would insert a new row, so a missing id is answered with 400
        // instead.
        if (telephonenumber.id == null) {
            throw BadRequestAlertException("Invalid id", ENTITY_NAME, "idnull")
        }

        // The user comes from the request body, so a body without a user or without a user id
        // throws NullPointerException here.
        resourceHelperService.isCurrentUserPowerUserOrGivenUserAndThrow(telephonenumber.user!!.id!!)


        // save merges the entity built from the request body, so the stored row takes the body's
        // values.
        val result = telephonenumberRepository.save(telephonenumber)
        return ResponseEntity.ok()
            .headers(HeaderUtil.createEntityUpdateAlert(applicationName, true, ENTITY_NAME, telephonenumber.id.toString()))
            .body(result)
    }


    @GetMapping("/telephonenumbers/{id}")
    @Transactional(readOnly = true)
    fun getTelephonenumber(@PathVariable id: Long): ResponseEntity<TelefonnumberHateOasResource> {
        log.debug("REST request to get Telephonenumber : {}", id)
        val telephonenumber = telephonenumberRepository.findById(id)
        // The access check is reached only when the number exists; an unknown id falls through to
        // a 404 without any check.
        if(telephonenumber.isPresent){
            // Checks against the stored owner rather than client input; a stored number with no
            // user throws NullPointerException.
            resourceHelperService.isCurrentUserPowerUserOrGivenUserAndThrow(telephonenumber.get().user!!.id!!)

            // Wraps the entity in a HATEOAS resource; wrapOrNotFound on a present Optional yields
            // 200 with that body.
            return ResponseUtil.wrapOrNotFound(Optional.of(TelefonnumberHateOasResource(telephonenumber.get())))
        }

        return ResponseUtil.wrapOrNotFound(Optional.empty<TelefonnumberHateOasResource>())
    }


    @DeleteMapping("/telephonenumbers/{id}")
    @Transactional
    fun deleteTelephonenumber(@PathVariable id: Long): ResponseEntity<Void> {
        log.debug("REST request to delete Telephonenumber : {}", id)
        // The lookup comes first so that an unknown id returns 404 and the owner is known for the
        // check below.
        val telephonenumber = telephonenumberRepository.findById(id).orElse(null) ?: return ResponseEntity.notFound().build()
        resourceHelperService.isCurrentUserPowerUserOrGivenUserAndThrow(telephonenumber.user!!.id!!)
        // Deletion runs only after the access check call returns, inside the same transaction as
        // the lookup.
        telephonenumberRepository.deleteById(id)
        return ResponseEntity.noContent().headers(HeaderUtil.createEntityDeletionAlert(applicationName, true, ENTITY_NAME, id.toString())).build()
    }
}
