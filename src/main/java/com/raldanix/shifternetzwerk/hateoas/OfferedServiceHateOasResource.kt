/*
 * Wraps an Offeredservice as a HATEOAS model whose constructor adds links to its product group,
 * each of its products, its shifter and itself, in that order. The group and shifter links are
 * skipped when that relation or its id is null. A product or service without an id throws
 * NullPointerException instead.
 */
package com.raldanix.shifternetzwerk.hateoas

import com.raldanix.shifternetzwerk.domain.Offeredservice
import com.raldanix.shifternetzwerk.web.rest.OfferedserviceResource
import com.raldanix.shifternetzwerk.web.rest.ProductResource
import com.raldanix.shifternetzwerk.web.rest.ProductgroupResource
import com.raldanix.shifternetzwerk.web.rest.ShifterResource
import org.springframework.hateoas.RepresentationModel
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder

data class OfferedServiceHateOasResource(val offeredservice: Offeredservice) : RepresentationModel<OfferedServiceHateOasResource>() {

    init {
        //Add Productgroup to the Offeredservice
        offeredservice.productgroup?.id?.let {
            // methodOn only records the getProductgroup call on a proxy, and linkTo derives the
            // URL from its mapping, so no controller code runs here.
            add(WebMvcLinkBuilder.linkTo(WebMvcLinkBuilder.methodOn(ProductgroupResource::class.java)
                    .getProductgroup(it))
                    .withRel("productgroup").withType(TypeConstants().PRODUCTGROUPWODA_NAME))
        }

        //Add Products in this Offeredservice
        offeredservice.products.forEach {
            // Every product link shares the rel "products", so clients find them together under
            // one name. An empty products collection adds no links.
            add(WebMvcLinkBuilder.linkTo(WebMvcLinkBuilder.methodOn(ProductResource::class.java)
                    .getProduct(it.id!!))
                    .withRel("products").withType(TypeConstants().PRODUCT_WODA_NAME))
        }

        //Add Shifter
        offeredservice.shifter?.id?.let {
            add(WebMvcLinkBuilder.linkTo(WebMvcLinkBuilder.methodOn(ShifterResource::class.java)
                    .getShifter(it))
                    .withRel("shifter").withType(TypeConstants().SHIFTER_WODA_NAME))
        }

        //Add self
        add(WebMvcLinkBuilder.linkTo(WebMvcLinkBuilder.methodOn(OfferedserviceResource::class.java)
                .getOfferedservice(offeredservice.id!!))
                .withSelfRel().withType(TypeConstants().OFFERSERVICE_WODA_NAME))
    }

}
