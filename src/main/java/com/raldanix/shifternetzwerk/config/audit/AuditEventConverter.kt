package com.raldanix.shifternetzwerk.config.audit

import com.raldanix.shifternetzwerk.domain.PersistentAuditEvent
import org.springframework.boot.actuate.audit.AuditEvent
import org.springframework.stereotype.Component

@Component
class AuditEventConverter {

    /**
     * Turns a stored event into an actuator [AuditEvent] with the same time, principal, type and data.
     */
    fun convertToAuditEvent(persistentAuditEvent: PersistentAuditEvent): AuditEvent =
        AuditEvent(
            persistentAuditEvent.auditEventDate,
            persistentAuditEvent.principal,
            persistentAuditEvent.auditEventType,
            HashMap<String, Any>(persistentAuditEvent.data)
        )
}
