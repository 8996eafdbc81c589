/*
 * Holds one user record read from Keycloak admin JSON; only id is required, other fields may be
 * null.
 */
package com.raldanix.shifternetzwerk.security.oauth2

data class KeyCloakUserData(val id:String,
                            val username:String?,
                            val firstName:String?,
                            val lastName:String?,
                            val email:String?,
                            val attributes: Attributes?)
{
}
