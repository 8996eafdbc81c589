package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.domain.Product
import com.raldanix.shifternetzwerk.hateoas.ProductHateOasResource
import com.raldanix.shifternetzwerk.hateoas.ShortProduct
import com.raldanix.shifternetzwerk.repository.OfferedserviceproductRepository
import com.raldanix.shifternetzwerk.repository.ProductRepository
import com.raldanix.shifternetzwerk.web.rest.errors.BadRequestAlertException

import io.github.jhipster.web.util.HeaderUtil
import io.github.jhipster.web.util.ResponseUtil

import java.net.URI
import java.util.Optional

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

private const val ENTITY_NAME = "product"

/**
 * REST controller for managing [com.raldanix.shifternetzwerk.domain.Product].
 */
@RestController
@RequestMapping("/api")
class ProductResource(
        private val productRepository: ProductRepository,
        private val offeredserviceProductRepository: OfferedserviceproductRepository
) {

    private val log = LoggerFactory.getLogger(javaClass)

    @Value("\${jhipster.clientApp.name}")
    private var applicationName: String? = null

    /**
     * {@code POST  /products} : Create a new productEntity.
     *
     * @param product the productEntity to create.
     * @return the [ResponseEntity] with status {@code 201 (Created)} and with body the new productEntity, or with status {@code 400 (Bad Request)} if the productEntity has already an ID.
     * @throws URISyntaxException if the Location URI syntax is incorrect.
     */
    @PostMapping("/products")
    @Transactional
    fun createProduct(@Valid @RequestBody product: Product): ResponseEntity<Product> {
        log.debug("REST request to save Product : {}", product)
        // Create accepts only new entities, so a client cannot overwrite an existing row through
        // POST.
        if (product.id != null) {
            throw BadRequestAlertException("A new product cannot already have an ID", ENTITY_NAME, "idexists")
        }
        // Goes through saveProduct so the offered services are stored and linked in the same
        // transaction as the product.
        val result = saveProduct(product)
        // Location points at the stored product by the id assigned during the save.
        return ResponseEntity.created(URI("/api/products/${result?.id}"))
                .headers(HeaderUtil.createEntityCreationAlert(applicationName, true, ENTITY_NAME, result?.id?.toString()))
                .body(result)
    }

    /**
     * {@code PUT  /products} : Updates an existing productEntity.
     *
     * @param product the productEntity to update.
     * @return the [ResponseEntity] with status {@code 200 (OK)} and with body the updated productEntity,
     * or with status {@code 400 (Bad Request)} if the productEntity is not valid,
     * or with status {@code 500 (Internal Server Error)} if the productEntity couldn't be updated.
     */
    @PutMapping("/products")
    @Transactional
    fun updateProduct(@Valid @RequestBody product: Product): ResponseEntity<Product> {
        log.debug("REST request to update Product : {}", product)
        // Update needs an id to know which row to overwrite, so a body without one gets a 400.
        if (product.id == null) {
            throw BadRequestAlertException("Invalid id", ENTITY_NAME, "idnull")
        }
        val result = saveProduct(product)
        return ResponseEntity.ok()
                .headers(HeaderUtil.createEntityUpdateAlert(applicationName, true, ENTITY_NAME, product.id.toString()))
                .body(result)
    }

    // Detaches the offered services, saves the product and then links the services to it again.
    private fun saveProduct(product: Product): Product? {
        for (e in product.offeredServices) {
            e.product = null
            offeredserviceProductRepository.save(e)
        }
        val result = productRepository.save(product)
        for (e in product.offeredServices) {
            e.product = product
            offeredserviceProductRepository.save(e)
        }
        return result
    }

    /**
     * {@code GET  /products} : get all the productEntitys.
     *
     * @return the [ResponseEntity] with status {@code 200 (OK)} and the list of productEntitys in body.
     */
    @GetMapping("/products")
    @Transactional(readOnly = true)
    @Suppress("TooGenericExceptionThrown")
    fun getAllProducts(): Any {
        log.debug("REST request to get all Products")

        // Each entity is reduced to a ShortProduct before wrapping, so the full entity is never
        // serialised. The mapping runs inside this method's read-only transaction.
        val list = productRepository.findAll().map { p -> ProductHateOasResource(ShortProduct(p)) }.toList()
        // Body shape is {"_embedded": ...}, which matches the single-product endpoint's resource
        // type.
        return ResponseEntity.ok(ProductHateOasList(Products(list)))
    }

    /**
     * {@code GET  /products/:id} : get the "id" productEntity.
     *
     * @param id the id of the productEntity to retrieve.
     * @return the [ResponseEntity] with status {@code 200 (OK)} and with body the productEntity, or with status {@code 404 (Not Found)}.
     */
    @GetMapping("/products/{id}")
    @Transactional(readOnly = true)
    fun getProduct(@PathVariable id: Long): ResponseEntity<ProductHateOasResource> {
        log.debug("REST request to get Product : {}", id)
        val product = productRepository.findById(id)
        // The found entity is converted before wrapping, so the response carries the ShortProduct
        // view rather than the entity itself.
        if (product.isPresent) {
            return ResponseUtil.wrapOrNotFound(Optional.of(ProductHateOasResource(ShortProduct(product.get()))))
        }
        return ResponseUtil.wrapOrNotFound(Optional.empty())
    }

    /**
     * {@code DELETE  /products/:id} : delete the "id" productEntity.
     *
     * @param id the id of the productEntity to delete.
     * @return the [ResponseEntity] with status {@code 204 (NO_CONTENT)}.
     */
    @DeleteMapping("/products/{id}")
    fun deleteProduct(@PathVariable id: Long): ResponseEntity<Void> {
        log.debug("REST request to delete Product : {}", id)

        // The id is not checked before deleting, and unlike create and update this method has no
        // transaction annotation.
        productRepository.deleteById(id)
        return ResponseEntity.noContent().headers(HeaderUtil.createEntityDeletionAlert(applicationName, true, ENTITY_NAME, id.toString())).build()
    }
}
