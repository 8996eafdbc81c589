package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.Serialnumber
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

/**
 * Spring Data JPA repository for the [Serialnumber] entity.
 */
@Repository
interface SerialnumberRepository : JpaRepository<Serialnumber, Long> {

    /**
     * Returns null when no serial number has this name.
     */
    fun findByName(name: String): Serialnumber?
}
