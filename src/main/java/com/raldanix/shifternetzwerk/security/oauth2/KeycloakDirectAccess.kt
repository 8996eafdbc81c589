/*
 * Fetches user records from the Keycloak admin REST API with a caller-supplied bearer token,
 * either one user by id or many users in a single call. Both methods build a fresh RestTemplate
 * with a logging interceptor, send a JSON GET and parse the body with a Jackson mapper that
 * ignores unknown properties. The base URL and realm come from the injected configuration. Errors
 * are logged and turned into null or an empty map rather than thrown.
 */
package com.raldanix.shifternetzwerk.security.oauth2

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.raldanix.shifternetzwerk.config.KeyCloakConfiguration
import com.raldanix.shifternetzwerk.service.RestTemplateLoggingInterceptor
import org.slf4j.LoggerFactory
import org.springframework.http.HttpEntity
import org.springframework.http.HttpHeaders
import org.springframework.http.HttpMethod
import org.springframework.http.MediaType
import org.springframework.web.client.RestTemplate

class KeycloakDirectAccess(private val keyCloakConfiguration: KeyCloakConfiguration) {
    val log = LoggerFactory.getLogger(javaClass)
    fun getUserData(accessToken: String, userId: String): KeyCloakUserData? {
        try {
            val rt = RestTemplate()
            rt.interceptors.add(RestTemplateLoggingInterceptor())
            val headers = HttpHeaders()
            headers.contentType = MediaType.APPLICATION_JSON
            headers.accept = listOf(MediaType.APPLICATION_JSON)
            headers.set("Authorization", "Bearer $accessToken")
            val entity = HttpEntity("", headers)
            val url = keyCloakConfiguration.url + "/admin/realms/" + keyCloakConfiguration.realm + "/users/" + userId;
            log.info("Url:" + url)
            val result = rt.exchange(url, HttpMethod.GET, entity, String::class.java)
            log.info("result:" + result.statusCodeValue)
            // Default RestTemplate error handling throws on 4xx and 5xx, so those reach the catch
            // block; this branch covers any other non-2xx status.
            if (!result.statusCode.is2xxSuccessful) {
                log.error("$url : ${result.statusCodeValue} ${result.body}")
                return null
            }
            val om=jacksonObjectMapper()
            // Lets the response carry fields that KeyCloakUserData does not declare.
            om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);
            return om.readValue(result.body,KeyCloakUserData::class.java)
        } catch (e: Exception) {
            // Network, status and parsing exceptions all end here and yield null.
            log.error("error get Userdata:${userId} " + e.message)
        }
        return null
    }
    fun getUsersData(accessToken: String): Map<String,KeyCloakUserData> {
        try {
            val rt = RestTemplate()
            rt.interceptors.add(RestTemplateLoggingInterceptor())
            val headers = HttpHeaders()
            headers.contentType = MediaType.APPLICATION_JSON
            headers.accept = listOf(MediaType.APPLICATION_JSON)
            headers.set("Authorization", "Bearer $accessToken")
            val entity = HttpEntity("", headers)
            // Keycloak returns at most max users per call, so only up to 10000 are fetched.
            val url = keyCloakConfiguration.url + "/admin/realms/" + keyCloakConfiguration.realm + "/users?max=10000";
            log.info("Url:" + url)
            val result = rt.exchange(url, HttpMethod.GET, entity, String::class.java)
            log.info("result:" + result.statusCodeValue)
            if (!result.statusCode.is2xxSuccessful) {
                log.error("$url : ${result.statusCodeValue} ${result.body}")
                return mapOf()
            }
            val om=jacksonObjectMapper()
            om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);
            // Keys the list by id; if two entries share an id, toMap keeps the later one. A null
            // body makes !! throw, which the catch turns into an empty map.
            return om.readValue(result.body!!,object: TypeReference<List<KeyCloakUserData>>(){}).map{it.id to it}.toMap()
        } catch (e: Exception) {
            log.error("error get Userdatas: " + e.message)
        }
        return mapOf()
    }
}
