/*
 * Turns a postcode into coordinates from the stored postcode table and computes great-circle
 * distances between two coordinate pairs.
 */
package com.raldanix.shifternetzwerk.service

import com.raldanix.shifternetzwerk.repository.Postcode2citycoordRepository
import org.springframework.stereotype.Service

@Service
class GeoService(
    val postcode2citycoordRepository: Postcode2citycoordRepository
) {
    fun getCoordinates(plz: String): XYCoords?{
        // Returns null when no entry exists for the postcode; if several match, only the first one
        // returned is used.
        return postcode2citycoordRepository.findByZipCode(plz).firstOrNull()?.let {
            XYCoords(it.lat, it.lng)
        }
    }

    // great-circle distance between two points, in kilometres
    fun calcDistance(latA: Float, longA: Float, latB: Float, longB: Float): Float {
        // Spherical law of cosines gives the cosine of the central angle; that angle in degrees
        // times 69.09 miles and 1.6093 km per mile makes about 111.2 km per degree.
        val theDistance: Double = Math.sin(Math.toRadians(latA.toDouble())) *
                Math.sin(Math.toRadians(latB.toDouble())) +
                Math.cos(Math.toRadians(latA.toDouble())) *
                Math.cos(Math.toRadians(latB.toDouble())) *
                Math.cos(Math.toRadians(longA.toDouble() - longB))
        // rounding can push the value just outside acos' domain
        return (Math.toDegrees(Math.acos(theDistance.coerceIn(-1.0, 1.0))) * 69.09 * 1.6093).toFloat()
    }
}
