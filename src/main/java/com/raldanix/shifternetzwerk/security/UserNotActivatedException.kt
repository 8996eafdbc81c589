/*
 * Authentication exception for a user account that is not activated, with an optional underlying
 * cause.
 */
package com.raldanix.shifternetzwerk.security

import org.springframework.security.core.AuthenticationException

class UserNotActivatedException(message: String, t: Throwable? = null) : AuthenticationException(message, t) {

    companion object {
        private const val serialVersionUID = 1L
    }
}
