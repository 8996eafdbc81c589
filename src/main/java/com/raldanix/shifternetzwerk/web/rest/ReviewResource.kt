package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.domain.Review
import com.raldanix.shifternetzwerk.repository.ReviewRepository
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

private const val ENTITY_NAME = "review"

/**
 * REST controller for managing [com.raldanix.shifternetzwerk.domain.Review].
 */
@RestController
@RequestMapping("/api")
class ReviewResource(
    private val reviewRepository: ReviewRepository,
    private val resourceHelperService: ResourceHelperService
) {

    private val log = LoggerFactory.getLogger(javaClass)

    @Value("\${jhipster.clientApp.name}")
    private var applicationName: String? = null

    /**
     * {@code POST  /reviews} : Create a new review.
     *
     * @param review the review to create.
     * @return the [ResponseEntity] with status [201] and with body the new
     * review, or with status [417] if the shifter already reviewed this shifter.
     */
    @PostMapping("/reviews")
    fun createReview(@Valid @RequestBody review: ReviewDataManipulationObject): ResponseEntity<Review> {
        log.debug("REST request to save Review : {}", review)
        if (review.id != null) {
            throw BadRequestAlertException("A new review cannot already have an ID", ENTITY_NAME, "idexists")
        }
        val shifterId = resourceHelperService.getShifterId() ?: throw RuntimeException("No shifter")
        val existingReviews = reviewRepository.findByShifterCreatorIdAndShifterAboutId(shifterId, review.shifterAboutId)
        if(!existingReviews.isEmpty()) {
            log.info("only one review allowed in combination creator: " + shifterId + " aboutId: " + review.shifterAboutId)
            return ResponseEntity.status(417).build()
        }

        val createdReview = review.from(shifterId)
        val result = reviewRepository.save(createdReview)
        return ResponseEntity.created(URI("/api/reviews/${result.id}"))
            .headers(HeaderUtil.createEntityCreationAlert(applicationName, true, ENTITY_NAME, result.id.toString()))
            .body(result)
    }

    /**
     * {@code PUT  /reviews} : Updates an existing review.
     *
     * @param review to update.
     * @return the [ResponseEntity] with status [200] and with updated
     * review.
     * @throws BadRequestAlertException [400] (Bad Request) if the review has no id.
     */
    @PutMapping("/reviews")
    fun updateReview(@Valid @RequestBody review: ReviewDataManipulationObject): ResponseEntity<Review> {
        log.debug("REST request to update Review : {}", review)
        if (review.id == null) {
            throw BadRequestAlertException("Invalid id", ENTITY_NAME, "idnull")
        }
        val shifterId = resourceHelperService.getShifterId() ?: throw RuntimeException("No shifter")
        val existingReview = reviewRepository.findById(review.id)
        if (existingReview.isPresent && existingReview.get().shifterCreatorId != shifterId) {
            throw BadRequestAlertException("only shifter can update own ratings", ENTITY_NAME, "idnull")
        }
        if (reviewRepository.findByShifterCreatorIdAndShifterAboutId(shifterId, review.shifterAboutId).any { it.id != review.id }) {
            return ResponseEntity.status(417).build()
        }
        val createdReview = review.from(shifterId)
        existingReview.ifPresent { createdReview.creationTime = it.creationTime }
        val result = reviewRepository.save(createdReview)
        return ResponseEntity.ok()
            .headers(HeaderUtil.createEntityUpdateAlert(applicationName, true, ENTITY_NAME, review.id.toString()))
            .body(result)
    }

    /**
     * {@code GET  /reviews} : get all the reviews.
     *
     * @return the list of all reviews.
     */
    @GetMapping("/reviews")
    fun getAllReviews(): MutableList<Review> {
        log.debug("REST request to get all Reviews")
        return reviewRepository.findAll()
    }

    /**
     * {@code GET  /reviews/:id} : get the "id" review.
     *
     * @param id the id of the review to retrieve.
     * @return the [ResponseEntity] with status [200] (OK) and with body the review,
     * or with status [404] (Not Found).
     */
    @GetMapping("/reviews/{id}")
    fun getReview(@PathVariable id: Long): ResponseEntity<Review> {
        log.debug("REST request to get Review : {}", id)
        val review = reviewRepository.findById(id)
        return ResponseUtil.wrapOrNotFound(review)
    }

    /**
     * {@code DELETE  /reviews/:id} : delete the "id" review.
     *
     * @param id the id of the review to delete.
     * @return the [ResponseEntity] with status [204] (NO_CONTENT).
     */
    @DeleteMapping("/reviews/{id}")
    fun deleteReview(@PathVariable id: Long): ResponseEntity<Void> {
        log.debug("REST request to delete Review : {}", id)
        val optRev = reviewRepository.findById(id)
        if(optRev.isPresent) {
            if(optRev.get().shifterCreatorId != resourceHelperService.getShifterId()) {
                throw BadRequestAlertException("only shifter can delete own ratings", ENTITY_NAME, "idnull")
            }
        } else {
            throw BadRequestAlertException("Invalid id", ENTITY_NAME, "idnull")
        }
        reviewRepository.deleteById(id)
        return ResponseEntity.noContent().headers(HeaderUtil.createEntityDeletionAlert(applicationName, true, ENTITY_NAME, id.toString())).build()
    }
}
