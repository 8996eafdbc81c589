/*
 * Serves the REST endpoints under /api for offered-service requests, mostly by delegating to
 * OfferedServiceService, the request repository, ResourceHelperService and KeyCloakService.
 * Creation and accept/reject go through OfferedServiceService, while direct updates, reads and
 * deletes work on the repository. Before a create or update, the poweruser flag and the caller's
 * shifter assignment decide what the caller may do. The two GUI listing endpoints are for
 * powerusers only. They load every Keycloak user and the shifter-to-IMEI map once per call, turn
 * each request into a flat row with mapToGui, and then apply the optional name search.
 */
package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.domain.OfferedserviceCreationRequest
import com.raldanix.shifternetzwerk.domain.OfferedserviceRequest
import com.raldanix.shifternetzwerk.domain.OfferedserviceRequestGui
import com.raldanix.shifternetzwerk.domain.enumeration.ServiceState
import com.raldanix.shifternetzwerk.hateoas.OfferedServiceRequestOasResource
import com.raldanix.shifternetzwerk.repository.OfferedserviceRequestRepository
import com.raldanix.shifternetzwerk.repository.ServiceProviderRepositoryDbDirectSearch
import com.raldanix.shifternetzwerk.security.oauth2.KeyCloakUserData
import com.raldanix.shifternetzwerk.service.KeyCloakService
import com.raldanix.shifternetzwerk.service.OfferedServiceService
import com.raldanix.shifternetzwerk.web.rest.errors.BadRequestAlertException

import io.github.jhipster.web.util.HeaderUtil
import io.github.jhipster.web.util.ResponseUtil

import java.net.URI

import javax.validation.Valid

import org.apache.commons.lang3.StringUtils
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Value
import org.springframework.data.repository.findByIdOrNull
import org.springframework.http.ResponseEntity
import org.springframework.security.access.prepost.PreAuthorize
import org.springframework.transaction.annotation.Transactional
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
 * Entity key reused in BadRequestAlertException error keys and in the HeaderUtil alert headers.
 */
private const val ENTITY_NAME = "offeredserviceRequest"



