package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.domain.Histownedproduct
import com.raldanix.shifternetzwerk.domain.HistownedproductRestData
import com.raldanix.shifternetzwerk.hateoas.HistownedproductHateOasResource
import com.raldanix.shifternetzwerk.repository.HistownedproductRepository
import com.raldanix.shifternetzwerk.repository.ProductinstanceRepository
import com.raldanix.shifternetzwerk.repository.ShifterRepository
import com.raldanix.shifternetzwerk.web.rest.errors.BadRequestAlertException
import io.github.jhipster.web.util.HeaderUtil
import io.github.jhipster.web.util.ResponseUtil
import java.net.URI
import java.time.ZonedDateTime
import java.util.Optional
import javax.transaction.Transactional
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Value
import org.springframework.data.repository.findByIdOrNull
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
 * REST controller for managing [Histownedproduct].
 */
@RestController
@RequestMapping("/api")
class HistownedproductResource(
    private val histownedproductRepository: HistownedproductRepository,
    private val shifterRepository: ShifterRepository,
    private val productInstanceRepository: ProductinstanceRepository
) {
    private val log = LoggerFactory.getLogger(javaClass)
    @Value("\${jhipster.clientApp.name}")
    private var applicationName: String? = null
    /**
     * `POST  /histownedproducts` : Create a new histownedproduct.
     *
     * @param histownedproduct the Histownedproduct.
     * @return the [ResponseEntity] with status `201 (Created)` and with body the new Histownedproduct,
     * or with status `400 (Bad Request)` if the histownedproduct has already an ID.
     */
    @PostMapping("/histownedproducts")
    @Transactional
    fun createHistownedproduct(@RequestBody histownedproduct: HistownedproductRestData): ResponseEntity<Any> {
        log.debug("REST request to save Histownedproduct : {}", histownedproduct)
        if (histownedproduct.id != null) {
            throw BadRequestAlertException(
                "A new histownedproduct cannot already have an ID",
                ENTITY_NAME,
                "idexists"
            )
        }
        val result = histownedproductRepository.save(histownedproduct.toBo())
        val id = result.id
        return ResponseEntity.created(URI("/api/histownedproducts/$id"))
            .headers(
                HeaderUtil.createEntityCreationAlert(
                    applicationName,
                    true,
                    ENTITY_NAME,
                    id.toString()
                )
            ).body(result)
    }

    private fun HistownedproductRestData.toBo(): Histownedproduct {
        val stored = this.id?.let { histownedproductRepository.findByIdOrNull(it) }
        return Histownedproduct(
            id = this.id,
            validFrom = stored?.validFrom ?: ZonedDateTime.now(),
            validTo = stored?.validTo,
            productinstance = productInstanceRepository.findByIdOrNull(this.productinstanceId),
            shifter = shifterRepository.findByIdOrNull(this.shifterId)
        )
    }

    /**
     * `PUT  /histownedproducts` : Updates an existing histownedproduct.
     *
     * @param histownedproduct the Histownedproduct to update.
     * @return the [ResponseEntity] with status `200 (OK)` and with body the updated Histownedproduct,
     * or with status `400 (Bad Request)` if the Histownedproduct is not valid,
     * or with status `500 (Internal Server Error)` if the Histownedproduct couldn't be updated.
     */
    @PutMapping("/histownedproducts")
    fun updateHistownedproduct(@RequestBody histownedproduct: HistownedproductRestData): ResponseEntity<Histownedproduct> {
        log.debug("REST request to update Histownedproduct : {}", histownedproduct)
        if (histownedproduct.id == null) {
            throw BadRequestAlertException("Invalid id", ENTITY_NAME, "idnull")
        }
        val result = histownedproductRepository.save(histownedproduct.toBo())
        return ResponseEntity.ok()
            .headers(
                HeaderUtil.createEntityUpdateAlert(
                    applicationName,
                    true,
                    ENTITY_NAME, histownedproduct.id.toString()
                )
            )
            .body(result)
    }
    /**
     * `GET  /histownedproducts` : get all the histownedproducts.
     *
     * @return the list of histownedproducts.
     */
    @GetMapping("/histownedproducts")
    fun getAllHistownedproducts(): Histownedproducts {
        log.debug("REST request to get all Histownedproducts")

        val list = histownedproductRepository.findAll()

        val products = list.map {
            HistownedproductHateOasResource(it)
        }.toList()

        return Histownedproducts(products)
    }

    /**
     * `GET  /histownedproducts/:id` : get the "id" histownedproduct.
     *
     * @param id the id of the histownedproduct to retrieve.
     * @return the [ResponseEntity] with status `200 (OK)` and with body the histownedproduct, or with status `404 (Not Found)`.
     */
    @GetMapping("/histownedproducts/{id}")
    fun getHistownedproduct(@PathVariable id: Long): ResponseEntity<HistownedproductHateOasResource> {
        log.debug("REST request to get Histownedproduct : {}", id)
        val histownedproduct = histownedproductRepository.findById(id)
        if (histownedproduct.isPresent) {
            return ResponseUtil.wrapOrNotFound(Optional.of(HistownedproductHateOasResource(histownedproduct.get())))
        }
        return ResponseUtil.wrapOrNotFound(Optional.empty())
    }

    /**
     * `DELETE  /histownedproducts/:id` : delete the "id" histownedproduct.
     *
     * @param id the id of the histownedproduct to delete.
     * @return the [ResponseEntity] with status `204 (NO_CONTENT)`.
     */
    @DeleteMapping("/histownedproducts/{id}")
    fun deleteHistownedproduct(@PathVariable id: Long): ResponseEntity<Void> {
        log.debug("REST request to delete Histownedproduct : {}", id)

        histownedproductRepository.deleteById(id)
        return ResponseEntity.noContent().headers(
            HeaderUtil.createEntityDeletionAlert(
                applicationName, true, ENTITY_NAME, id.toString()
            )
        ).build()
    }
}

private const val ENTITY_NAME = "histownedproduct"
