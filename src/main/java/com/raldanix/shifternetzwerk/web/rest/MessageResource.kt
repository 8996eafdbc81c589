/*
 * Serves REST endpoints under /api that create and delete messages. Creating a message runs in one
 * transaction: the message is saved without its recipients, and then each recipient is saved with
 * a reference back to the stored message. The response carries the new id. Deleting removes the
 * message by id and returns an empty response.
 */
package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.domain.Message
import com.raldanix.shifternetzwerk.repository.MailToRepository
import com.raldanix.shifternetzwerk.repository.MessageRepository
import com.raldanix.shifternetzwerk.web.rest.errors.BadRequestAlertException
import io.github.jhipster.web.util.HeaderUtil
import java.net.URI
import javax.validation.Valid
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Value
import org.springframework.http.ResponseEntity
import org.springframework.transaction.annotation.Transactional
import org.springframework.web.bind.annotation.DeleteMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping("/api")
class MessageResource(private val messageRepository: MessageRepository, private val mailToRepository:MailToRepository ) {
    private val log = LoggerFactory.getLogger(javaClass)

    /**
     * Filled from configuration and used only as the application name in the alert headers.
     */
    @Value("\${jhipster.clientApp.name}")
    private var applicationName: String? = null
    @PostMapping("/messages")
    @Transactional
    fun createMessage(@Valid @RequestBody message: Message): ResponseEntity<RestCreationResult> {
        log.debug("REST request to save Message : {}", message)
        // A message that already has an id is rejected, so this endpoint never overwrites a stored
        // row.
        if (message.id != null) {
            throw BadRequestAlertException("A new message cannot already have an ID", ENTITY_NAME, "idexists")
        }
        message.makeSaveEnsurements()

        try {
            // Save the message without its recipients first, then link each recipient to the saved message
            val mailTos = message.mailTos
            // The recipients are kept in mailTos so that each one can be saved after the message
            // has an id it can point to.
            message.mailTos = mutableSetOf()
            val result = messageRepository.save(message)
            mailTos
                .forEach { mailToRepository.save( it.apply { it.message = result }) }
            // For example, a saved id of 42 gives Location /api/messages/42 and a body holding 42.
            return ResponseEntity.created(URI("/api/messages/" + result.id))
                .headers(HeaderUtil.createEntityCreationAlert(applicationName, true, ENTITY_NAME, result.id.toString()))
                .body(RestCreationResult(result.id!!))
        }catch (e:Exception){
            log.error("err occured",e)
            // This is a RuntimeException thrown inside the @Transactional method, so Spring rolls
            // back the message and any recipients already saved. The cause is only logged.
            throw RuntimeException("")
        }
    }

    @DeleteMapping("/messages/{id}")
    fun deleteMessage(@PathVariable id: Long): ResponseEntity<Void> {
        log.debug("REST request to delete Message : {}", id)
        messageRepository.deleteById(id)
        // Replies with no body, plus a deletion alert header built from the id.
        return ResponseEntity.noContent().headers(HeaderUtil.createEntityDeletionAlert(applicationName, true, ENTITY_NAME, id.toString())).build()
    }

}
private const val ENTITY_NAME = "message"
