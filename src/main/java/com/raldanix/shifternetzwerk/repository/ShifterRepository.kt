package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.Shifter
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

/**
 * Spring Data JPA repository for the [Shifter] entity.
 */
@Suppress("UNUSED")
@Repository
interface ShifterRepository : JpaRepository<Shifter, Long> {

    /**
     * Returns null when no shifter has this display name.
     */
    fun findShifterByDisplayName(displayName: String): Shifter?
}
