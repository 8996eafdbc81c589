/*
 * Wraps the products list in an _embedded field for the GET /products response.
 */
package com.raldanix.shifternetzwerk.web.rest

data class ProductHateOasList(
        val _embedded: Products
)
