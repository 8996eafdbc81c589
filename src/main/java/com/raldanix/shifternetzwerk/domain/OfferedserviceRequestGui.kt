/*
 * Immutable holder that carries an offered-service request as plain values, with the state,
 * product group and products as strings and the name, address and contact fields alongside;
 * equality is the generated data class equality over every field.
 */
package com.raldanix.shifternetzwerk.domain

import com.raldanix.shifternetzwerk.domain.enumeration.ShifterRolesEnum
import java.time.ZonedDateTime

data class OfferedserviceRequestGui(
    val id: Long,
    val serviceType: ShifterRolesEnum,
    val state: String,
    val description: String?,
    val productgroup: String?,
    val firstName: String,
    val lastName: String,
    val adressRow1: String,
    val adressRow2: String,
    val products: Set<String>,
    val telephone: String?,
    val email: String?,
    val imeis: Set<String>,
    val creationTime: ZonedDateTime?,
    val userName: String?,
    val reasonRejection: String? = null
)
