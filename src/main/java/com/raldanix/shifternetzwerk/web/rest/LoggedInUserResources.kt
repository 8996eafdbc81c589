/*
 * Response body pairing a nullable user profile id with a nullable shifter id.
 */
package com.raldanix.shifternetzwerk.web.rest

data class LoggedInUserResources(val userProfileId: String?, val shifterId: Long?)
