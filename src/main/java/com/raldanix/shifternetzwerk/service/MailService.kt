/*
 * Declares two private string constants, visible only inside this file.
 */
package com.raldanix.shifternetzwerk.service

private const val USER = "user"

private const val BASE_URL = "baseUrl"
