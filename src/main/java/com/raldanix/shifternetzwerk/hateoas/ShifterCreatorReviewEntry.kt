/*
 * Holds an optional id with a map of link names to link strings.
 */
package com.raldanix.shifternetzwerk.hateoas

data class ShifterCreatorReviewEntry(
    val id: Long?,
    val links: Map<String, String>
)
