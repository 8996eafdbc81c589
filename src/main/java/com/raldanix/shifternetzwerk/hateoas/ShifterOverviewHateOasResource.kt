/*
 * Wraps a shifter domain object as a Spring HATEOAS representation and attaches all its links
 * during construction. The init block walks five id collections on the shifter. For each id it
 * builds a link to the matching REST controller's getter, tagged with a rel name and a type string
 * from TypeConstants. A self link to the shifter's own resource is added last. Links are computed
 * only once, so later changes to the shifter's collections do not show up in this model.
 */
package com.raldanix.shifternetzwerk.hateoas

import com.raldanix.shifternetzwerk.web.rest.AddressResource
import com.raldanix.shifternetzwerk.web.rest.HistownedproductResource
import com.raldanix.shifternetzwerk.web.rest.OfferedserviceRequestResource
import com.raldanix.shifternetzwerk.web.rest.OfferedserviceResource
import com.raldanix.shifternetzwerk.web.rest.ShifterResource
import com.raldanix.shifternetzwerk.web.rest.ShiftertagResource
import org.springframework.hateoas.RepresentationModel
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder

data class ShifterOverviewHateOasResource(
    val shifter: ShifterHateOasDomainObject
) : RepresentationModel<ShifterOverviewHateOasResource>() {

    init {
        // methodOn records the getShiftertag call on a proxy instead of running the controller,
        // and linkTo turns that mapping plus tagId into a URI. This gives one "tags" link per id,
        // and an empty collection adds none.
        shifter.tags
            .forEach { tagId ->
                val link = WebMvcLinkBuilder
                    .linkTo(
                        WebMvcLinkBuilder.methodOn(ShiftertagResource::class.java)
                            .getShiftertag(tagId)
                    )
                    .withRel("tags").withType(TypeConstants().TAG_WODA_NAME)
                add(link)
            }

        // Same pattern for each address id, with the rel spelled "adresses" to match the property
        // name.
        shifter.adresses
            .forEach { addressId ->
                val link = WebMvcLinkBuilder
                    .linkTo(
                        WebMvcLinkBuilder.methodOn(AddressResource::class.java)
                            .getAddress(addressId)
                    )
                    .withRel("adresses").withType(TypeConstants().ADDRESS_WODA_NAME)
                add(link)
            }

        // Each historical owned product id gets a "histownedproducts" link to
        // HistownedproductResource.
        shifter.histownedproducts
            .forEach { histownedproductId ->
                val link = WebMvcLinkBuilder
                    .linkTo(
                        WebMvcLinkBuilder.methodOn(HistownedproductResource::class.java)
                            .getHistownedproduct(histownedproductId)
                    )
                    .withRel("histownedproducts").withType(TypeConstants().HISTORYOWNEDPRODUCTS_WODA_NAME)
                add(link)
            }

        // Each offered service request id links to OfferedserviceRequestResource under the rel
        // "offeredServiceRequests".
        shifter.offeredServiceRequests
            .forEach { requestId ->
                val link = WebMvcLinkBuilder
                    .linkTo(
                        WebMvcLinkBuilder.methodOn(OfferedserviceRequestResource::class.java)
                            .getOfferedserviceRequest(requestId)
                    )
                    .withRel("offeredServiceRequests").withType(TypeConstants().OFFERSERVICEREQUEST_WODA_NAME)
                add(link)
            }

        // Each offered service id links to OfferedserviceResource under the rel "offeredServices".
        shifter.offeredServices
            .forEach { offeredServiceId ->
                val link = WebMvcLinkBuilder
                    .linkTo(
                        WebMvcLinkBuilder.methodOn(OfferedserviceResource::class.java).getOfferedservice(offeredServiceId)
                    )
                    .withRel("offeredServices").withType(TypeConstants().OFFERSERVICE_WODA_NAME)
                add(link)
            }

        // withSelfRel assigns the rel "self", and shifter.id is passed to getShifter unchanged.
        val ownlink = WebMvcLinkBuilder
            .linkTo(WebMvcLinkBuilder.methodOn(ShifterResource::class.java).getShifter(shifter.id)).withSelfRel()
            .withType(TypeConstants().SHIFTER_WODA_NAME)
        add(ownlink)
    }
}
