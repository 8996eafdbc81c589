/*
 * Defines the persisted message entity: a large-object text body, the sender's user id, a creation
 * time set when the object is constructed, and a set of MailTo recipients. Saving the message also
 * saves those recipients through the cascade.
 */
package com.raldanix.shifternetzwerk.domain

import java.time.ZonedDateTime
import javax.persistence.CascadeType
import javax.persistence.Column
import javax.persistence.Entity
import javax.persistence.GeneratedValue
import javax.persistence.GenerationType
import javax.persistence.Id
import javax.persistence.Lob
import javax.persistence.OneToMany
import javax.persistence.SequenceGenerator
import javax.persistence.Table
import javax.validation.constraints.NotNull
import org.hibernate.annotations.Type

@Entity
@Table(name = "message")
data class Message(
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGenerator")
    @SequenceGenerator(name = "sequenceGenerator")
    val id: Long? = null,
    @Column(name = "message", nullable = false)
    @Lob
    @Type(type = "org.hibernate.type.TextType")
    val message: String,
    @Column(name="from_usr_id", nullable = false)
    @NotNull
    val fromUsrId: String,
    @Column(name = "creation_time")
    val creationTime: ZonedDateTime? = ZonedDateTime.now(),

    @OneToMany(cascade = [CascadeType.ALL], mappedBy = "message")
    var mailTos: MutableSet<MailTo> = LinkedHashSet()
    )
{
    // Links every recipient back to this message before persisting
    fun makeSaveEnsurements() {
        // MailTo.message owns the relation, so MailTo writes the foreign key. Unless this is set
        // before saving, cascaded MailTo rows would be stored without a message reference.
        mailTos.forEach{it.message = this}
    }
}
