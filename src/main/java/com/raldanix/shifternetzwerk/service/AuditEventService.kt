/*
 * Reads and purges stored audit events. Queries page through the stored records and map each one
 * to Spring Boot's AuditEvent through the converter, keeping the page metadata, and run read-only.
 * A daily scheduled job deletes every record older than the retention period, in days, taken from
 * the JHipster properties.
 */
package com.raldanix.shifternetzwerk.service

import com.raldanix.shifternetzwerk.config.audit.AuditEventConverter
import com.raldanix.shifternetzwerk.repository.PersistenceAuditEventRepository
import io.github.jhipster.config.JHipsterProperties
import java.time.Instant
import java.time.temporal.ChronoUnit
import org.slf4j.LoggerFactory
import org.springframework.boot.actuate.audit.AuditEvent
import org.springframework.data.domain.Page
import org.springframework.data.domain.Pageable
import org.springframework.scheduling.annotation.Scheduled
import org.springframework.stereotype.Service
import org.springframework.transaction.annotation.Transactional
import java.util.Optional

/**
 * Service for managing audit events.
 */
@Service
@Transactional
class AuditEventService(
    private val persistenceAuditEventRepository: PersistenceAuditEventRepository,
    private val auditEventConverter: AuditEventConverter,
    private val jHipsterProperties: JHipsterProperties
) {

    private val log = LoggerFactory.getLogger(javaClass)

    /**
     * Old audit events should be automatically deleted after the configured retention period.
     *
     *
     * This is scheduled to get fired everyday, at 12:00 (noon).
     */
    @Scheduled(cron = "0 0 12 * * ?")
    fun removeOldAuditEvents() {
        // The cutoff is now minus retentionPeriod days; with 30 days, a run at noon removes
        // records dated before noon thirty days earlier.
        persistenceAuditEventRepository
            .findByAuditEventDateBefore(Instant.now().minus(jHipsterProperties.auditEvents.retentionPeriod.toLong(), ChronoUnit.DAYS))
            .forEach {
                log.debug("Deleting audit data $it")
                // Records are deleted one by one inside the job's transaction, each logged at
                // debug level before its removal.
                persistenceAuditEventRepository.delete(it)
            }
    }

    @Transactional(readOnly = true)
    fun findAll(pageable: Pageable): Page<AuditEvent> {
        return persistenceAuditEventRepository.findAll(pageable)
            .map { auditEventConverter.convertToAuditEvent(it) }
    }

    @Transactional(readOnly = true)
    fun findByDates(fromDate: Instant, toDate: Instant, pageable: Pageable): Page<AuditEvent> {
        // The date range and paging both go to the repository query, and only the resulting page
        // is converted.
        return persistenceAuditEventRepository.findAllByAuditEventDateBetween(fromDate, toDate, pageable)
            .map { auditEventConverter.convertToAuditEvent(it) }
    }

    @Transactional(readOnly = true)
    fun find(id: Long): Optional<AuditEvent> {
        // An unknown id gives an empty Optional, not an exception.
        return persistenceAuditEventRepository.findById(id).map { auditEventConverter.convertToAuditEvent(it) }
    }
}