@RestController
@RequestMapping("/api")
class OfferedserviceRequestResource(
    private val service: OfferedServiceService,
    private val offeredserviceRequestRepository: OfferedserviceRequestRepository,
    private val resourceHelperService: ResourceHelperService,
    private val keyCloakService: KeyCloakService,
    private val serviceProviderRepositoryDbDirectSearch: ServiceProviderRepositoryDbDirectSearch,
) {

    private val log = LoggerFactory.getLogger(javaClass)

    /**
     * Filled by Spring from the jhipster.clientApp.name property after construction, which is why
     * it is a nullable var, and passed as the application name to HeaderUtil alerts.
     */
    @Value("\${jhipster.clientApp.name}")
    private var applicationName: String? = null


    @PostMapping("/offeredservice-requests")
    fun createOfferedserviceRequest(@Valid @RequestBody offeredserviceRequest: OfferedserviceCreationRequest): ResponseEntity<OfferedServiceRequestOasResource> {
        log.debug("REST request to save OfferedserviceRequest : {}", offeredserviceRequest)


        // A poweruser may create without a shifter, so shifterId can reach createRequest as null;
        // any other caller must have a shifter or gets a 400.
        val isPoweruser = keyCloakService.isCurrentUserPoweruser()
        val shifterId = resourceHelperService.getShifterId()
        if (!isPoweruser && shifterId == null) {
            throw BadRequestAlertException(
                "No shifter assigned ",
                ENTITY_NAME,
                "offeredserviceRequest.noShifterToUserAssigned"
            )
        }
        val result = service.createRequest(offeredserviceRequest, shifterId, isPoweruser)
        // The Location header points at the new id, and the body wraps the created request in the
        // OAS resource type.
        return ResponseEntity.created(URI("/api/offeredservice-requests/${result.id}"))
            .body(OfferedServiceRequestOasResource(result))
    }

    /**
     * The accept segment binds to a Boolean, so PUT /api/offeredservice-requests/5/true accepts
     * request 5 and /5/false rejects it with a null message.
     */
    @PutMapping("/offeredservice-requests/{id}/{accept}")
    fun updateState(
        @PathVariable id: Long,
        @PathVariable accept: Boolean
    ): ResponseEntity<String> {
        log.debug("REST request to updateState OfferedserviceRequest : $id ${accept}")
        if (accept) {
            service.acceptOfferedServiceRequest(id)
        } else {
            service.rejectOfferedServiceRequest(id, null)
        }
        return ResponseEntity.ok("OK")
    }
    /**
     * Rejects with a reason that arrives as the final path segment instead of in a body.
     */
    @PutMapping("/offeredservice-requests/{id}/reject/{rejectMessage}")
    fun reject(
        @PathVariable id: Long,
        @PathVariable rejectMessage: String? = null
    ): ResponseEntity<String> {
        log.debug("REST request to rejectMessage OfferedserviceRequest : $id ${rejectMessage}")
            service.rejectOfferedServiceRequest(id, rejectMessage)
        return ResponseEntity.ok("OK")
    }

    @PutMapping("/offeredservice-requests")
    fun updateOfferedserviceRequest(@Valid @RequestBody offeredserviceRequest: OfferedserviceRequest):
        ResponseEntity<OfferedserviceRequest> {

        log.debug("REST request to update OfferedserviceRequest : {}", offeredserviceRequest)
        // An update needs an existing id; without one the call fails with 400 before any lookup or
        // save.
        if (offeredserviceRequest.id == null) {
            throw BadRequestAlertException("Invalid id", ENTITY_NAME, "idnull")
        }
        val isPoweruser = keyCloakService.isCurrentUserPoweruser()

        // Non-powerusers may only submit the REQUESTED state, so only a poweruser can set ACTIV or
        // DEACTIVE through this endpoint.
        if (!isPoweruser && offeredserviceRequest.state != ServiceState.REQUESTED) {
            throw BadRequestAlertException("change state not allowed for non poweruser", ENTITY_NAME, "rightproblem")
        }
        // The helper runs with the shifter stored on the existing row (skipped when the id is
        // unknown) and again with the shifter in the submitted body, so both the old and the new
        // owner are checked; a shifter without id fails on the !! with a NullPointerException.
        offeredserviceRequestRepository.findByIdOrNull(offeredserviceRequest.id!!)?.let { resourceHelperService.isCurrentUserPowerUserOrOneOfTheShifterAndThrowIfNotAllowed(it.shifter.id!!) }
        resourceHelperService.isCurrentUserPowerUserOrOneOfTheShifterAndThrowIfNotAllowed(offeredserviceRequest.shifter.id!!)
        // Saves the submitted entity as sent, with no merging into the stored row.
        val result = offeredserviceRequestRepository.save(offeredserviceRequest)
        return ResponseEntity.ok()
            .headers(
                HeaderUtil.createEntityUpdateAlert(
                    applicationName,
                    true,
                    ENTITY_NAME,
                    offeredserviceRequest.id.toString()
                )
            )
            .body(result)
    }

    /**
     * Returns the raw entities for every request, unfiltered and unpaged.
     */
    @GetMapping("/offeredservice-requests")
    @PreAuthorize("hasRole(\"ROLE_POWERUSER\")")
    fun getAllOfferedserviceRequests(): MutableList<OfferedserviceRequest> {
        log.debug("REST request to get all OfferedserviceRequests")
        return offeredserviceRequestRepository.findAll()
    }
    /**
     * states must be the exact name of a ServiceState constant: "ACTIV" works, while "activ" makes
     * valueOf throw IllegalArgumentException. The Keycloak users and the IMEI map are loaded once
     * and shared by every row.
     */
    @GetMapping("/offeredservice-requests-gui/search")
    @PreAuthorize("hasRole(\"ROLE_POWERUSER\")")
    @Transactional(readOnly = true)
    fun getAllOfferedserviceRequestGuis(@RequestParam states: String, @RequestParam searchName: String?): List<OfferedserviceRequestGui> {
        log.info("Search states: $states with name: $searchName" )
        val usrEntries: Map<String, KeyCloakUserData> = keyCloakService.getAllUserAttributes()
        val shifterId2Imeis = serviceProviderRepositoryDbDirectSearch.shifterId2IMeis()
        // mapNotNull leaves out requests that mapToGui cannot resolve; those are only visible in
        // the error log.
        return offeredserviceRequestRepository.findByState(ServiceState.valueOf(states))
            .mapNotNull { mapToGui(it, usrEntries, shifterId2Imeis) }
            .filter { filterBySearchName(searchName, it)}
            .toList()
    }

    /**
     * A null, blank or literal "null" search keeps every row. Otherwise the row matches when the
     * text occurs, ignoring case, in userName, firstName, lastName or the joined full name.
     */
    private fun filterBySearchName(searchName: String?, offeredserviceRequest: OfferedserviceRequestGui): Boolean {
        if (searchName == null) return true
        if ( StringUtils.isBlank(searchName) || searchName == "null") {
            return true
        }
        if (StringUtils.containsIgnoreCase(offeredserviceRequest.userName, searchName)) {
            return true
        }
        if (StringUtils.containsIgnoreCase(offeredserviceRequest.firstName, searchName)) {
            return true
        }
        if (StringUtils.containsIgnoreCase(offeredserviceRequest.lastName, searchName)) {
            return true
        }
        // Catches searches that span both names: "anna sch" matches first name "Anna" with last
        // name "Schmidt", although neither field alone contains it.
        if (StringUtils.containsIgnoreCase(offeredserviceRequest.firstName + " " + offeredserviceRequest.lastName, searchName)) {
            return true
        }
        return false
    }

    /**
     * Same mapping and name filter as the search endpoint, but over every request regardless of
     * state.
     */
    @GetMapping("/offeredservice-requests-gui")
    @PreAuthorize("hasRole(\"ROLE_POWERUSER\")")
    @Transactional(readOnly = true)
    fun getAllOfferedserviceRequestGuis(@RequestParam searchName: String?): List<OfferedserviceRequestGui> {
        val usrEntries: Map<String, KeyCloakUserData> = keyCloakService.getAllUserAttributes()
        val shifterId2Imeis = serviceProviderRepositoryDbDirectSearch.shifterId2IMeis()
        log.debug("REST request to get all OfferedserviceRequestsgui")
        val list = offeredserviceRequestRepository.findAll()

        return list.mapNotNull { mapToGui(it, usrEntries, shifterId2Imeis) }
             .filter { filterBySearchName(searchName, it)}
             .toList()
    }

    /**
     * Builds one GUI row from a request, the first user of its shifter and that user's Keycloak
     * data. Returns null when the shifter has no user or the user id is missing from the Keycloak
     * map.
     */
    private fun mapToGui(
        request: OfferedserviceRequest,
        usrEntries: Map<String, KeyCloakUserData>,
        shifterId2Imeis: Map<Long, List<String>>
    ): OfferedserviceRequestGui? {
        // A shifter with no entry in the IMEI map gets an empty set, and toSet removes duplicate
        // IMEIs.
        var imeis: Set<String> = emptySet()
        val results: List<String>? = shifterId2Imeis.get(request.shifter.id!!)
        if (results != null) {
            imeis = results.toSet()
        }
        // Only the first linked user supplies name and contact data, even when a shifter has
        // several users.
        val userprofile = request.shifter.users.firstOrNull()
        if (userprofile == null) {
            log.error("shifter without user:" + request.shifter.id)
            return null
        }
        val kcUser = usrEntries[userprofile.id!!]
        if (kcUser == null) {
            log.error("keycloakuser not found for shifter :" + request.shifter.id + " user(kc-id):" + userprofile.id)
            return null
        }
        val attributes = kcUser.attributes
        // Missing Keycloak attributes fall back to empty strings, so the address line becomes
        // "12345 X" from postal code 12345 and locality X, or a single space when both are absent.
        val postalCode = attributes?.postal_code?.firstOrNull() ?: ""
        val city = attributes?.locality?.firstOrNull() ?: ""
        // Product names that are null are dropped and duplicates merged, while phone and email may
        // stay null. Names, street and address default to empty strings.
        return OfferedserviceRequestGui(
            request.id!!,
            request.serviceType,
            when (request.state){
                // The when is an expression, so it must cover every ServiceState, and adding a
                // constant needs a label here. DEACTIVE is shown with the label for rejected.
                ServiceState.ACTIV -> "Aktiv"
                ServiceState.REQUESTED -> "Angefragt"
                ServiceState.DEACTIVE -> "Abgelehnt"
            },
            request.description,
            request.productgroup?.name,
            kcUser.firstName ?: "",
            kcUser.lastName ?: "",
            attributes?.street?.firstOrNull() ?: "",
            "$postalCode $city",
            request.products.map { p -> p.name }
                .filterNotNull()
                .toSet(),
            attributes?.phoneNumber?.firstOrNull(),
            kcUser.email,
            imeis,
            request.creationTime,
            request.shifter.displayName,
            request.reasonRejection,
        )
    }

    @GetMapping("/offeredservice-requests/{id}")
    @Transactional
    fun getOfferedserviceRequest(@PathVariable id: Long): ResponseEntity<OfferedServiceRequestOasResource> {
        log.debug("REST request to get OfferedserviceRequest : {}", id)
        // findById yields an Optional, and wrapOrNotFound turns an empty one into a 404 and a
        // present one into 200 with the wrapped resource.
        val offeredserviceRequest = offeredserviceRequestRepository.findById(id)
        return ResponseUtil.wrapOrNotFound(offeredserviceRequest.map { OfferedServiceRequestOasResource(it) })
    }

    @DeleteMapping("/offeredservice-requests/{id}")
    fun deleteOfferedserviceRequest(@PathVariable id: Long): ResponseEntity<Void> {
        log.debug("REST request to delete OfferedserviceRequest : {}", id)

        // Deletes through the repository and answers 204 with a deletion alert header built from
        // the same entity key and id.
        offeredserviceRequestRepository.deleteById(id)
        return ResponseEntity.noContent().headers(
            HeaderUtil.createEntityDeletionAlert(
                applicationName,
                true,
                ENTITY_NAME,
                id.toString()
            )
        )
            .build()
    }
}
