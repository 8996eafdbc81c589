/*
 * Turns a raw creation payload into an OfferedserviceRequest. It parses the role name into
 * ShifterRolesEnum and derives the initial state from that role. The product group, shifter and
 * products are built as placeholder entities that carry only their ids.
 */
package com.raldanix.shifternetzwerk.domain

import com.raldanix.shifternetzwerk.domain.enumeration.ServiceState
import com.raldanix.shifternetzwerk.domain.enumeration.ShifterRolesEnum
import java.time.ZonedDateTime

data class OfferedserviceCreationRequest(val serviceType: String,
                                         val description: String? = null,
                                         val productIds: List<Long>,
                                         val productGroupId: Long?,
                                         var shifterId: Long) {

    fun toBusinessObject(): OfferedserviceRequest {
        // valueOf throws IllegalArgumentException unless the string exactly matches a constant
        // name.
        val role: ShifterRolesEnum = ShifterRolesEnum.valueOf(this.serviceType)
        // For example, SUPPORT starts as ACTIV, while every role other than AMBASSADOR and SUPPORT
        // starts as REQUESTED.
        val state = when (role) {
            ShifterRolesEnum.AMBASSADOR -> ServiceState.ACTIV
            ShifterRolesEnum.SUPPORT -> ServiceState.ACTIV
            else -> ServiceState.REQUESTED
        }
        // A null productGroupId leaves productgroup null rather than creating an id-less
        // placeholder.
        var productgroup: Productgroup? = null
        if (productGroupId != null) {
            productgroup = Productgroup()
            productgroup.id = this.productGroupId
        }
        val shifter = Shifter()
        shifter.id = this.shifterId
        return OfferedserviceRequest(
            id = null,
            serviceType = role,
            state = state,
            description = this.description,
            productgroup = productgroup,
            shifter = shifter,
            products = this.productIds.map { Product(id = it) }.toMutableSet(),
            creationTime = ZonedDateTime.now()
        )
    }
}
