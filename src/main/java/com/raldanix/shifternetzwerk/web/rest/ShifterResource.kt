/*
 * Serves REST endpoints under /api that create, update, read and delete shifters, and that attach
 * an offered service to a shifter. Each handler first calls a resourceHelperService method, which
 * gets an id taken from the request in all but createShifterMigr. Writes go through
 * shifterService. getShifter instead reads several repositories directly and builds a HATEOAS
 * overview. Every response carries a jhipster alert header built from applicationName and
 * ENTITY_NAME.
 */
package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.domain.Offeredservice
import com.raldanix.shifternetzwerk.domain.Shifter
import com.raldanix.shifternetzwerk.domain.ShortEntityObject
import com.raldanix.shifternetzwerk.hateoas.ShifterCreatorReviewEntry
import com.raldanix.shifternetzwerk.hateoas.ShifterHateOasDomainObject
import com.raldanix.shifternetzwerk.hateoas.ShifterOverviewHateOasResource
import com.raldanix.shifternetzwerk.repository.ReviewRepository
import com.raldanix.shifternetzwerk.repository.ServiceProviderRepositoryDbDirectSearch
import com.raldanix.shifternetzwerk.repository.ShifterRepository
import com.raldanix.shifternetzwerk.service.ShifterService
import com.raldanix.shifternetzwerk.service.ShortIdAnswer
import com.raldanix.shifternetzwerk.web.rest.errors.BadRequestAlertException

import io.github.jhipster.web.util.HeaderUtil
import io.github.jhipster.web.util.ResponseUtil

import java.net.URI
import java.util.Optional

import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Value
import org.springframework.data.repository.findByIdOrNull
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.linkTo
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.methodOn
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
 * Entity key used in every alert header and every BadRequestAlertException this controller raises.
 */
private const val ENTITY_NAME = "shifter"
/**
 * REST controller for managing [com.raldanix.shifternetzwerk.domain.Shifter].
 */
