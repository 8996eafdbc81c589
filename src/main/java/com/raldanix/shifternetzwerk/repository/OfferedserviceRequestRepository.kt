/*
 * Standard CRUD for service requests, plus one query derived from a method name.
 */
package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.OfferedserviceRequest
import com.raldanix.shifternetzwerk.domain.enumeration.ServiceState
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

/**
 * Spring Data JPA repository for the [OfferedserviceRequest] entity.
 */
@Repository
interface OfferedserviceRequestRepository : JpaRepository<OfferedserviceRequest, Long> {

    /**
     * Spring Data builds the query from the name, and the result is an empty list when no request
     * is in that state.
     */
    fun findByState(state: ServiceState): List<OfferedserviceRequest>
}
