/*
 * Exposes REST endpoints that create, update, read and delete shifter addresses and attach or
 * detach tags on them. Every write endpoint asks ResourceHelperService for permission first, and
 * that check throws when access is denied. Saves go through AdressService.stdSave and tag changes
 * through AdressService. Each result is copied into a new ShifterAdress and wrapped in an
 * AdressHateOasResource before it is returned. Lookups of the stored address go through
 * AddressRepository, and JHipster HeaderUtil adds alert headers that carry applicationName and
 * ENTITY_NAME.
 */
package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.domain.ShifterAddressTag
import com.raldanix.shifternetzwerk.domain.ShifterAdress
import com.raldanix.shifternetzwerk.hateoas.AdressHateOasResource
import com.raldanix.shifternetzwerk.repository.AddressRepository
import com.raldanix.shifternetzwerk.service.AdressService
import com.raldanix.shifternetzwerk.web.rest.errors.BadRequestAlertException

import io.github.jhipster.web.util.HeaderUtil
import io.github.jhipster.web.util.ResponseUtil

import java.net.URI
import java.util.Optional

import javax.validation.Valid

import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Value
import org.springframework.data.repository.findByIdOrNull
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
 * Used as the entity key in both the BadRequestAlertException errors and the HeaderUtil alert
 * headers.
 */
private const val ENTITY_NAME = "address"

/**
 * REST controller for managing [com.raldanix.shifternetzwerk.domain.ShifterAdress].
 */
