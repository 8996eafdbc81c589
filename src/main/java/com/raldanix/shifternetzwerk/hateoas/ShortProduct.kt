package com.raldanix.shifternetzwerk.hateoas

import com.raldanix.shifternetzwerk.domain.Product
import com.raldanix.shifternetzwerk.domain.Productgroup
import java.time.ZonedDateTime

data class ShortProduct(
    val id: Long,
    val name: String,
    val shortName: String? = null,
    val validFrom: ZonedDateTime? = null,
    val validTo: ZonedDateTime? = null,
    val displayOrder: Int,
    val offeredServices: Set<String>,
    val productgroup: Productgroup?
) {
    /**
     * Throws NullPointerException if the product's id or name is null; a null shortName is mapped
     * as ProductHateOasResourceKt maps it.
     */
    constructor(p: Product) : this(
        p.id!!,
        p.name!!,
        p.shortName,
        p.validFrom,
        p.validTo,
        mapDisplayOrder(p.shortName, p.displayOrder),
        mapOfferedService(p.shortName, p.offeredServices),
        p.productgroup
    )
}
