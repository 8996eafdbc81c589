/*
 * Wraps a Histownedproduct so that it serializes with a single self link, built from the
 * getHistownedproduct controller mapping.
 */
package com.raldanix.shifternetzwerk.hateoas

import com.raldanix.shifternetzwerk.domain.Histownedproduct
import com.raldanix.shifternetzwerk.web.rest.HistownedproductResource
import org.springframework.hateoas.RepresentationModel
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder

data class HistownedproductHateOasResource(val histOwnedProduct: Histownedproduct) : RepresentationModel<HistownedproductHateOasResource>() {

    init {
        // The entity's id must be set, because a null id throws NullPointerException during
        // construction.
        add(WebMvcLinkBuilder.linkTo(WebMvcLinkBuilder.methodOn(HistownedproductResource::class.java).getHistownedproduct(histOwnedProduct.id!!)).withSelfRel().withType(TypeConstants().HISTORYOWNEDPRODUCTS_WODA_NAME))
    }

}
