/*
 * Storage for audit events, with two date queries derived from method names.
 */
package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.PersistentAuditEvent
import java.time.Instant
import org.springframework.data.domain.Page
import org.springframework.data.domain.Pageable
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

/**
 * Spring Data JPA repository for the [PersistentAuditEvent] entity.
 */
@Repository
interface PersistenceAuditEventRepository : JpaRepository<PersistentAuditEvent, Long> {

    /**
     * Matches only events strictly earlier than before and loads the whole list at once.
     */
    fun findByAuditEventDateBefore(before: Instant): List<PersistentAuditEvent>

    /**
     * Between includes both ends; page size and sort come from pageable.
     */
    fun findAllByAuditEventDateBetween(fromDate: Instant, toDate: Instant, pageable: Pageable): Page<PersistentAuditEvent>
}
