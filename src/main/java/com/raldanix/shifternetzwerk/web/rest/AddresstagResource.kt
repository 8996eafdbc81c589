package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.domain.Addresstag
import com.raldanix.shifternetzwerk.repository.AddresstagRepository
import com.raldanix.shifternetzwerk.web.rest.errors.BadRequestAlertException

import io.github.jhipster.web.util.HeaderUtil
import io.github.jhipster.web.util.ResponseUtil

import java.net.URI
import java.net.URISyntaxException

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
 * REST controller for managing [com.raldanix.shifternetzwerk.domain.Addresstag].
 */
@RestController
@RequestMapping("/api")
@Transactional
class AddresstagResource(
    private val addresstagRepository: AddresstagRepository
) {

    private val log = LoggerFactory.getLogger(AddresstagResource::class.java)

    @Value("\${jhipster.clientApp.name}")
    private var applicationName: String? = null

    /**
     * {@code POST  /addresstags} : Create a new addresstag.
     *
     * @param addresstag the addresstag to create.
     * @return the [ResponseEntity] with status `201 (Created)` and with body the new addresstag, or with status `400 (Bad Request)` if the addresstag has already an ID.
     * @throws URISyntaxException if the Location URI syntax is incorrect.
     */
    @PostMapping("/addresstags")
    @Throws(URISyntaxException::class)
    fun createAddresstag(@RequestBody addresstag: Addresstag): ResponseEntity<Addresstag> {
        log.debug("REST request to save Addresstag : {}", addresstag)
        if (addresstag.id != null) {
            throw BadRequestAlertException("A new addresstag cannot already have an ID", ENTITY_NAME, "idexists")
        }
        val result = addresstagRepository.save(addresstag)
        return ResponseEntity.created(URI("/api/addresstags/${result.id}"))
                .headers(HeaderUtil.createEntityCreationAlert(applicationName, true, ENTITY_NAME, result.id.toString()))
                .body(result)
    }

    /**
     * {@code PUT  /addresstags} : Updates an existing addresstag.
     *
     * @param addresstag the addresstag to update.
     * @return the [ResponseEntity] with status `200 (OK)` and with body the updated addresstag,
     * or with status `400 (Bad Request)` if the addresstag is not valid,
     * or with status `500 (Internal Server Error)` if the addresstag couldn't be updated.
     * @throws URISyntaxException if the Location URI syntax is incorrect.
     */
    @PutMapping("/addresstags")
    @Throws(URISyntaxException::class)
    fun updateAddresstag(@RequestBody addresstag: Addresstag?): ResponseEntity<Addresstag> {
        log.debug("REST request to update Addresstag : {}", addresstag)
        if (addresstag!!.id == null) {
            throw BadRequestAlertException("Invalid id", ENTITY_NAME, "idnull")
        }
        val result = addresstagRepository.save(addresstag)
        return ResponseEntity.ok()
                .headers(HeaderUtil.createEntityUpdateAlert(applicationName, true, ENTITY_NAME, addresstag.id.toString()))
                .body(result)
    }

    /**
     * {@code GET  /addresstags} : get all the addresstags.
     *
     * @return the list of addresstags.
     */
    @GetMapping("/addresstags")
    fun getAllAddresstags(): MutableList<Addresstag> {
        log.debug("REST request to get all Addresstags")
        return addresstagRepository.findAll()
    }

    /**
     * {@code GET  /addresstags/:id} : get the "id" addresstag.
     *
     * @param id the id of the addresstag to retrieve.
     * @return the [ResponseEntity] with status `200 (OK)` and with body the addresstag, or with status `404 (Not Found)`.
     */
    @GetMapping("/addresstags/{id}")
    fun getAddresstag(@PathVariable id: Long): ResponseEntity<Addresstag> {
        log.debug("REST request to get Addresstag : {}", id)
        val addresstag = addresstagRepository.findById(id)
        return ResponseUtil.wrapOrNotFound(addresstag)
    }

    /**
     * {@code DELETE  /addresstags/:id} : delete the "id" addresstag.
     *
     * @param id the id of the addresstag to delete.
     * @return the [ResponseEntity] with status `204 (NO_CONTENT)`.
     */
    @DeleteMapping("/addresstags/{id}")
    fun deleteAddresstag(@PathVariable id: Long): ResponseEntity<Void> {
        log.debug("REST request to delete Addresstag : {}", id)
        addresstagRepository.deleteById(id)
        return ResponseEntity.noContent().headers(HeaderUtil.createEntityDeletionAlert(applicationName, true, ENTITY_NAME, id.toString())).build()
    }

    companion object {
        private const val ENTITY_NAME = "addresstag"
    }
}
