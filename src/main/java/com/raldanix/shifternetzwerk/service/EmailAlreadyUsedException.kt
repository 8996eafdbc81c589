/*
 * Unchecked exception with a fixed message, raised when an email is taken.
 */
package com.raldanix.shifternetzwerk.service

class EmailAlreadyUsedException : RuntimeException("Email is already in use!")
