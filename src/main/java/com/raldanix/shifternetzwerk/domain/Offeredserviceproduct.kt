/*
 * Maps one row of offeredserviceproduct as a JPA entity that pairs a required service type with an
 * optional product through a many-to-one link. When an instance is serialized to JSON, the
 * product's offeredServices property is skipped, while allowSetters still lets that property be
 * read on input.
 */
package com.raldanix.shifternetzwerk.domain

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.raldanix.shifternetzwerk.domain.enumeration.ShifterRolesEnum
import java.io.Serializable
import javax.persistence.Column
import javax.persistence.Entity
import javax.persistence.EnumType
import javax.persistence.Enumerated
import javax.persistence.GeneratedValue
import javax.persistence.GenerationType
import javax.persistence.Id
import javax.persistence.ManyToOne
import javax.persistence.SequenceGenerator
import javax.persistence.Table
import javax.validation.constraints.NotNull

@Entity
@Table(name = "offeredserviceproduct")
data class Offeredserviceproduct(@Id
                             @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGenerator")
                             @SequenceGenerator(name = "sequenceGenerator")
                             var id: Long? = null,

                             @get: NotNull
                             @Enumerated(EnumType.STRING)
                             @Column(name = "service_type", nullable = false)
                             var serviceType: ShifterRolesEnum,

                             @ManyToOne
                             @JsonIgnoreProperties(value = ["offeredServices"], allowSetters = true)
                             var product: Product? = null): Serializable {

        /**
         * Replaces the generated data class equality: only matching non-null ids count as equal,
         * so two unsaved rows with the same service type and product stay distinct.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Offeredserviceproduct) return false
            return id != null && other.id != null && id == other.id
        }

        /**
         * Constant, so the hash is unaffected when the id is set on persist, even though equality
         * depends on the id.
         */
        override fun hashCode() = 31

        /**
         * Shows only the id and service type, leaving the product out.
         */
        override fun toString(): String {
            return "Offeredserviceproduct{" +
                    "id=$id" +
                    ", serviceType='$serviceType'" +
                    "}"
        }

        companion object {
            private val serialVersionUID = 1L
        }
    }
