package com.raldanix.shifternetzwerk.domain

/**
 * The ownership of a product instance by a shifter, as the REST API takes it.
 */
data class HistownedproductRestData(
    val id: Long? = null,
    val productinstanceId: Long,
    val shifterId: Long
)
