package com.raldanix.shifternetzwerk.domain

/**
 * A DTO for a user's favourite shifter.
 */
data class UserFavourite (
    val userProfileId: String,
    val shifterId: Long
) {
}
