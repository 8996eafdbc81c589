/*
 * Groups five nullable boolean access flags into an immutable value with generated equality.
 */
package com.raldanix.shifternetzwerk.security.oauth2

data class Access(
    val manageGroupMembership: Boolean?,
    val view: Boolean?,
    val mapRoles: Boolean?,
    val impersonate: Boolean?,
    val manage: Boolean?,
)
