package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.domain.Offeredserviceproduct
import com.raldanix.shifternetzwerk.repository.OfferedserviceproductRepository
import com.raldanix.shifternetzwerk.web.rest.errors.BadRequestAlertException

import io.github.jhipster.web.util.HeaderUtil
import io.github.jhipster.web.util.ResponseUtil

import java.net.URI

import javax.validation.Valid

import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Value
import org.springframework.http.ResponseEntity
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
 * Entity key for this controller's alert and error headers. It is file-private, so the same name
 * in sibling controllers does not clash.
 */
private const val ENTITY_NAME = "offeredserviceproduct"

/**
 * REST controller for managing Offeredserviceproduct.
 */
@RestController
@RequestMapping("/api")
@Transactional
class OfferedserviceproductResource(
    private val offeredserviceproductRepository: OfferedserviceproductRepository
) {

    private val log = LoggerFactory.getLogger(javaClass)

    @Value("\${jhipster.clientApp.name}")
    private val applicationName: String? = null

    /**
     * POST  /offeredserviceproducts : Create a new offeredserviceproduct.
     *
     * @param offeredserviceproduct the offeredserviceproduct to create
     * @return the ResponseEntity with status 201 (Created) and with body the new offeredserviceproduct, or with status 400 (Bad Request) if the offeredserviceproduct has already an ID
     * @throws URISyntaxException if the Location URI syntax is incorrect
     */
    @PostMapping("/offeredserviceproducts")
    fun createOfferedserviceproduct(@Valid @RequestBody offeredserviceproduct: Offeredserviceproduct): ResponseEntity<Offeredserviceproduct> {
        // The Kotlin string template builds the message even when debug logging is off, unlike the
        // {} placeholders used elsewhere.
        log.debug("REST request to save Offeredserviceproduct : $offeredserviceproduct")
        // A client-supplied id is rejected, so POST cannot overwrite an existing row via save.
        if (offeredserviceproduct.id != null) {
            throw BadRequestAlertException("A new offeredserviceproduct cannot already have an ID", ENTITY_NAME, "idexists")
        }
        val result = offeredserviceproductRepository.save(offeredserviceproduct)
        // The Location URI is built from the id that save assigned.
        return ResponseEntity.created(URI("/api/offeredserviceproducts/${result.id}"))
            .headers(HeaderUtil.createEntityCreationAlert(applicationName, true, ENTITY_NAME, result.id.toString()))
            .body(result)
    }

    /**
     * PUT  /offeredserviceproducts : Updates an existing offeredserviceproduct.
     *
     * @param offeredserviceproduct the offeredserviceproduct to update
     * @return the ResponseEntity with status 200 (OK) and with body the updated offeredserviceproduct,
     * or with status 400 (Bad Request) if the offeredserviceproduct is not valid,
     * or with status 500 (Internal Server Error) if the offeredserviceproduct couldn't be updated
     */
    @PutMapping("/offeredserviceproducts")
    fun updateOfferedserviceproduct(@Valid @RequestBody offeredserviceproduct: Offeredserviceproduct): ResponseEntity<Offeredserviceproduct> {
        log.debug("REST request to update Offeredserviceproduct : $offeredserviceproduct")
        // An id is required, otherwise save would insert a new row instead of updating.
        if (offeredserviceproduct.id == null) {
            throw BadRequestAlertException("Invalid id", ENTITY_NAME, "idnull")
        }
        val result = offeredserviceproductRepository.save(offeredserviceproduct)
        return ResponseEntity.ok()
            .headers(HeaderUtil.createEntityUpdateAlert(applicationName, true, ENTITY_NAME, offeredserviceproduct.id.toString()))
            .body(result)
    }

    /**
     * GET  /offeredserviceproducts : get all the offeredserviceproducts.
     *
     * @return the list of offeredserviceproducts
     */
    @GetMapping("/offeredserviceproducts")
    fun getAllOfferedserviceproducts(): List<Offeredserviceproduct> {
        log.debug("REST request to get all Offeredserviceproducts")
        // Loads every row without paging, so the response grows with the table.
        return offeredserviceproductRepository.findAll()
    }

    /**
     * GET  /offeredserviceproducts/:id : get the "id" offeredserviceproduct.
     *
     * @param id the id of the offeredserviceproduct to retrieve
     * @return the ResponseEntity with status 200 (OK) and with body the offeredserviceproduct, or with status 404 (Not Found)
     */
    @GetMapping("/offeredserviceproducts/{id}")
    fun getOfferedserviceproduct(@PathVariable id: Long): ResponseEntity<Offeredserviceproduct> {
        log.debug("REST request to get Offeredserviceproduct : $id")
        val offeredserviceproduct = offeredserviceproductRepository.findById(id)
        // An empty Optional from findById becomes 404. Otherwise the entity is returned with 200.
        return ResponseUtil.wrapOrNotFound(offeredserviceproduct)
    }

    /**
     * DELETE  /offeredserviceproducts/:id : delete the "id" offeredserviceproduct.
     *
     * @param id the id of the offeredserviceproduct to delete
     * @return the ResponseEntity with status 204 (NO_CONTENT)
     */
    @DeleteMapping("/offeredserviceproducts/{id}")
    fun deleteOfferedserviceproduct(@PathVariable id: Long): ResponseEntity<Void> {
        log.debug("REST request to delete Offeredserviceproduct : $id")

        // Runs inside the class transaction. The 204 response is built only if deleteById returns
        // normally.
        offeredserviceproductRepository.deleteById(id)
        return ResponseEntity.noContent().headers(HeaderUtil.createEntityDeletionAlert(applicationName, true, ENTITY_NAME, id.toString())).build()
    }
}
