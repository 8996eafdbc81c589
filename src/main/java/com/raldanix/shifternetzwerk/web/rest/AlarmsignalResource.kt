package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.domain.Alarmsignal
import com.raldanix.shifternetzwerk.repository.AlarmsignalRepository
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

private const val ENTITY_NAME = "alarmsignal"
/**
 * REST controller for managing [com.raldanix.shifternetzwerk.domain.Alarmsignal].
 */
@RestController
@RequestMapping("/api")
class AlarmsignalResource(
    private val alarmsignalRepository: AlarmsignalRepository
) {

    private val log = LoggerFactory.getLogger(javaClass)

    @Value("\${jhipster.clientApp.name}")
    private lateinit var applicationName: String

    /**
     * {@code POST  /alarmsignals} : Create a new alarmsignal.
     *
     * @param alarmsignal the alarmsignal to create.
     * @return the [ResponseEntity] with status {@code 201 (Created)} and with body the new alarmsignal, or with status {@code 400 (Bad Request)} if the alarmsignal has already an ID.
     * @throws URISyntaxException if the Location URI syntax is incorrect.
     */
    @PostMapping("/alarmsignals")
    fun createAlarmsignal(@Valid @RequestBody alarmsignal: Alarmsignal): ResponseEntity<Alarmsignal> {
        log.debug("REST request to save Alarmsignal : {}", alarmsignal)
        if (alarmsignal.id != null) {
            throw BadRequestAlertException("A new alarmsignal cannot already have an ID", ENTITY_NAME, "idexists")
        }
        val result = alarmsignalRepository.save(alarmsignal)
        return ResponseEntity.created(URI("/api/alarmsignals/${result.id}"))
            .headers(
                HeaderUtil.createEntityCreationAlert(
                    applicationName,
                    true,
                    ENTITY_NAME,
                    result.id.toString()
                )
            )
            .body(result)
    }

    /**
     * {@code PUT  /alarmsignals} : Updates an existing alarmsignal.
     *
     * @param alarmsignal the alarmsignal to update.
     * @return the [ResponseEntity] with status {@code 200 (OK)} and with body the updated alarmsignal,
     * or with status {@code 400 (Bad Request)} if the alarmsignal is not valid,
     * or with status {@code 500 (Internal Server Error)} if the alarmsignal couldn't be updated.
     */
    @PutMapping("/alarmsignals")
    fun updateAlarmsignal(@Valid @RequestBody alarmsignal: Alarmsignal): ResponseEntity<Alarmsignal> {
        log.debug("REST request to update Alarmsignal : {}", alarmsignal)
        if (alarmsignal.id == null) {
            throw BadRequestAlertException("Invalid id", ENTITY_NAME, "idnull")
        }
        val result = alarmsignalRepository.save(alarmsignal)
        return ResponseEntity.ok()
            .headers(
                HeaderUtil.createEntityUpdateAlert(
                    applicationName,
                    true,
                    ENTITY_NAME,
                    alarmsignal.id.toString()
                )
            )
            .body(result)
    }

    /**
     * {@code GET  /alarmsignals} : get all the alarmsignals.
     *
     * @return the list of alarmsignals.
     */
    @GetMapping("/alarmsignals")
    fun getAllAlarmsignals(): List<Alarmsignal> {
        log.debug("REST request to get all Alarmsignals")

        return alarmsignalRepository.findAll()
    }


    /**
     * {@code GET  /alarmsignals/:id} : get the "id" alarmsignal.
     *
     * @param id the id of the alarmsignal to retrieve.
     * @return the [ResponseEntity] with status {@code 200 (OK)} and with body the alarmsignal, or with status {@code 404 (Not Found)}.
     */
    @GetMapping("/alarmsignals/{id}")
    fun getAlarmsignal(@PathVariable id: Long): ResponseEntity<Alarmsignal> {
        log.debug("REST request to get Alarmsignal : {}", id)
        val alarmsignal = alarmsignalRepository.findById(id)
        return ResponseUtil.wrapOrNotFound(alarmsignal)
    }
    /**
     *  {@code DELETE  /alarmsignals/:id} : delete the "id" alarmsignal.
     *
     * @param id the id of the alarmsignal to delete.
     * @return the [ResponseEntity] with status {@code 204 (NO_CONTENT)}.
     */
    @DeleteMapping("/alarmsignals/{id}")
    fun deleteAlarmsignal(@PathVariable id: Long): ResponseEntity<Void> {
        log.debug("REST request to delete Alarmsignal : {}", id)

        alarmsignalRepository.deleteById(id)
        return ResponseEntity.noContent().headers(
            HeaderUtil.createEntityDeletionAlert(
                applicationName, true, ENTITY_NAME, id.toString()
            )
        ).build()
    }
}
