/*
 * Holds attribute values such as country, street and phoneNumber, each a nullable list of strings,
 * with value equality from the data class.
 */
package com.raldanix.shifternetzwerk.security.oauth2

data class Attributes(
    val country: List<String>?,
    val snetFavourites: List<String>?,
    val phoneNumber: List<String>?,
    val street: List<String>?,
    val locality: List<String>?,
    val description: List<String>?,
    val region: List<String>?,
    val postal_code: List<String>?,
)
