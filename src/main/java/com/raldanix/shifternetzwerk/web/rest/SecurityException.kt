/*
 * Authentication failure that keeps its message in msg as well as in the superclass.
 */
package com.raldanix.shifternetzwerk.web.rest

import org.springframework.security.core.AuthenticationException

class SecurityException(val msg: String) : AuthenticationException(msg)
