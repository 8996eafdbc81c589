package com.raldanix.shifternetzwerk.service

/**
 * Latitude and longitude of a postcode.
 */
data class XYCoords(val lat: Float?, val lng: Float?)
