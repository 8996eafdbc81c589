/*
 * Wraps a Productgroup with one self link to the getProductgroup mapping. A group without an id
 * throws NullPointerException when constructed.
 */
package com.raldanix.shifternetzwerk.hateoas

import com.raldanix.shifternetzwerk.domain.Productgroup
import com.raldanix.shifternetzwerk.web.rest.ProductgroupResource
import org.springframework.hateoas.RepresentationModel
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder

data class ProductGroupHateOasResource(val productGroup: Productgroup) : RepresentationModel<ProductGroupHateOasResource>() {
    init {
        add(WebMvcLinkBuilder.linkTo(WebMvcLinkBuilder.methodOn(ProductgroupResource::class.java).getProductgroup(productGroup.id!!)).withSelfRel().withType(TypeConstants().PRODUCTGROUPWODA_NAME))
    }
}
