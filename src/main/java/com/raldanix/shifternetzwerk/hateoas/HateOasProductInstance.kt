/*
 * Holds an instance id, its serial numbers and its product's id.
 */
package com.raldanix.shifternetzwerk.hateoas

data class HateOasProductInstance(val id: Long, val serialNumbers: List<String>, val productId: Long)
