/*
 * Maps one row of the review table to a JPA entity with a sequence-generated id, a text-typed
 * comment, a helpful flag that bean validation requires to be non-null, a creation time, and two
 * plain Long columns for the creating and reviewed shifter ids rather than entity relations.
 * Identity rests on the id: equals compares ids only once both are set, and the constant hashCode
 * means an entity keeps the same hash before and after its id is assigned.
 */
package com.raldanix.shifternetzwerk.domain

import java.io.Serializable
import java.time.ZonedDateTime

import javax.persistence.Column
import javax.persistence.Entity
import javax.persistence.GeneratedValue
import javax.persistence.GenerationType
import javax.persistence.Id
import javax.persistence.Lob
import javax.persistence.SequenceGenerator
import javax.persistence.Table
import javax.validation.constraints.NotNull

import org.hibernate.annotations.Type

/**
 * A Review.
 */
@Entity
@Table(name = "review")
class Review(

    @Id
    @SequenceGenerator(name = "sequenceGenerator")
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGenerator")
	var id: Long? = null,

	@Lob
	@Type(type = "org.hibernate.type.TextType")
	@Column(name = "comment")
	var comment: String? = null,

	@get: NotNull
	@Column(name = "helpful", nullable = false)
	var helpful: Boolean? = null,

	@Column(name = "creation_time")
	var creationTime: ZonedDateTime? = null,

	@Column(name = "shifter_creator_id")
	var shifterCreatorId: Long? = null,

	@Column(name = "shifter_about_id")
	var shifterAboutId: Long? = null

) : Serializable {
	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}
		if (other !is Review) {
			return false
		}
		// Two distinct instances are equal only when both have ids and the ids match; an unsaved
		// instance with a null id equals nothing but itself.
		return if (other.id != null && id != null) {
			id == other.id
		} else {
			false
		}
	}

	override fun hashCode(): Int {
		// Same value for all instances; equality is decided by the id in equals()
		return 31
	}

	override fun toString(): String {
		return "Review{" +
			"id=" + id +
			", comment='" + comment + "'" +
			", helpful='" + helpful + "'" +
			", creationTime='" + creationTime + "'" +
			", shifterCreatorId=" + shifterCreatorId +
			", shifterAboutId=" + shifterAboutId +
			'}'
	}

    companion object {

		/**
		 * Necessary for [Serializable] trait.
		 * Increment whenever any of this class' fields or sub-types change.
		 */
		private const val serialVersionUID = 1L
	}
}
