package com.raldanix.shifternetzwerk.domain

/**
 * A Helper Class for map results from the Service Provider Search by postcode.
 */
data class ServiceProviderGeoSearchPostCodeResult(
	val countPerPostCode: Map<String, Int>
)
