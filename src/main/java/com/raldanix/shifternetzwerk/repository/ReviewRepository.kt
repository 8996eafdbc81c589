/*
 * Review queries by the writing shifter, by the reviewed shifter, or by both.
 */
package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.Review
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

/**
 * Spring Data JPA repository for the [Review] entity.
 */
@Repository
interface ReviewRepository : JpaRepository<Review, Long> {

    /**
     * The property paths resolve to shifterCreator.id and shifterAbout.id.
     */
    fun findByShifterCreatorIdAndShifterAboutId(shifterCreatorId: Long, shifterAboutId: Long): List<Review>

    fun findByShifterCreatorId(shifterCreatorId: Long): List<Review>

    /**
     * Counts only reviews whose helpful flag is true, and gives 0 when there are none.
     */
    fun countByShifterAboutIdAndHelpfulTrue(shifterAboutId: Long): Long
}
