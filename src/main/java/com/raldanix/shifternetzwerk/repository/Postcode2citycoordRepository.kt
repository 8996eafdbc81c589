/*
 * Looks up coordinates by postcode, on top of the standard CRUD queries.
 */
package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.Postcode2citycoord
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

/**
 * Spring Data JPA repository for the [Postcode2citycoord] entity.
 */
@Repository
interface Postcode2citycoordRepository : JpaRepository<Postcode2citycoord, Long> {

    /**
     * Returns a list because several rows may share a postcode, and an empty list when none match.
     */
    fun findByZipCode(zipCode: String): List<Postcode2citycoord>
}
