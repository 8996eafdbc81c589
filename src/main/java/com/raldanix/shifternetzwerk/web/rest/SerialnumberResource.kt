package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.domain.Serialnumber
import com.raldanix.shifternetzwerk.repository.SerialnumberRepository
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

private const val ENTITY_NAME = "serialnumber"

/**
 * REST controller for managing [com.raldanix.shifternetzwerk.domain.Serialnumber].
 */
@RestController
@RequestMapping("/api")
class SerialnumberResource(
    private val serialnumberRepository: SerialnumberRepository
) {

    private val log = LoggerFactory.getLogger(javaClass)

    @Value("\${jhipster.clientApp.name}")
    private var applicationName: String? = null

    /**
     * {@code POST  /serialnumbers} : Create a new serialnumber.
     *
     * @param serialnumber the serialnumber to create.
     * @return the [ResponseEntity] with status [201 (Created)] and with body the new serialnumber, or with status [400 (Bad Request)] if the serialnumber has already an ID.
     */
    @PostMapping("/serialnumbers")
    fun createSerialnumber(@RequestBody serialnumber: Serialnumber): ResponseEntity<Serialnumber> {
        log.debug("REST request to save Serialnumber : {}", serialnumber)
        if (serialnumber.id != null) {
            throw BadRequestAlertException("A new serialnumber cannot already have an ID", ENTITY_NAME, "idexists")
        }
        val result = serialnumberRepository.save(serialnumber)
        return ResponseEntity.created(URI("/api/serialnumbers/${result.id}"))
            .headers(HeaderUtil.createEntityCreationAlert(applicationName, true, ENTITY_NAME, result.id.toString()))
            .body(result)
    }

    /**
     * {@code PUT  /serialnumbers} : Updates an existing serialnumber.
     *
     * @param serialnumber the serialnumber to update.
     * @return the [ResponseEntity] with status [200 (OK)] and with body the updated serialnumber,
     * or with status [400 (Bad Request)] if the serialnumber has no id.
     */
    @PutMapping("/serialnumbers")
    fun updateSerialnumber(@RequestBody serialnumber: Serialnumber): ResponseEntity<Serialnumber> {
        log.debug("REST request to update Serialnumber : {}", serialnumber)
        if (serialnumber.id == null) {
            throw BadRequestAlertException("Invalid id", ENTITY_NAME, "idnull")
        }
        val result = serialnumberRepository.save(serialnumber)
        return ResponseEntity.ok()
            .headers(HeaderUtil.createEntityUpdateAlert(applicationName, true, ENTITY_NAME, serialnumber.id.toString()))
            .body(result)
    }

    /**
     * {@code GET  /serialnumbers} : get all the serialnumbers.
     *
     * @return the list of all serialnumbers.
     */
    @GetMapping("/serialnumbers")
    fun getAllSerialnumbers(): MutableList<Serialnumber> {
        log.debug("REST request to get all Serialnumbers")
        return serialnumberRepository.findAll()
    }

    /**
     * {@code GET  /serialnumbers/:id} : get the "id" serialnumber.
     *
     * @param id the id of the serialnumber to retrieve.
     * @return the [ResponseEntity] with status [200 (OK)] and with body the serialnumber, or with status [404 (Not Found)].
     */
    @GetMapping("/serialnumbers/{id}")
    fun getSerialnumber(@PathVariable id: Long): ResponseEntity<Serialnumber> {
        log.debug("REST request to get Serialnumber : {}", id)
        val serialnumber = serialnumberRepository.findById(id)
        return ResponseUtil.wrapOrNotFound(serialnumber)
    }

    /**
     * {@code DELETE  /serialnumbers/:id} : delete the "id" serialnumber.
     *
     * @param id the id of the serialnumber to delete.
     * @return the [ResponseEntity] with status [204 (NO_CONTENT)].
     */
    @DeleteMapping("/serialnumbers/{id}")
    fun deleteSerialnumber(@PathVariable id: Long): ResponseEntity<Void> {
        log.debug("REST request to delete Serialnumber : {}", id)
        serialnumberRepository.deleteById(id)
        return ResponseEntity.noContent().headers(HeaderUtil.createEntityDeletionAlert(applicationName, true, ENTITY_NAME, id.toString())).build()
    }
}
