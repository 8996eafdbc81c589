package com.raldanix.shifternetzwerk.hateoas

import com.raldanix.shifternetzwerk.web.rest.ProductResource
import com.raldanix.shifternetzwerk.web.rest.ProductgroupResource
import org.springframework.hateoas.RepresentationModel
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.linkTo
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.methodOn

data class ProductHateOasResource(
    val product: ShortProduct
) : RepresentationModel<ProductHateOasResource>() {

    /**
     * Links are added on construction, so every instance carries them: the productgroup link only
     * when the product has a group, the self link always.
     */
    init {
        product.id.let { productId ->
            product.productgroup?.let { add(linkTo(methodOn(ProductgroupResource::class.java).getProductgroup(it.id!!)).withRel("productgroup").withType(TypeConstants().PRODUCTGROUPWODA_NAME)) }
            add(linkTo(methodOn(ProductResource::class.java).getProduct(productId)).withSelfRel().withType(TypeConstants().PRODUCT_WODA_NAME))
        }
    }
}
