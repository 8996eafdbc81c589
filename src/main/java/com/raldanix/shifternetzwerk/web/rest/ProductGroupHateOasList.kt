/*
 * Models a HAL-style list body, with product groups nested under an _embedded property.
 */
package com.raldanix.shifternetzwerk.web.rest

data class ProductGroupHateOasList(val _embedded: ProductGroups) {
}
