/*
 * Holds one String id; as a data class, equality compares that id.
 */
package com.raldanix.shifternetzwerk.hateoas

data class UserProfileHateOasDomainObjekt(val id: String) {
}
