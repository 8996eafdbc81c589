/*
 * Holds a service name together with a list of product ids.
 */
package com.raldanix.shifternetzwerk.service

data class Service(
        val name: String,
        val prods: List<Long>
)
