package com.raldanix.shifternetzwerk.web.rest

/**
 * ResthelperObject, indicates the created id
 */
data class RestCreationResult(val id: Long)
