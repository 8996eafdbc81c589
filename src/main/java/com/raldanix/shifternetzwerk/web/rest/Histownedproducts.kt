/*
 * Holds a list of HATEOAS resources under the field productgroups.
 */
package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.hateoas.HistownedproductHateOasResource

data class Histownedproducts(
    val productgroups: List<HistownedproductHateOasResource>,
)
