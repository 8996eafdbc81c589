/*
 * Wraps an OfferedserviceRequest as a HATEOAS model whose constructor adds links to its product
 * group, each product, its shifter and itself. It uses the same link-building steps as the offered
 * service model, but with the request's own controller and type constant for the self link. A
 * missing group or shifter id skips that link, while a product or request without an id throws
 * NullPointerException.
 */
package com.raldanix.shifternetzwerk.hateoas

import com.raldanix.shifternetzwerk.domain.OfferedserviceRequest
import com.raldanix.shifternetzwerk.web.rest.OfferedserviceRequestResource
import com.raldanix.shifternetzwerk.web.rest.ProductResource
import com.raldanix.shifternetzwerk.web.rest.ProductgroupResource
import com.raldanix.shifternetzwerk.web.rest.ShifterResource
import org.springframework.hateoas.RepresentationModel
import org.springframework.hateoas.server.core.Relation
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder

/**
 * When these models are gathered into a collection, this annotation names the embedded list
 * "products" rather than a name derived from the class.
 */
@Relation(collectionRelation = "products")
data class OfferedServiceRequestOasResource(val offeredserviceRequest: OfferedserviceRequest) : RepresentationModel<OfferedServiceRequestOasResource>() {

    init {
        //Add Productgroup to the OfferedserviceRequest
        offeredserviceRequest.productgroup?.id?.let {
            add(WebMvcLinkBuilder.linkTo(WebMvcLinkBuilder.methodOn(ProductgroupResource::class.java)
                    .getProductgroup(it))
                    .withRel("productgroup").withType(TypeConstants().PRODUCTGROUPWODA_NAME))
        }

        //Add Products in this OfferedserviceRequest
        offeredserviceRequest.products.forEach {
            // One "products" link is added per product. An empty collection adds none.
            add(WebMvcLinkBuilder.linkTo(WebMvcLinkBuilder.methodOn(ProductResource::class.java)
                    .getProduct(it.id!!))
                    .withRel("products").withType(TypeConstants().PRODUCT_WODA_NAME))
        }

        //Add Shifter
        offeredserviceRequest.shifter.id?.let {
            // Only the shifter's id is checked for null here; the shifter reference itself is read
            // without a safe call.
            add(WebMvcLinkBuilder.linkTo(WebMvcLinkBuilder.methodOn(ShifterResource::class.java)
                    .getShifter(it))
                    .withRel("shifter").withType(TypeConstants().SHIFTER_WODA_NAME))
        }

        //Add self
        add(WebMvcLinkBuilder.linkTo(WebMvcLinkBuilder.methodOn(OfferedserviceRequestResource::class.java)
                .getOfferedserviceRequest(offeredserviceRequest.id!!))
                .withSelfRel().withType(TypeConstants().OFFERSERVICEREQUEST_WODA_NAME))
    }

}
