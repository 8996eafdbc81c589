package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.domain.Postcode2citycoord
import com.raldanix.shifternetzwerk.repository.Postcode2citycoordRepository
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
 * Entity key used in alert and error headers. It lacks the hyphens of the "postcode-2-citycoords"
 * URL path.
 */
private const val ENTITY_NAME = "postcode2citycoord"

/**
 * REST controller for managing Postcode2citycoord.
 */
@RestController
@RequestMapping("/api")
class Postcode2citycoordResource(private val postcode2citycoordRepository: Postcode2citycoordRepository) {

    private val log = LoggerFactory.getLogger(javaClass)

    @Value("\${jhipster.clientApp.name}")
    private val applicationName: String? = null

    /**
     * POST  /postcode-2-citycoords : Create a new postcode2citycoord.
     *
     * @param postcode2citycoord the postcode2citycoord to create
     * @return the ResponseEntity with status 201 (Created) and with body the new postcode2citycoord, or with status 400 (Bad Request) if the postcode2citycoord has already an ID
     * @throws URISyntaxException if the Location URI syntax is incorrect
     */
    @PostMapping("/postcode-2-citycoords")
    fun createPostcode2citycoord(@RequestBody postcode2citycoord: Postcode2citycoord): ResponseEntity<Postcode2citycoord> {
        log.debug("REST request to save Postcode2citycoord : {}", postcode2citycoord)
        // A preset id is rejected so that POST only creates rows and never updates one through
        // save.
        if (postcode2citycoord.id != null) {
            throw BadRequestAlertException("A new postcode2citycoord cannot already have an ID", ENTITY_NAME, "idexists")
        }
        val result = postcode2citycoordRepository.save(postcode2citycoord)
        // The Location path uses the hyphenated route and the id assigned by save.
        return ResponseEntity.created(URI("/api/postcode-2-citycoords/${result.id}"))
            .headers(HeaderUtil.createEntityCreationAlert(applicationName, true, ENTITY_NAME, result.id.toString()))
            .body(result)
    }

    /**
     * PUT  /postcode-2-citycoords : Updates an existing postcode2citycoord.
     *
     * @param postcode2citycoord the postcode2citycoord to update
     * @return the ResponseEntity with status 200 (OK) and with body the updated postcode2citycoord,
     * or with status 400 (Bad Request) if the postcode2citycoord is not valid,
     * or with status 500 (Internal Server Error) if the postcode2citycoord couldn't be updated
     */
    @PutMapping("/postcode-2-citycoords")
    fun updatePostcode2citycoord(@RequestBody postcode2citycoord: Postcode2citycoord): ResponseEntity<Postcode2citycoord> {
        log.debug("REST request to update Postcode2citycoord : {}", postcode2citycoord)
        // An id is required, otherwise save would insert a new row.
        if (postcode2citycoord.id == null) {
            throw BadRequestAlertException("Invalid id", ENTITY_NAME, "idnull")
        }
        val result = postcode2citycoordRepository.save(postcode2citycoord)
        return ResponseEntity.ok()
            .headers(HeaderUtil.createEntityUpdateAlert(applicationName, true, ENTITY_NAME, postcode2citycoord.id.toString()))
            .body(result)
    }

    /**
     * GET  /postcode-2-citycoords : get all the postcode2citycoords.
     *
     * @return the list of postcode2citycoords
     */
    @GetMapping("/postcode-2-citycoords")
    fun getAllPostcode2citycoords(): List<Postcode2citycoord> {
        log.debug("REST request to get all Postcode2citycoords")
        // Returns the full table in one unpaged list.
        return postcode2citycoordRepository.findAll()
    }

    /**
     * GET  /postcode-2-citycoords/:id : get the "id" postcode2citycoord.
     *
     * @param id the id of the postcode2citycoord to retrieve
     * @return the ResponseEntity with status 200 (OK) and with body the postcode2citycoord, or with status 404 (Not Found)
     */
    @GetMapping("/postcode-2-citycoords/{id}")
    fun getPostcode2citycoord(@PathVariable id: Long): ResponseEntity<Postcode2citycoord> {
        log.debug("REST request to get Postcode2citycoord : {}", id)
        val postcode2citycoord = postcode2citycoordRepository.findById(id)
        // An empty Optional becomes 404, a present one 200 with the entity.
        return ResponseUtil.wrapOrNotFound(postcode2citycoord)
    }

    /**
     * DELETE  /postcode-2-citycoords/:id : delete the "id" postcode2citycoord.
     *
     * @param id the id of the postcode2citycoord to delete
     * @return the ResponseEntity with status 204 (NO_CONTENT)
     */
    @DeleteMapping("/postcode-2-citycoords/{id}")
    fun deletePostcode2citycoord(@PathVariable id: Long): ResponseEntity<Void> {
        log.debug("REST request to delete Postcode2citycoord : {}", id)

        // The 204 response follows only if deleteById returns without throwing.
        postcode2citycoordRepository.deleteById(id)
        return ResponseEntity.noContent().headers(HeaderUtil.createEntityDeletionAlert(applicationName, true, ENTITY_NAME, id.toString())).build()
    }
}
