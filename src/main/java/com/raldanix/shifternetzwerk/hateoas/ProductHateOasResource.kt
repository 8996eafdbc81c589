/*
 * Builds a HATEOAS model for a short product, carrying a self link and, when the product has a
 * group, a product-group link. It also holds two helpers that supply defaults from the product's
 * short name. The first turns offered-service entries into role names, or picks a fixed role set
 * when there are none. The second returns a fixed sort position when no display order is stored.
 */
@file:JvmName("ProductHateOasResourceKt")

package com.raldanix.shifternetzwerk.hateoas

import com.raldanix.shifternetzwerk.domain.Offeredserviceproduct
import com.raldanix.shifternetzwerk.domain.enumeration.ShifterRolesEnum
import com.raldanix.shifternetzwerk.web.rest.ProductResource
import com.raldanix.shifternetzwerk.web.rest.ProductgroupResource
import org.springframework.hateoas.RepresentationModel
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.linkTo
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.methodOn

data class ProductHateOasResource(
    val product: ShortProduct
) : RepresentationModel<ProductHateOasResource>() {

    init {
        // The group link is added only when a group exists, and that group's id must be non-null
        // or the !! throws; the self link follows it.
        product.id.let { productId ->
            product.productgroup?.let { add(linkTo(methodOn(ProductgroupResource::class.java).getProductgroup(it.id!!)).withRel("productgroup").withType(TypeConstants().PRODUCTGROUPWODA_NAME)) }
            add(linkTo(methodOn(ProductResource::class.java).getProduct(productId)).withSelfRel().withType(TypeConstants().PRODUCT_WODA_NAME))
        }
    }
}

// Without offered services, the listed products get every role and all others every role except ambassador
fun mapOfferedService(shortName: String?, offeredServices: Set<Offeredserviceproduct>): Set<String> {
    return if (offeredServices.isNotEmpty()) {
        // Duplicate service types collapse in the set, so two entries of one type yield one role
        // name.
        offeredServices.map { offered -> offered.serviceType.toString() }.toSet()
    } else {
        val allRolesString = ShifterRolesEnum.values().map { it.name }.toSet()
        // For example, "6m" gets every role name, while "7" or a null short name gets all except
        // AMBASSADOR.
        val allWithoutAmbassador = ShifterRolesEnum.values().filter { it != ShifterRolesEnum.AMBASSADOR }.map { it.name }.toSet()

        when (shortName) {
            "6mq" -> allRolesString
            "5me" -> allRolesString
            "6m" -> allRolesString
            else -> {
                allWithoutAmbassador
            }
        }
    }
}

// Falls back to a fixed order by short name when no display order is set
fun mapDisplayOrder(shortName: String?, displayOrder: Int?): Int {
    // A stored displayOrder wins even when it is 0. With none, "5.2" maps to 7, a null name to -1
    // and any unlisted name to -999.
    return displayOrder ?: when (shortName) {
        "7" -> 1
        "7+" -> 2
        "4" -> 3
        "4.2" -> 4
        "5.0" -> 5
        "5.1" -> 6
        "5.2" -> 7
        "5.3" -> 8
        "5me" -> 9
        "6m" -> 10
        "6mq" -> 11
        null -> -1

        // Default...
        else -> -999
    }
}
