/*
 * Records a single alarm signal as a JPA entity in the alarmsignal table: when it was created, its
 * status, and the id of the user who sent it. Equality follows the generated id, and the hash code
 * is a constant so it stays the same when persisting assigns the id.
 */
package com.raldanix.shifternetzwerk.domain

import com.raldanix.shifternetzwerk.domain.enumeration.AlarmSignalStatus
import java.io.Serializable
import java.time.ZonedDateTime
import javax.persistence.Column
import javax.persistence.Entity
import javax.persistence.EnumType
import javax.persistence.Enumerated
import javax.persistence.GeneratedValue
import javax.persistence.GenerationType
import javax.persistence.Id
import javax.persistence.SequenceGenerator
import javax.persistence.Table
import javax.validation.constraints.NotNull

/**
 * One alarm signal sent by a user
 */
@Entity
@Table(name = "alarmsignal")
class Alarmsignal() : Serializable {
    constructor(
        id: Long? = null,
        creationTime: ZonedDateTime? = null,
        status: AlarmSignalStatus? = null,
        createdByUserId: Long? = null
    ) : this() {
        this.id = id
        this.creationTime = creationTime
        this.status = status
        this.createdByUserId = createdByUserId
    }

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGenerator")
    @SequenceGenerator(name = "sequenceGenerator")
    var id: Long? = null

    @Column(name = "creation_time")
    var creationTime: ZonedDateTime? = null

    /**
     * Stored by enum name rather than ordinal, so reordering the enum constants does not change
     * saved rows; this is the only required field.
     */
    @get:NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "status", nullable = false)
    var status: AlarmSignalStatus? = null

    /**
     * A raw user id, not a mapped relation, so nothing here checks that the user exists.
     */
    @Column(name = "created_by_user_id")
    var createdByUserId: Long? = null

    // prettier-ignore
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Alarmsignal) {
            return false
        }
        // Unsaved signals with null ids equal only themselves.
        return id != null && other.id != null && id == other.id
    }

    // prettier-ignore
    override fun hashCode() = 31

    // prettier-ignore
    override fun toString() = "Alarmsignal{" +
        "id=" + id +
        ", creationTime='" + creationTime + '\'' +
        ", status='" + status + '\'' +
        ", createdByUserId=" + createdByUserId +
        "}"

    companion object {
        private const val serialVersionUID = 1L
    }
}
