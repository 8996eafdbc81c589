package com.raldanix.shifternetzwerk.config

import org.springframework.beans.factory.annotation.Value
import org.springframework.context.annotation.Configuration

/**
 * Where Keycloak is and the admin account the service logs in with, read from the settings.
 */
@Configuration
class KeyCloakConfiguration(
    @Value("\${keycloak.url}") val url: String,
    @Value("\${keycloak.realm}") val realm: String,
    @Value("\${keycloak.admin-name}") val adminName: String,
    @Value("\${keycloak.admin-pwd}") val adminPwd: String
)
