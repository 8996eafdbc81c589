/*
 * Request body for a review, turned into a Review once the creator's id is known.
 */
package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.domain.Review

import java.time.ZonedDateTime

data class ReviewDataManipulationObject(
    val id: Long? = null,
    val comment: String? = null,
    val helpful: Boolean,
    val creationTime: ZonedDateTime? = ZonedDateTime.now(),
    val shifterAboutId: Long
) {
    /**
     * The creator id is passed in by the caller, never read from the body.
     */
    fun from(shifterCreatorId: Long): Review {
        return Review(id, comment, helpful, creationTime, shifterCreatorId, shifterAboutId)
    }
}
