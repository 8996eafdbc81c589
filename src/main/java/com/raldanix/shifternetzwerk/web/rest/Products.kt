/*
 * Wraps a list of product HATEOAS resources as one response body.
 */
package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.hateoas.ProductHateOasResource

data class Products(val products: List<ProductHateOasResource>)
