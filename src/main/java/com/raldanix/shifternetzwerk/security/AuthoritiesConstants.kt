/*
 * Role names used for authority checks; each keeps the ROLE_ prefix, which claim-based role
 * filtering requires.
 */
package com.raldanix.shifternetzwerk.security

const val ADMIN = "ROLE_ADMIN"
const val USER = "ROLE_USER"
const val ANONYMOUS = "ROLE_ANONYMOUS"

const val POWERUSER = "ROLE_POWERUSER"
