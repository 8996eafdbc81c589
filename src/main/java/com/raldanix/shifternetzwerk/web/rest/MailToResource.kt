package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.domain.MailTo
import com.raldanix.shifternetzwerk.repository.MailToRepository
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
 * REST controller for managing [MailTo].
 */
@RestController
@RequestMapping("/api")
class MailToResource (
    private val mailToRepository: MailToRepository,
) {

    private val log = LoggerFactory.getLogger(javaClass)
    @Value("\${jhipster.clientApp.name}")
    private var applicationName: String? = null
    /**
     * `POST  /mail-tos` : Create a new mailTo.
     *
     * @param mailTo the mailTo.
     * @return the [ResponseEntity] with status `201 (Created)` and with body the new mailTo, or with status `400 (Bad Request)` if the mailTo has already an ID.
     * @throws URISyntaxException if the Location URI syntax is incorrect.
     */
    @PostMapping("/mail-tos")
    fun createMailTo(@RequestBody mailTo: MailTo): ResponseEntity<MailTo> {
        log.debug("REST request to save MailTo : {}", mailTo)
        if (mailTo.id != null) {
            throw BadRequestAlertException("A new mailTo cannot already have an ID", ENTITY_NAME, "idexists")
        }
        val result = mailToRepository.save(mailTo)
        return ResponseEntity.created(URI("/api/mail-tos/${result.id}"))
            .headers(
                HeaderUtil.createEntityCreationAlert(
                    applicationName, true, ENTITY_NAME,
                    result.id.toString()
                )
            )
            .body(result)
    }

    /**
     * `PUT  /mail-tos` : Updates an existing mailTo.
     *
     * @param mailTo the mailTo to update.
     * @return the [ResponseEntity] with status `200 (OK)` and with body the updated mailTo,
     * or with status `400 (Bad Request)` if the mailTo is not valid,
     * or with status `500 (Internal Server Error)` if the mailTo couldn't be updated.
     */
    @PutMapping("/mail-tos")
    fun updateMailTo(@RequestBody mailTo: MailTo): ResponseEntity<MailTo> {
        log.debug("REST request to update MailTo : {}", mailTo)
        if (mailTo.id == null) {
            throw BadRequestAlertException("Invalid id", ENTITY_NAME, "idnull")
        }
        val result = mailToRepository.save(mailTo)
        return ResponseEntity.ok()
            .headers(
                HeaderUtil.createEntityUpdateAlert(
                    applicationName, true, ENTITY_NAME,
                    mailTo.id.toString()
                )
            )
            .body(result)
    }

    /**
     * `GET  /mail-tos` : get all the mailTos.
     *
     * @return the list of mailTos.
     */
    @GetMapping("/mail-tos")
    fun getAllMailTos(): List<MailTo> {
        log.debug("REST request to get all MailTos")
        return mailToRepository.findAll()
    }

    /**
     * `GET  /mail-tos/:id` : get the "id" mailTo.
     *
     * @param id the id of the mailTo to retrieve.
     * @return the [ResponseEntity] with status `200 (OK)` and with body the mailTo, or with status `404 (Not Found)`.
     */
    @GetMapping("/mail-tos/{id}")
    fun getMailTo(@PathVariable id: Long): ResponseEntity<MailTo> {
        log.debug("REST request to get MailTo : {}", id)
        val mailTo = mailToRepository.findById(id)
        return ResponseUtil.wrapOrNotFound(mailTo)
    }

    /**
     * `DELETE  /mail-tos/:id` : delete the "id" mailTo.
     *
     * @param id the id of the mailTo to delete.
     * @return the [ResponseEntity] with status `204 (NO_CONTENT)`.
     */
    @DeleteMapping("/mail-tos/{id}")
    fun deleteMailTo(@PathVariable id: Long): ResponseEntity<Void> {
        log.debug("REST request to delete MailTo : {}", id)
        mailToRepository.deleteById(id)
        return ResponseEntity.noContent().headers(
            HeaderUtil.createEntityDeletionAlert(
                applicationName, true, ENTITY_NAME, id.toString()
            )
        ).build()
    }
}

private const val ENTITY_NAME = "mailTo"
