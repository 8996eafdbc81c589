/*
 * Wraps a possibly null ShifterAdress as a Spring HATEOAS representation, attaching links when the
 * constructor runs. Each tag id becomes a "tags" link, then a "shifter" link and a self link are
 * added, each typed by a TypeConstants value. A null address gives a model with no links.
 */
package com.raldanix.shifternetzwerk.hateoas

import com.raldanix.shifternetzwerk.domain.ShifterAdress
import com.raldanix.shifternetzwerk.web.rest.AddressResource
import com.raldanix.shifternetzwerk.web.rest.AddresstagResource
import com.raldanix.shifternetzwerk.web.rest.ShifterResource
import org.springframework.hateoas.RepresentationModel
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder

data class AdressHateOasResource(val address: ShifterAdress?) : RepresentationModel<AdressHateOasResource>() {

    init {
        // Inside this block the self link unwraps address.id, so an address without an id throws
        // NullPointerException after its tag and shifter links have been added.
        if (address != null) {
            // add the tags to the adress
        for (tagId in address.tags) {
            // methodOn records the getAddresstag call on a proxy without running it, and linkTo
            // turns that call's request mapping into the link URL.
            add(WebMvcLinkBuilder.linkTo(WebMvcLinkBuilder.methodOn(AddresstagResource::class.java)
                    .getAddresstag(tagId))
                    .withRel("tags").withType(TypeConstants().TAG_WODA_NAME))
            }

            // add the shifter to the address
            add(WebMvcLinkBuilder.linkTo(WebMvcLinkBuilder.methodOn(ShifterResource::class.java).getShifter(address.shifterId)).withRel("shifter").withType(TypeConstants().ShortShifterOverview_WODA_NAME))

            // add the address as selflink to the address
           add(WebMvcLinkBuilder.linkTo(WebMvcLinkBuilder.methodOn(AddressResource::class.java).getAddress(address.id!!)).withSelfRel().withType(TypeConstants().ADDRESS_WODA_NAME))
        }
    }

}