@RestController
@RequestMapping("/api")
 class ShifterResource constructor(private val shifterRepository: ShifterRepository,
    private val shifterService: ShifterService,
    private val resourceHelperService: ResourceHelperService,
    private val serviceProviderRepositoryDbDirectSearch: ServiceProviderRepositoryDbDirectSearch,
    private val reviewRepository: ReviewRepository) {

    private val log = LoggerFactory.getLogger(javaClass)


    /**
     * Filled from the jhipster.clientApp.name property after construction and read only when alert
     * headers are built.
     */
    @Value("\${jhipster.clientApp.name}")
    private lateinit var applicationName: String
    @PostMapping("/shifters")
    fun createShifter(@RequestBody shifter: Shifter): ResponseEntity<ShortEntityObject> {
        log.debug("REST request to save Shifter : {}", shifter)

        // A client-supplied id is rejected before the helper call or any save happens.
        if (shifter.id != null) {
            throw BadRequestAlertException("A new shifter cannot already have an ID", ENTITY_NAME, "idexists")
        }
        // The first entry of users supplies the id for the helper call. An empty users collection
        // makes first() throw, and a null user id makes !! throw, so neither case reaches
        // shifterService.
        val id = shifter.users.first().id!!
        resourceHelperService.isCurrentUserPowerUserOrGivenUserAndThrow(id)

        val result = shifterService.create(shifter)
        return ResponseEntity.created(URI("/api/shifters/${result.id}"))
            .headers(HeaderUtil.createEntityCreationAlert(applicationName, true, ENTITY_NAME,
                result.id.toString()))
            .body(result)
    }

    @PostMapping("/shiftersMigr")
    fun createShifterMigr(@RequestBody shifter: Shifter): ResponseEntity<ShortEntityObject> {
        log.error("REST request to save createShifterMigr only in dev : {}", shifter)

        if (shifter.id != null) {
            throw BadRequestAlertException("A new shifter cannot already have an ID", ENTITY_NAME, "idexists")
        }
        // Unlike createShifter, the helper is called with no user id, so users need not be present
        // or carry ids here.
        resourceHelperService.isCurrentUserPowerUserAndThrowIfNotAllowed()

        val result = shifterService.create(shifter)
        return ResponseEntity.created(URI("/api/shifters/${result.id}"))
            .headers(HeaderUtil.createEntityCreationAlert(applicationName, true, ENTITY_NAME,
                result.id.toString()))
            .body(result)
    }

    /**
     * Runs in one transaction, so a runtime exception from the helper call or from
     * shifterService.update rolls back the whole update.
     */
    @PutMapping("/shifters")
    @Transactional
    fun updateShifter(@RequestBody shifter: Shifter): ResponseEntity<String> {
        log.debug("REST request to update Shifter : {}", shifter)

        if (shifter.id == null) {
            throw BadRequestAlertException("Invalid id", ENTITY_NAME, "idnull")
        }
        // The body's id, not a path variable, is what the helper checks, so the shifter that gets
        // updated is the same one that was checked.
        val id = shifter.id!!
        resourceHelperService.isCurrentUserPowerUserOrOneOfTheShifterAndThrowIfNotAllowed(id)
        shifterService.update(shifter)
        // The body is the literal string OK rather than the stored entity.
        return ResponseEntity.ok()
            .headers(HeaderUtil.createEntityUpdateAlert(applicationName, true, ENTITY_NAME,
                shifter.id.toString()))
            .body("OK")
    }

    @PutMapping("/shifters/{id}/addService")
    fun addService2Shifter(@PathVariable id: Long, @RequestBody offeredservice: Offeredservice):
        ResponseEntity<ShortIdAnswer> {
            // check if current user is allowed to update this shifter (User BY ShifterId)
            resourceHelperService.isCurrentUserPowerUserOrOneOfTheShifterAndThrowIfNotAllowed(id)
            // The path id is used for both the helper call and this call, so the offeredservice is
            // attached to the shifter that was checked.
            val result = shifterService.addService2Shifter(id, offeredservice)

            return ResponseEntity.ok().headers(HeaderUtil.createEntityUpdateAlert(applicationName, true, ENTITY_NAME, id.toString())).body(result)
    }

    //Get Overview Hateoas Resource for Shifter and Offered Services
    @GetMapping("/shifters/{id}")
    @Transactional(readOnly = true)
    fun getShifter(@PathVariable id: Long): ResponseEntity<ShifterOverviewHateOasResource> {
        log.debug("REST request to get Shifter : {}", id)

        // The helper call comes before the lookup, so it also runs for ids that match no shifter.
        resourceHelperService.isCurrentUserPowerUserOrOneOfTheShifterAndThrowIfNotAllowed(id)
        val shifter = shifterRepository.findByIdOrNull(id)


        if (shifter != null) {
            // The pair holds the service-request summary in first and the offered-service summary
            // in second. The constructor below takes them in that order.
            val res = serviceProviderRepositoryDbDirectSearch.findServiceIdSummaryByShifter(id)
            val offeredServices = res.second
            val offeredServiceRequests = res.first
          return  ResponseEntity.ok(ShifterOverviewHateOasResource(ShifterHateOasDomainObject(
            shifter, offeredServiceRequests, offeredServices,
            reviewRepository.countByShifterAboutIdAndHelpfulTrue(id).toInt(),
            reviewRepository.findByShifterCreatorId(id).map {
                // Each review this shifter wrote becomes an entry with two links, one to the
                // review and one to getShifter for the shifter the review is about. methodOn only
                // records these calls and does not run them. A null review id or shifterAboutId
                // makes !! throw.
                ShifterCreatorReviewEntry(it.id, mapOf(
                    "review" to linkTo(methodOn(ReviewResource::class.java).getReview(it.id!!)).toUri().toString(),
                    "shifterAbout" to linkTo(methodOn(ShifterResource::class.java).getShifter(it.shifterAboutId!!)).toUri().toString()))
            },
            serviceProviderRepositoryDbDirectSearch.findHistoryProdOwnedIdsByShifterId(id)
          )))
        }
        // Reached only when no shifter has this id; an empty Optional makes wrapOrNotFound answer
        // 404.
        return ResponseUtil.wrapOrNotFound(Optional.empty())
    }

    @DeleteMapping("/shifters/{id}")
    fun deleteShifter(@PathVariable id: Long): ResponseEntity<Void> {
        log.debug("REST request to delete Shifter : {}", id)
        resourceHelperService.isCurrentUserPowerUserOrOneOfTheShifterAndThrowIfNotAllowed(id)
        // Deletion follows the helper call, and the 204 reply carries only the deletion alert
        // header.
        shifterService.deleteById(id)
        return ResponseEntity.noContent().headers(HeaderUtil.createEntityDeletionAlert(applicationName,
            true, ENTITY_NAME, id.toString())).build()
    }
}
