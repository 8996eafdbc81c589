package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.domain.Productgroup
import com.raldanix.shifternetzwerk.hateoas.ProductGroupHateOasResource
import com.raldanix.shifternetzwerk.repository.ProductgroupRepository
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
import org.springframework.web.bind.annotation.RestController

private const val ENTITY_NAME = "productgroup"

/**
 * REST controller for managing [com.raldanix.shifternetzwerk.domain.Productgroup].
 */
@RestController
@RequestMapping("/api")
class ProductgroupResource(
        private val productgroupRepository: ProductgroupRepository) {

    private val log = LoggerFactory.getLogger(javaClass)

    /**
     * Injected after construction and null until then. It is only used as the application name in
     * the alert headers.
     */
    @Value("\${jhipster.clientApp.name}")
    private var applicationName: String? = null

    /**
     * {@code POST  /productgroups} : Create a new productgroup.
     *
     * @param productgroup the productgroup to create.
     * @return the [ResponseEntity] with status {@code 201 (Created)} and with body the new productgroup, or with status {@code 400 (Bad Request)} if the productgroup has already an ID.
     * @throws URISyntaxException if the Location URI syntax is incorrect.
     */
    @PostMapping("/productgroups")
    fun createProductgroup(@Valid @RequestBody productgroup: Productgroup): ResponseEntity<Productgroup> {
        log.debug("REST request to save Productgroup : {}", productgroup)
        // Create accepts only new entities, so a client cannot overwrite an existing group through
        // POST.
        if (productgroup.id != null) {
            throw BadRequestAlertException("A new productgroup cannot already have an ID", ENTITY_NAME, "idexists")
        }
        // A plain single save with no transaction annotation, since no related entities are
        // relinked here.
        val result = productgroupRepository.save(productgroup)
        // The Location header and the alert header both use the id assigned by the save.
        return ResponseEntity.created(URI("/api/productgroups/${result.id}"))
                .headers(HeaderUtil.createEntityCreationAlert(applicationName, true, ENTITY_NAME, result.id.toString()))
                .body(result)
    }

    /**
     * {@code PUT  /productgroups} : Updates an existing productgroup.
     *
     * @param productgroup the productgroup to update.
     * @return the [ResponseEntity] with status {@code 200 (OK)} and with body the updated productgroup,
     * or with status {@code 400 (Bad Request)} if the productgroup is not valid,
     * or with status {@code 500 (Internal Server Error)} if the productgroup couldn't be updated.
     */
    @PutMapping("/productgroups")
    fun updateProductgroup(@Valid @RequestBody productgroup: Productgroup): ResponseEntity<Productgroup> {
        log.debug("REST request to update Productgroup : {}", productgroup)
        // Update needs an id to know which row to overwrite, so a body without one gets a 400.
        if (productgroup.id == null) {
            throw BadRequestAlertException("Invalid id", ENTITY_NAME, "idnull")
        }
        val result = productgroupRepository.save(productgroup)
        return ResponseEntity.ok()
                .headers(HeaderUtil.createEntityUpdateAlert(applicationName, true, ENTITY_NAME, productgroup.id.toString()))
                .body(result)
    }

    /**
     * {@code GET  /productgroups} : get all the productgroups.
     *
     * @return the list of productgroups.
     */
    @GetMapping("/productgroups")
    @Suppress("TooGenericExceptionThrown")
    fun getAllProductgroups() : ProductGroupHateOasList {
        log.debug("REST request to get all Products")

        // Each group entity is wrapped whole, with no reduced view as products use.
        val productList = productgroupRepository.findAll().map { p -> ProductGroupHateOasResource(p) }.toList()
        // Returned without a ResponseEntity, so Spring writes it as the body with the default 200
        // status. The shape is the same "_embedded" wrapper as the product list.
        return ProductGroupHateOasList(ProductGroups(productList))
    }

    /**
     * {@code GET  /productgroups/:id} : get the "id" productgroup.
     *
     * @param id the id of the productgroup to retrieve.
     * @return the [ResponseEntity] with status {@code 200 (OK)} and with body the productgroup, or with status {@code 404 (Not Found)}.
     */
    @GetMapping("/productgroups/{id}")
    fun getProductgroup(@PathVariable id: Long): ResponseEntity<ProductGroupHateOasResource> {
        log.debug("REST request to get Productgroup : {}", id)
        val productgroup = productgroupRepository.findById(id)
        if (productgroup.isPresent) {
            // Conversion happens only when the group exists. The empty branch below produces the
            // 404.
            return ResponseUtil.wrapOrNotFound(Optional.of(ProductGroupHateOasResource(productgroup.get())))
        }
        return ResponseUtil.wrapOrNotFound(Optional.empty())
    }

    /**
     * {@code DELETE  /productgroups/:id} : delete the "id" productgroup.
     *
     * @param id the id of the productgroup to delete.
     * @return the [ResponseEntity] with status {@code 204 (NO_CONTENT)}.
     */
    @DeleteMapping("/productgroups/{id}")
    fun deleteProductgroup(@PathVariable id: Long): ResponseEntity<Void> {
        log.debug("REST request to delete Productgroup : {}", id)

        // The id is not checked before deleting, and the 204 and deletion alert are built from the
        // requested id.
        productgroupRepository.deleteById(id)
        return ResponseEntity.noContent().headers(HeaderUtil.createEntityDeletionAlert(applicationName, true, ENTITY_NAME, id.toString())).build()
    }
}
