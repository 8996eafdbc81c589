package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.domain.Offeredservice
import com.raldanix.shifternetzwerk.hateoas.OfferedServiceHateOasResource
import com.raldanix.shifternetzwerk.repository.OfferedserviceRepository
import com.raldanix.shifternetzwerk.web.rest.errors.BadRequestAlertException

import io.github.jhipster.web.util.HeaderUtil
import io.github.jhipster.web.util.ResponseUtil

import java.net.URI
import java.util.Optional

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
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController

/**
 * Entity key passed to every error and alert header below. A top-level private const is
 * file-private, so other controllers may reuse the name.
 */
private const val ENTITY_NAME = "offeredservice"
/**
 * REST controller for managing [Offeredservice].
 */
@RestController
@RequestMapping("/api")
class OfferedserviceResource(
    private val offeredserviceRepository: OfferedserviceRepository
) {

    private val log = LoggerFactory.getLogger(javaClass)

    /**
     * Field injection fills this after construction, so it is null in the constructor. HeaderUtil
     * uses it as the alert header prefix.
     */
    @Value("\${jhipster.clientApp.name}")
    private val applicationName: String? = null

    /**
     * `POST  /offeredservices` : Create a new offeredservice.
     *
     * @param offeredservice the offeredservice to create.
     * @return the [ResponseEntity] with status `201 (Created)` and with body the new offeredservice, or with status `400 (Bad Request)` if the offeredservice has already an ID.
     * @throws URISyntaxException if the Location URI syntax is incorrect.
     */
    @PostMapping("/offeredservices")
    fun createOfferedservice(@Valid @RequestBody offeredservice: Offeredservice): ResponseEntity<Offeredservice> {
        log.debug("REST request to save Offeredservice : {}", offeredservice)
        // A client-supplied id is rejected, so POST cannot turn into an update of an existing row
        // through save.
        if (offeredservice.id != null) {
            throw BadRequestAlertException("A new offeredservice cannot already have an ID", ENTITY_NAME, "idexists")
        }
        val result = offeredserviceRepository.save(offeredservice)
        // The Location URI uses the id assigned by save, since the request carried none.
        return ResponseEntity.created(URI("/api/offeredservices/${result.id}"))
            .headers(HeaderUtil.createEntityCreationAlert(applicationName, true, ENTITY_NAME, result.id.toString()))
            .body(result)
    }

    /**
     * `PUT  /offeredservices` : Updates an existing offeredservice.
     *
     * @param offeredservice the offeredservice to update.
     * @return the [ResponseEntity] with status `200 (OK)` and with body the updated offeredservice,
     * or with status `400 (Bad Request)` if the offeredservice is not valid,
     * or with status `500 (Internal Server Error)` if the offeredservice couldn't be updated.
     */
    @PutMapping("/offeredservices")
    fun updateOfferedservice(@Valid @RequestBody offeredservice: Offeredservice): ResponseEntity<Offeredservice> {
        log.debug("REST request to update Offeredservice : {}", offeredservice)
        // Without an id, save would insert a new row instead of updating. PUT therefore requires
        // one.
        if (offeredservice.id == null) {
            throw BadRequestAlertException("Invalid id", ENTITY_NAME, "idnull")
        }
        val result = offeredserviceRepository.save(offeredservice)
        return ResponseEntity.ok()
            .headers(HeaderUtil.createEntityUpdateAlert(applicationName, true, ENTITY_NAME, offeredservice.id.toString()))
            .body(result)
    }

    /**
     * `GET  /offeredservices` : get all the offeredservices.
     *
     * @param eagerload accepted but not used; relationships are always eager loaded.
     * @return the list of offeredservices.
     */
    @GetMapping("/offeredservices")
    fun getAllOfferedservices(@RequestParam(required = false, defaultValue = "false") eagerload: Boolean): MutableList<Offeredservice> {
        log.debug("REST request to get all Offeredservices")
        // The eagerload flag is ignored, so relationships are always fetched eagerly for the whole
        // list.
        return offeredserviceRepository.findAllWithEagerRelationships()
    }

    /**
     * `GET  /offeredservices/:id` : get the "id" offeredservice.
     *
     * @param id the id of the offeredservice to retrieve.
     * @return the [ResponseEntity] with status `200 (OK)` and with body the offeredservice, or with status `404 (Not Found)`.
     */
    @GetMapping("/offeredservices/{id}")
    fun getOfferedservice(@PathVariable id: Long): ResponseEntity<OfferedServiceHateOasResource> {
        log.debug("REST request to get Offeredservice : {}", id)
        val offeredservice = offeredserviceRepository.findOneWithEagerRelationships(id)
        // A found entity is wrapped in the HATEOAS resource before responding. An empty result
        // goes through wrapOrNotFound and becomes 404.
        return if (offeredservice.isPresent) {
            ResponseUtil.wrapOrNotFound(Optional.of(OfferedServiceHateOasResource(offeredservice.get())))
        } else {
            ResponseUtil.wrapOrNotFound(Optional.empty())
        }
    }
    /**
     *  `DELETE  /offeredservices/:id` : delete the "id" offeredservice.
     *
     * @param id the id of the offeredservice to delete.
     * @return the [ResponseEntity] with status `204 (NO_CONTENT)`.
     */
    @DeleteMapping("/offeredservices/{id}")
    fun deleteOfferedservice(@PathVariable id: Long): ResponseEntity<Void> {
        log.debug("REST request to delete Offeredservice : {}", id)

        // The response is 204 whenever deleteById returns without throwing. The deletion alert
        // header carries the requested id.
        offeredserviceRepository.deleteById(id)
        return ResponseEntity.noContent().headers(HeaderUtil.createEntityDeletionAlert(applicationName, true, ENTITY_NAME, id.toString())).build()
    }
}
