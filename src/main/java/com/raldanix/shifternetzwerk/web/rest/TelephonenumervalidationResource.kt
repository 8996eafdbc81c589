package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.domain.Telephonenumervalidation
import com.raldanix.shifternetzwerk.repository.TelephonenumervalidationRepository
import com.raldanix.shifternetzwerk.web.rest.errors.BadRequestAlertException

import io.github.jhipster.web.util.HeaderUtil
import io.github.jhipster.web.util.ResponseUtil

import java.net.URI

import javax.validation.Valid

import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Value
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.DeleteMapping
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.PutMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

private const val ENTITY_NAME = "telephonenumervalidation"
/**
 * REST controller for managing [com.raldanix.shifternetzwerk.domain.Telephonenumervalidation].
 */
@RestController
@RequestMapping("/api")
class TelephonenumervalidationResource(
    private val telephonenumervalidationRepository: TelephonenumervalidationRepository
) {

    private val log = LoggerFactory.getLogger(javaClass)

    @Value("\${jhipster.clientApp.name}")
    private lateinit var applicationName: String

    /**
     * `POST  /telephonenumervalidations` : Create a new telephonenumervalidation.
     *
     * @param telephonenumervalidation the telephonenumervalidation to create.
     *
     * @return the [ResponseEntity] with status `201 (Created)` and with body the new telephonenumervalidation, or with status `400 (Bad Request)` if the telephonenumervalidation has already an ID.
     *
     * @throws URISyntaxException if the Location URI syntax is incorrect.
     */
    @PostMapping("/telephonenumervalidations")
    fun createTelephonenumervalidation(@Valid @RequestBody telephonenumervalidation: Telephonenumervalidation): ResponseEntity<Telephonenumervalidation> {
        log.debug("REST request to save Telephonenumervalidation : {}", telephonenumervalidation)
        if (telephonenumervalidation.id != null) {
            throw BadRequestAlertException("A new telephonenumervalidation cannot already have an ID", ENTITY_NAME, "idexists")
        }
        val result = telephonenumervalidationRepository.save(telephonenumervalidation)
        return ResponseEntity.created(URI("/api/telephonenumervalidations/${result.id}"))
            .headers(HeaderUtil.createEntityCreationAlert(applicationName, true, ENTITY_NAME, result.id.toString()))
            .body(result)
    }

    /**
     * `PUT  /telephonenumervalidations` : Updates an existing telephonenumervalidation.
     *
     * @param telephonenumervalidation the telephonenumervalidation to update.
     * @return the [ResponseEntity] with status `200 (OK)` and with body the updated telephonenumervalidation,
     * or with status `400 (Bad Request)` if the telephonenumervalidation is not valid.
     */
    @PutMapping("/telephonenumervalidations")
    fun updateTelephonenumervalidation(@Valid @RequestBody telephonenumervalidation: Telephonenumervalidation): ResponseEntity<Telephonenumervalidation> {
        log.debug("REST request to update Telephonenumervalidation : {}", telephonenumervalidation)

        if (telephonenumervalidation.id == null) {
            throw BadRequestAlertException("Invalid id", ENTITY_NAME, "idnull")
        }
        val result = telephonenumervalidationRepository.save(telephonenumervalidation)
        return ResponseEntity.ok()
            .headers(HeaderUtil.createEntityUpdateAlert(applicationName, true, ENTITY_NAME, telephonenumervalidation.id.toString()))
            .body(result)
    }

    /**
     * `GET  /telephonenumervalidations` : get all the telephonenumervalidations.
     *
     * @return the list of telephonenumervalidations.
     */
    @GetMapping("/telephonenumervalidations")
    fun getAllTelephonenumervalidations(): MutableList<Telephonenumervalidation> {
        log.debug("REST request to get all Telephonenumervalidations")
        return telephonenumervalidationRepository.findAll()
    }

    /**
     * `GET  /telephonenumervalidations/:id` : get the "id" telephonenumervalidation.
     *
     * @param id the id of the telephonenumervalidation to retrieve.
     * @return the [ResponseEntity] with status `200 (OK)` and with body the telephonenumervalidation, or with status `404 (Not Found)`.
     */
    @GetMapping("/telephonenumervalidations/{id}")
    fun getTelephonenumervalidation(@PathVariable id: Long): ResponseEntity<Telephonenumervalidation> {
        log.debug("REST request to get Telephonenumervalidation : {}", id)
        val telephonenumervalidation = telephonenumervalidationRepository.findById(id)
        return ResponseUtil.wrapOrNotFound(telephonenumervalidation)
    }


    /**
     * `DELETE  /telephonenumervalidations/:id` : delete the "id" telephonenumervalidation.
     *
     * @param id the id of the telephonenumervalidation to delete.
     * @return the [ResponseEntity] with status `204 (NO_CONTENT)`.
     */
    @DeleteMapping("/telephonenumervalidations/{id}")
    fun deleteTelephonenumervalidation(@PathVariable id: Long): ResponseEntity<Void> {
        log.debug("REST request to delete Telephonenumervalidation : {}", id)

        telephonenumervalidationRepository.deleteById(id)
        return ResponseEntity.noContent().headers(HeaderUtil.createEntityDeletionAlert(applicationName, true, ENTITY_NAME, id.toString())).build()
    }
}
