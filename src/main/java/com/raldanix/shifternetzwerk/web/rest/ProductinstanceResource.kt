/*
 * Serves the product-instance REST endpoints under /api: create, read by id, read by IMEI, and
 * delete. Delete ends the instance's ownership through ProductInstanceService. Creation goes
 * through the service only after ResourceHelperService confirms the caller is a power user. Both
 * read paths build the same response: a HateOasProductInstance of id, serial-number names and
 * product id, wrapped in ProductInstanceHateOasResource. That wrapper also carries a flag telling
 * whether an active ownership exists, plus the serial-number ids.
 */
package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.domain.Productinstance
import com.raldanix.shifternetzwerk.domain.ShortEntityObject
import com.raldanix.shifternetzwerk.domain.UserProductInstance
import com.raldanix.shifternetzwerk.hateoas.HateOasProductInstance
import com.raldanix.shifternetzwerk.hateoas.ProductInstanceHateOasResource
import com.raldanix.shifternetzwerk.repository.ProductinstanceRepository
import com.raldanix.shifternetzwerk.service.ProductInstanceService
import com.raldanix.shifternetzwerk.web.rest.errors.BadRequestAlertException
import io.github.jhipster.web.util.HeaderUtil
import io.github.jhipster.web.util.ResponseUtil
import java.net.URI
import java.util.Optional
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Value
import org.springframework.data.repository.findByIdOrNull
import org.springframework.http.ResponseEntity
import org.springframework.transaction.annotation.Transactional
import org.springframework.web.bind.annotation.DeleteMapping
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

/**
 * Entity key used in every alert header and in the id-exists error.
 */
private const val ENTITY_NAME = "productinstance"
@RestController
@RequestMapping("/api")
class ProductinstanceResource(
    private val productinstanceRepository: ProductinstanceRepository,
    private val productInstanceService: ProductInstanceService,
    private val resourceHelperService: ResourceHelperService
) {
    private val log = LoggerFactory.getLogger(javaClass)

    /**
     * Injected from the jhipster.clientApp.name property and passed as the application name to
     * every HeaderUtil alert.
     */
    @Value("\${jhipster.clientApp.name}")
    private var applicationName: String? = null

    @PostMapping("/productinstances")
    @Transactional
    fun createProductinstance(@RequestBody productinstance: UserProductInstance): ResponseEntity<ShortEntityObject> {
        log.debug("REST request to save Productinstance : {}", productinstance)

        // This id check runs before the power-user check, so a body carrying an id fails with this
        // error whatever the caller's role.
        if (productinstance.id != null) {
            throw BadRequestAlertException("A new productinstance cannot already have an ID", ENTITY_NAME, "idexists")
        }

        // Throws a RuntimeException for non-power users; nothing has been written yet, so nothing
        // needs undoing.
        resourceHelperService.isCurrentUserPowerUserAndThrowIfNotAllowed()


        val result = productInstanceService.create(productinstance)

        // The Location header and body both use the id the service assigned; the !! assumes create
        // returns an entity that already has its id.
        return ResponseEntity.created(URI("/api/productinstances/${result.id}"))
            .headers(HeaderUtil.createEntityCreationAlert(applicationName, true, ENTITY_NAME, result.id.toString()))
            .body(ShortEntityObject(result.id!!))
    }

    @GetMapping("/productinstances/{id}")
    @Transactional(readOnly = true)
    fun getProductinstance(@PathVariable id: Long): ResponseEntity<ProductInstanceHateOasResource> {
        log.debug("REST request to get Productinstance : {}", id)

        // An unknown id becomes an empty Optional, which wrapOrNotFound answers with 404.
        val productinstance:Productinstance? = productinstanceRepository.findByIdOrNull(id)
        if (productinstance==null) {
           return  ResponseUtil.wrapOrNotFound(Optional.empty())
        }
        // hasActive is true only when the service finds an active ownership for this instance.
        val hasActive = (productInstanceService.findActiveOwnerShip(productinstance.id!!)!=null)
        // Serial numbers without a name are dropped here, but the id list below filters only on
        // id. The two lists can therefore differ: serial numbers (5, "A") and (6, null) give names
        // ["A"] and ids [5, 6]. A missing product or product id throws here.
        val hateOasProductinstance = HateOasProductInstance(productinstance.id!!, productinstance.serialnumbers.mapNotNull { it.name }.toList()  , productinstance.product!!.id!! )
        return ResponseEntity.ok(ProductInstanceHateOasResource(hateOasProductinstance, hasActive, productinstance.serialnumbers.mapNotNull { it.id }.toList()))

    }

    @DeleteMapping("/productinstances/{id}")
    @Transactional
    fun deleteProductinstance(@PathVariable id: Long): ResponseEntity<Void> {
        log.info("REST request to end ownership Productinstance : {}", id)

        // Ownership is ended, not the row deleted; there is no existence check, so any error comes
        // from the service.
        productInstanceService.endOwnership(id)

        // Answers 204 with a deletion alert header carrying the requested id.
        return ResponseEntity.noContent().headers(HeaderUtil.createEntityDeletionAlert(applicationName, true, ENTITY_NAME, id.toString())).build()
    }

    @GetMapping("/productinstances/byImei/{iMei}")
    @Transactional( readOnly = true)
    fun findProductinstanceByImei(@PathVariable iMei: String): ResponseEntity<ProductInstanceHateOasResource> {
        log.debug("REST request findProductinstanceByImei: {}", iMei)

        val productinstance = productInstanceService.findProductInstanceByImei(iMei)
        // A found instance that has no id is treated like no match and answered with 404.
        if ((productinstance!=null) && (productinstance.id != null) ) {
            val hasActive = (productInstanceService.findActiveOwnerShip(productinstance.id!!)!=null)
            val hateOasProductinstance = HateOasProductInstance(productinstance.id!!, productinstance.serialnumbers.mapNotNull { it.name }.toList()  , productinstance.product!!.id!! )
            return ResponseEntity.ok(ProductInstanceHateOasResource(hateOasProductinstance, hasActive, productinstance.serialnumbers.mapNotNull { it.id }.toList()))
        }
        return ResponseUtil.wrapOrNotFound(Optional.empty())
    }

}
