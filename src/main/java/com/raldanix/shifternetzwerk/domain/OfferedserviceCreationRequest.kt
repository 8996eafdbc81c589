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
        // valueOf throws IllegalArgumentException when the text does not match a constant name
        // exactly, including its case.
        val sre: ShifterRolesEnum = ShifterRolesEnum.valueOf(this.serviceType)
        val servState: ServiceState
        // Only AMBASSADOR and SUPPORT are active at once; every other role starts as REQUESTED.
        servState = when (sre) {
            ShifterRolesEnum.AMBASSADOR -> ServiceState.ACTIV
            ShifterRolesEnum.SUPPORT -> ServiceState.ACTIV
            else -> ServiceState.REQUESTED
        }
        // A null productGroupId leaves the product group unset.
        var pg: Productgroup? = null
        if (productGroupId != null) {
            // This stub carries only the id, serving as a reference to an existing row.
            pg = Productgroup()
            pg.id = this.productGroupId
        }
        val s = Shifter()
        s.id = this.shifterId
        return OfferedserviceRequest(
            id = null,
            serviceType = sre,
            state = servState,
            description = this.description,
            productgroup = pg,
            shifter = s,
            products = this.productIds.map { val p = Product()
                p.id = it
                return@map p
            }.toMutableSet(),
            creationTime = ZonedDateTime.now()
        )
    }
}
