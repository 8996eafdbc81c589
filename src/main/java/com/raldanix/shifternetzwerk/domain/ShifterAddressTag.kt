/*
 * Pairs an address id with an address tag id.
 */
package com.raldanix.shifternetzwerk.domain

data class ShifterAddressTag(
        val addressId : Long,
        val adressTagId : Long,
)
