/*
 * Wraps a product instance and its active-ownership flag as a HATEOAS model. Its init block links
 * to the owning product, to each given serial number and to the instance itself.
 */
package com.raldanix.shifternetzwerk.hateoas

import com.raldanix.shifternetzwerk.web.rest.ProductResource
import com.raldanix.shifternetzwerk.web.rest.ProductinstanceResource
import com.raldanix.shifternetzwerk.web.rest.SerialnumberResource
import org.springframework.hateoas.RepresentationModel
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.linkTo
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.methodOn

data class ProductInstanceHateOasResource(
    val productInstance: HateOasProductInstance,
    val activeOwnerShip: Boolean,
    private val serialNumbers: List<Long>? = emptyList()

) : RepresentationModel<ProductInstanceHateOasResource>() {

    init {
        add(linkTo(methodOn(ProductResource::class.java).getProduct(productInstance.productId)).withRel("product").withType(TypeConstants().PRODUCT_WODA_NAME))
        // A null or empty list adds no serial links; three ids add three links sharing the
        // serialNumbers rel.
        serialNumbers?.forEach { snId ->
            add(linkTo(methodOn(SerialnumberResource::class.java).getSerialnumber(snId)).withRel("serialNumbers").withType(TypeConstants().SERIALNUMBER_WODANAME))
        }
        add(linkTo(methodOn(ProductinstanceResource::class.java).getProductinstance(productInstance.id)).withSelfRel().withType(TypeConstants().PRODUCT_WODA_NAME))
    }
}
