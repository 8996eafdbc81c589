/*
 * Stores one audit event. Principal, time and type go in jhi_persistent_audit_event, and the
 * string key/value data goes in rows of jhi_persistent_audit_evt_data joined by event_id, with the
 * key in name and the value in value. The principal must be non-null twice over: @get puts the
 * bean-validation check on the getter, and the column refuses null.
 */
package com.raldanix.shifternetzwerk.domain

import java.io.Serializable
import java.time.Instant
import javax.persistence.CollectionTable
import javax.persistence.Column
import javax.persistence.ElementCollection
import javax.persistence.Entity
import javax.persistence.GeneratedValue
import javax.persistence.GenerationType
import javax.persistence.Id
import javax.persistence.JoinColumn
import javax.persistence.MapKeyColumn
import javax.persistence.SequenceGenerator
import javax.persistence.Table
import javax.validation.constraints.NotNull

/**
 * An audit event, stored.
 */
@Entity
@Table(name = "jhi_persistent_audit_event")
class PersistentAuditEvent(
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGenerator")
    @SequenceGenerator(name = "sequenceGenerator")
    @Column(name = "event_id")
    var id: Long? = null,

    @get:NotNull
    @Column(nullable = false)
    var principal: String? = null,

    @Column(name = "event_date")
    var auditEventDate: Instant? = null,

    @Column(name = "event_type")
    var auditEventType: String? = null,

    @ElementCollection
    @MapKeyColumn(name = "name")
    @Column(name = "value")
    @CollectionTable(name = "jhi_persistent_audit_evt_data", joinColumns = [JoinColumn(name = "event_id")])
    var data: MutableMap<String, String> = mutableMapOf()
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PersistentAuditEvent) return false
        // Two unsaved events, both with a null id, are never equal unless they are the same
        // object.
        return id != null && other.id != null && id == other.id
    }

    /**
     * The hash does not depend on id, so an event keeps its hash bucket when saving assigns the
     * id.
     */
    override fun hashCode() = 31

    /**
     * Leaves out id and data, so printing never touches the element collection, which JPA loads
     * lazily by default.
     */
    override fun toString() = "PersistentAuditEvent{principal='$principal', auditEventDate=$auditEventDate, auditEventType='$auditEventType'}"

    companion object {
        private const val serialVersionUID = 1L
    }
}
