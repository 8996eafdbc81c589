/*
 * Offers create, update, list, read and delete endpoints under /api/shiftertags. They pass
 * Shiftertag entities straight to ShiftertagRepository, with no service layer and no permission
 * calls in between. Writes return the saved entity along with a jhipster alert header built from
 * applicationName and ENTITY_NAME. Single reads return the tag or a 404.
 */
package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.domain.Shiftertag
import com.raldanix.shifternetzwerk.repository.ShiftertagRepository
import com.raldanix.shifternetzwerk.web.rest.errors.BadRequestAlertException

import io.github.jhipster.web.util.HeaderUtil
import io.github.jhipster.web.util.ResponseUtil

import java.net.URI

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

/**
 * Entity key used in every alert header and in the idexists and idnull errors.
 */
private const val ENTITY_NAME = "shiftertag"
/**
 * REST controller for managing [com.raldanix.shifternetzwerk.domain.Shiftertag].
 */
@RestController
@RequestMapping("/api")
 class ShiftertagResource(private val shiftertagRepository: ShiftertagRepository) {

    private val log = LoggerFactory.getLogger(javaClass)
    /**
     * Injected from jhipster.clientApp.name and read only when alert headers are built.
     */
    @Value("\${jhipster.clientApp.name}")
    private lateinit var applicationName:String
    @PostMapping("/shiftertags")
    fun createShiftertag(@RequestBody shiftertag: Shiftertag): ResponseEntity<Shiftertag> {
        log.debug("REST request to save Shiftertag : {}", shiftertag)

        // An incoming id is refused, so a create request cannot overwrite an existing tag through
        // save.
        if (shiftertag.id != null) {
            throw BadRequestAlertException("A new shiftertag cannot already have an ID", ENTITY_NAME, "idexists")
        }
        val result = shiftertagRepository.save(shiftertag)
        return ResponseEntity.created(URI("/api/shiftertags/${result.id}"))
            .headers(HeaderUtil.createEntityCreationAlert(applicationName, true, ENTITY_NAME,
                result.id.toString()))
            .body(result)
    }

    @PutMapping("/shiftertags")
    fun updateShiftertag(@RequestBody shiftertag: Shiftertag): ResponseEntity<Shiftertag> {
        log.debug("REST request to update Shiftertag : {}", shiftertag)

        // Update needs an id, because save with a null id would insert a new tag instead of
        // changing an existing one.
        if (shiftertag.id == null) {
            throw BadRequestAlertException("Invalid id", ENTITY_NAME, "idnull")
        }

        val result = shiftertagRepository.save(shiftertag)
        // The header takes its id from the request body, while the body is the entity that save
        // returned.
        return ResponseEntity.ok()
            .headers(HeaderUtil.createEntityUpdateAlert(applicationName, true, ENTITY_NAME,
                shiftertag.id.toString()))
            .body(result)
    }

    @GetMapping("/shiftertags")
    fun getAllShiftertags(): List<Shiftertag> {
        log.debug("REST request to get all Shiftertags")
        // Returns every tag in one list, with no paging.
        return shiftertagRepository.findAll()
    }

    @GetMapping("/shiftertags/{id}")
    fun getShiftertag(@PathVariable id: Long): ResponseEntity<Shiftertag> {
        log.debug("REST request to get Shiftertag : {}", id)
        val shiftertag = shiftertagRepository.findById(id)
        // An empty Optional becomes a 404; otherwise the tag comes back with 200.
        return ResponseUtil.wrapOrNotFound(shiftertag)
    }

    @DeleteMapping("/shiftertags/{id}")
    fun deleteShiftertag(@PathVariable id: Long): ResponseEntity<Void> {
        log.debug("REST request to delete Shiftertag : {}", id)

        // No existence check comes before the delete, and the 204 reply carries only the deletion
        // alert header.
        shiftertagRepository.deleteById(id)
        return ResponseEntity.noContent().headers(HeaderUtil.createEntityDeletionAlert(applicationName,
            true, ENTITY_NAME, id.toString())).build()
    }
}
