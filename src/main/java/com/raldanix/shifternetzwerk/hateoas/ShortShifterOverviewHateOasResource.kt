/*
 * Wraps a ShortShifterOverview as a Spring HATEOAS model whose links are all built once, in init.
 * When addProdLink is true it adds one "product" link per distinct product id across every
 * service, then it always adds a self link to the open shifter endpoint. Each link is typed with a
 * TypeConstants string, and @Relation names collections of these "shifters".
 */
package com.raldanix.shifternetzwerk.hateoas

import com.raldanix.shifternetzwerk.service.ShortShifterOverview
import com.raldanix.shifternetzwerk.web.orest.ShifterOpenResourceResource
import com.raldanix.shifternetzwerk.web.rest.ProductResource
import org.springframework.hateoas.RepresentationModel
import org.springframework.hateoas.server.core.Relation
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.linkTo
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.methodOn

@Relation(collectionRelation = "shifters")
data class ShortShifterOverviewHateOasResource(val shortShifterOverview: ShortShifterOverview, private val addProdLink: Boolean) : RepresentationModel<ShortShifterOverviewHateOasResource>() {
    init {
        if (addProdLink) {

            // The HashSet gives one link per product id even when several services list it; link
            // order follows set iteration, not service order.
            val prods: HashSet<Long> = HashSet()
            for (service in shortShifterOverview.services) {
                prods.addAll(service.prods)
            }
            for (prod in prods) {
                this.add(
                    linkTo(
                        methodOn(ProductResource::class.java).getProduct(prod)
                    ).withRel("product").withType(
                        TypeConstants().PRODUCT_WODA_NAME
                    ))
            }
        }
        this.add(
            linkTo(
                methodOn(ShifterOpenResourceResource::class.java).getShifter(shortShifterOverview.id)
            ).withSelfRel().withType(
                TypeConstants().ShortShifterOverview_WODA_NAME
            ))
    }
}
