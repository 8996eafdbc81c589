/*
 * Carries the product group resource list that sits inside ProductGroupHateOasList's _embedded
 * field.
 */
package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.hateoas.ProductGroupHateOasResource

data class ProductGroups(val productgroups: List<ProductGroupHateOasResource>)
