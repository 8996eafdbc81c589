/*
 * Immutable value pairing a latitude and longitude with an address id.
 */
package com.raldanix.shifternetzwerk.service

data class Coords(
    val lat:Float,
    val lng: Float,
    val addressid:Long
) {
}
