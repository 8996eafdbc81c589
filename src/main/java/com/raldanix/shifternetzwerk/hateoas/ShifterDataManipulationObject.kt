/*
 * Holds a shifter's fields as mutable properties, where every field defaults to null except users,
 * which each caller must supply.
 */
package com.raldanix.shifternetzwerk.hateoas

import java.time.LocalDate

data class ShifterDataManipulationObject (var id: Long? = null, var disables: Boolean? = null, var reactivationDate: LocalDate? = null, var business: Boolean? = null, var homepage: String? = null, var companyName: String? = null, var displayName: String? = null, var description: String? = null, var internalDescription: String? = null, var image : ByteArray? = null, var imageContentType: String? = null, var users: Set<String>, var messangerIOR: String? = null ) {

}
