/*
 * Wraps just a numeric id that refers to an entity.
 */
package com.raldanix.shifternetzwerk.domain

data class ShortEntityObject (
    val id: Long
)
