package com.raldanix.shifternetzwerk.domain

/**
 * A product instance with its serial numbers, as the REST API takes it.
 */
data class UserProductInstance(
    val id: Long? = null,
    val serialNumbers: List<String> = emptyList(),
    val productId: Long
)
