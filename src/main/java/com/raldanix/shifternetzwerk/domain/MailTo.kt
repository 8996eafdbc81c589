package com.raldanix.shifternetzwerk.domain

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import javax.persistence.Column
import javax.persistence.Entity
import javax.persistence.GeneratedValue
import javax.persistence.GenerationType
import javax.persistence.Id
import javax.persistence.ManyToOne
import javax.persistence.SequenceGenerator
import javax.persistence.Table

/**
 * As a data class, equality and hash code use all constructor properties; message stands outside
 * them, since the message's own hash code covers its recipients. message never appears in JSON
 * output.
 */
@Entity
@Table(name = "mail_to")
data class MailTo(
    @Id
        @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGenerator")
        @SequenceGenerator(name = "sequenceGenerator")
        var id: Long? = null,
    @Column(name = "to_user_login_name")
        var toUserLoginName: String,
    @Column(name = "read") var read: Boolean = false
) {
    @ManyToOne @JsonIgnoreProperties("message") @JsonIgnore var message: Message? = null
}