@RestController
@RequestMapping("/api")
class AddressResource(private val addressRepository: AddressRepository,
                      private val adressService: AdressService,
                      private val resourceHelperService: ResourceHelperService) {

    private val log = LoggerFactory.getLogger(javaClass)


    /**
     * Filled from the jhipster.clientApp.name property after construction and passed as the
     * application prefix of every alert header.
     */
    @Value("\${jhipster.clientApp.name}")
    private var applicationName: String? = null

    /**
     * {@code POST  /addresses} : Create a new address.
     *
     * @param address the address to create.
     * @return the [ResponseEntity] with status `201 (Created)` and with body the new address, or with status `400 (Bad Request)` if the address has already an ID.
     * @throws URISyntaxException if the Location URI syntax is incorrect.
     */
    @PostMapping("/addresses")
    @Transactional
    fun createAddress(@Valid @RequestBody address: ShifterAdress): ResponseEntity<AdressHateOasResource> {
        log.debug("REST request to save Address : {}", address)
        // The id is assigned on save, so a body that already carries one is rejected as idexists
        // before any permission check or write.
        if (address.id != null) {
            throw BadRequestAlertException("A new address cannot already have an ID", ENTITY_NAME, "idexists")

        }
        // Permission is judged on the shifterId sent in the request body, because nothing is
        // stored yet.
        resourceHelperService.isCurrentUserPowerUserOrOneOfTheShifterAndThrowIfNotAllowed(address.shifterId)
        val result = adressService.stdSave(address)
        // The Location header uses the id produced by the save, so a result with id 42 gives
        // /api/addresses/42.
        return ResponseEntity.created(URI("/api/addresses/${result.id}"))
                .headers(HeaderUtil.createEntityCreationAlert(applicationName, true, ENTITY_NAME, result.id.toString()))
                .body(AdressHateOasResource(ShifterAdress(result)))
    }

    /**
     * Unlike createAddress, this endpoint requires a power user and does not check the caller
     * against the address's shifter.
     */
    @PostMapping("/addressesMigr")
    @Transactional
    fun createAddressMigr(@Valid @RequestBody address: ShifterAdress): ResponseEntity<AdressHateOasResource> {
        // Logs every call at error level, so these requests appear even when debug logging is off.
        log.error("createAddressMigr : {}", address)
        if (address.id != null) {
            throw BadRequestAlertException("A new address cannot already have an ID", ENTITY_NAME, "idexists")

        }
        resourceHelperService.isCurrentUserPowerUserAndThrowIfNotAllowed()
        val result = adressService.stdSave(address)
        return ResponseEntity.created(URI("/api/addresses/${result.id}"))
                .headers(HeaderUtil.createEntityCreationAlert(applicationName, true, ENTITY_NAME, result.id.toString()))
                .body(AdressHateOasResource(ShifterAdress(result)))
    }


    /**
     * {@code PUT  /addresses} : Updates an existing address.
     *
     * @param address the address to update.
     * @return the [ResponseEntity] with status `200 (OK)` and with body the updated address,
     * or with status `400 (Bad Request)` if the address is not valid,
     * or with status `500 (Internal Server Error)` if the address couldn't be updated.
     * @throws URISyntaxException if the Location URI syntax is incorrect.
     */
    @PutMapping("/addresses")
    @Transactional
    fun updateAddress(@Valid @RequestBody address: ShifterAdress): ResponseEntity<AdressHateOasResource> {
        log.debug("REST request to update Address : {}", address)
        // An update without an id is rejected as idnull before the repository is touched.
        if (address.id == null) {
            throw BadRequestAlertException("Invalid id", ENTITY_NAME, "idnull")
        }
        resourceHelperService.isCurrentUserPowerUserOrOneOfTheShifterAndThrowIfNotAllowed(address.shifterId)
        // Both the shifterId in the request and the shifter of the stored address must pass the
        // check, so moving an address between shifters needs access to both; if no stored address
        // exists, only the first check applies.
        addressRepository.findByIdOrNull(address.id!!)?.let { resourceHelperService.isCurrentUserPowerUserOrOneOfTheShifterAndThrowIfNotAllowed(it.shifter!!.id!!) }
        val result = adressService.stdSave(address)
        return ResponseEntity.ok()
                .headers(HeaderUtil.createEntityUpdateAlert(applicationName, true, ENTITY_NAME, address.id.toString()))
                .body(AdressHateOasResource(ShifterAdress(result)))
    }

    @GetMapping("/addresses/{id}")
    @Transactional(readOnly = true)
    fun getAddress(@PathVariable id: Long): ResponseEntity<AdressHateOasResource> {
        log.debug("REST request to get Address : {}", id)
        val address = addressRepository.findByIdOrNull(id)
        // A found address is returned with 200, while an empty Optional handed to
        // ResponseUtil.wrapOrNotFound produces a 404 response.
        return address?.let { ResponseEntity.ok(AdressHateOasResource(ShifterAdress(it))) }
            ?: ResponseUtil.wrapOrNotFound(Optional.empty<AdressHateOasResource>())
    }

    /**
     * {@code DELETE  /addresses/:id} : delete the "id" address.
     *
     * @param id the id of the address to delete.
     * @return the [ResponseEntity] with status `204 (NO_CONTENT)`.
     */
    @DeleteMapping("/addresses/{id}")
    @Transactional
    fun deleteAddress(@PathVariable id: Long): ResponseEntity<Void> {
        log.debug("REST request to delete Address : {}", id)
        val address = addressRepository.findByIdOrNull(id)
        // The permission check runs only when the address exists, using the shifter of the stored
        // row rather than anything from the caller.
        address?.let { resourceHelperService.isCurrentUserPowerUserOrOneOfTheShifterAndThrowIfNotAllowed(it.shifter!!.id!!) }

        // deleteById is reached whether or not the lookup above found a row.
        addressRepository.deleteById(id)
        return ResponseEntity.noContent().headers(HeaderUtil.createEntityDeletionAlert(applicationName, true, ENTITY_NAME, id.toString())).build()
    }

    @PutMapping("/address/tags/add")
    @Transactional
    fun addTag2Address(@Valid @RequestBody tagAssignment: ShifterAddressTag): ResponseEntity<AdressHateOasResource> {
        log.debug("REST request to save tag 2 Address : {}", tagAssignment)
        // An unknown addressId answers 404 before any permission check.
        val address = addressRepository.findByIdOrNull(tagAssignment.addressId) ?: return ResponseEntity.notFound().build()
        // Access is judged on the shifter of the stored address, because the tag assignment body
        // carries only the addressId.
        resourceHelperService.isCurrentUserPowerUserOrOneOfTheShifterAndThrowIfNotAllowed(address.shifter!!.id!!)

        // The tag change is left to AdressService, and the address it returns becomes the response
        // body.
        val result = adressService.addTag2Address(tagAssignment)
        return ResponseEntity
            .ok()
            .body(AdressHateOasResource(ShifterAdress(result)))
    }

    @PutMapping("/address/tags/remove")
    @Transactional
    fun removeTag2Address(@Valid @RequestBody tagAssignment: ShifterAddressTag): ResponseEntity<AdressHateOasResource> {
        log.debug("REST request to save tag 2 Address : {}", tagAssignment)
        // Same lookup as for adding: a missing address answers 404 and the stored shifter is
        // checked before the tag is removed.
        val address = addressRepository.findByIdOrNull(tagAssignment.addressId) ?: return ResponseEntity.notFound().build()
        resourceHelperService.isCurrentUserPowerUserOrOneOfTheShifterAndThrowIfNotAllowed(address.shifter!!.id!!)

        val result = adressService.removeTagFromAddress(tagAssignment)
        return ResponseEntity
            .ok()
            .body(AdressHateOasResource(ShifterAdress(result)))
    }
}
