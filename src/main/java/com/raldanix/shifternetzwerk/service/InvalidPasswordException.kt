/*
 * Unchecked exception with a fixed message, raised when a password is rejected.
 */
package com.raldanix.shifternetzwerk.service

class InvalidPasswordException : RuntimeException("Incorrect password")
