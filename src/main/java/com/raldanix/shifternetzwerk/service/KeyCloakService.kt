package com.raldanix.shifternetzwerk.service

import com.raldanix.shifternetzwerk.config.KeyCloakConfiguration
import com.raldanix.shifternetzwerk.security.oauth2.KeyCloakUserData
import com.raldanix.shifternetzwerk.security.oauth2.KeycloakDirectAccess
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import javax.annotation.PreDestroy
import org.jboss.resteasy.client.jaxrs.ResteasyClientBuilder
import org.keycloak.admin.client.Keycloak
import org.keycloak.admin.client.KeycloakBuilder
import org.keycloak.admin.client.resource.UserResource
import org.keycloak.representations.idm.AdminEventRepresentation
import org.slf4j.LoggerFactory
import org.springframework.cache.annotation.CacheConfig
import org.springframework.cache.annotation.Cacheable
import org.springframework.scheduling.annotation.Scheduled
import org.springframework.security.core.context.SecurityContextHolder
import org.springframework.stereotype.Service
import org.thymeleaf.util.StringUtils

/**
 * Every Keycloak call but getUserById logs in again with the configured admin credentials, and
 * the two caches named here hold power-user checks and the user map.
 */
@Service
@CacheConfig(cacheNames = ["isPowerUserCache", "keycloakgetUsers"])
class KeyCloakService(
    val keyCloakConfiguration: KeyCloakConfiguration,
    val shifterService: ShifterService,
) {

    /**
     * The first run is 60000 ms after startup, then 600000 ms after each run ends. Any id still
     * found in the events of today and yesterday is passed to deleteUserServices again on every run.
     */
    @Scheduled(fixedDelay = 1000 * 60 * 10, initialDelay = 1000 * 60)
    fun deleteUsersSchedule() {
        val log = LoggerFactory.getLogger(javaClass)
        log.info("start schedule")
        getDeletedUserIdsToday().forEach {
            log.info("found user 2 delete: ${it}")
            shifterService.deleteUserServices(it)
            log.info("Deleted user: ${it}")
        }
        log.info("Schedule finished")

    }

    /**
     * Needs an authenticated context, and the principal name is used as the Keycloak user id.
     */
    fun isCurrentUserPoweruser(): Boolean {
        val name = SecurityContextHolder.getContext().authentication.name
        return isPoweruser(name)
    }

    /**
     * Fetches a fresh admin token on each call, because this result is not cached.
     */
    fun userAttributes(userId: String) :KeyCloakUserData? {
        val dirAccess = KeycloakDirectAccess(keyCloakConfiguration)
        val loginToken = doLogin(keyCloakConfiguration.adminName, keyCloakConfiguration.adminPwd)
        return dirAccess.getUserData(loginToken, userId)
    }

    /**
     * Takes no arguments, so the first result is cached and returned to every later caller.
     */
    @Cacheable(value = ["keycloakgetUsers"])
    fun getAllUserAttributes() : Map<String, KeyCloakUserData> {
        val dirAccess = KeycloakDirectAccess(keyCloakConfiguration)
        val loginToken = doLogin(keyCloakConfiguration.adminName, keyCloakConfiguration.adminPwd)
        return dirAccess.getUsersData(loginToken)
    }


    /**
     * Password grant through the "admin-cli" client; only the access token string is kept.
     */
    private fun doLogin(
        login: String,
        pwd: String,
    ): String {

        val kc: Keycloak = KeycloakBuilder.builder()
            .serverUrl(keyCloakConfiguration.url)
            .realm(keyCloakConfiguration.realm)
            .username(login)
            .password(pwd)
            .clientId("admin-cli")
            .resteasyClient(ResteasyClientBuilder().connectionPoolSize(10).build()).build()

        return kc.use { it.tokenManager().accessTokenString }
    }

    /**
     * Cached per userId, so a group change shows up only when that cache entry is gone.
     */
    @Cacheable(value = ["isPowerUserCache"], key = "#userId")
    fun isPoweruser(
        userId: String,
    ): Boolean {

        // A null user resource counts as not a power user.
        val userById = getUserById(userId) ?: return false
        // Only an exact match on the group name "powerusergroup" among the user's groups counts.
        return userById.groups()
            .any { it.name == "powerusergroup" }
    }

    private var userClient: Keycloak? = null

    @PreDestroy
    fun closeUserClient() {
        userClient?.close()
    }

    /**
     * The returned resource calls through one admin client, built on first use and kept for the
     * service's lifetime, then closed at destroy.
     */
    @Synchronized
    fun getUserById(
        userId: String,
    ): UserResource? {
        val kc: Keycloak = userClient ?: KeycloakBuilder.builder()
            .serverUrl(keyCloakConfiguration.url)
            .realm(keyCloakConfiguration.realm)
            .username(keyCloakConfiguration.adminName)
            .password(keyCloakConfiguration.adminPwd)
            .clientId("admin-cli")
            .resteasyClient(ResteasyClientBuilder().connectionPoolSize(1000).build()).build().also { userClient = it }

        return kc.realm(keyCloakConfiguration.realm)
            .users()?.get(userId)
    }

    /**
     * Admin deletions come first, then self-deletions, and ids found in both lists appear twice.
     */
    fun getDeletedUserIdsToday(): List<String> {
        val result = mutableListOf<String>()
        result.addAll(getDeletedUserIdsTodayByAdmin())
        result.addAll(getDeletedUserIdsTodayByUserEvents())
        return result

    }

    fun getDeletedUserIdsTodayByAdmin(): List<String> {
        val kc: Keycloak = KeycloakBuilder.builder()
            .serverUrl(keyCloakConfiguration.url)
            .realm(keyCloakConfiguration.realm)
            .username(keyCloakConfiguration.adminName)
            .password(keyCloakConfiguration.adminPwd)
            .clientId("admin-cli")
            .resteasyClient(ResteasyClientBuilder().connectionPoolSize(10).build()).build()

        val adminEvents: MutableList<AdminEventRepresentation> =
            kc.use { it.realm(keyCloakConfiguration.realm).adminEvents }

        // Admin deletions of users have a resource path of the form "users/<id>"
        return adminEvents.filter {
            // The constant is the receiver, so a null operationType gives false. For example,
            // "users/abc" yields "abc".
            isEventToday(it.time) &&
                    "DELETE".equals(
                        it.operationType
                    ) && StringUtils.startsWith(
                it.resourcePath,
                "users/"
            )
        }.map { StringUtils.substringAfter(it.resourcePath, "users/") }.toList()
    }

    fun getDeletedUserIdsTodayByUserEvents(): List<String> {
            val kc: Keycloak = KeycloakBuilder.builder()
            .serverUrl(keyCloakConfiguration.url)
            .realm(keyCloakConfiguration.realm)
            .username(keyCloakConfiguration.adminName)
            .password(keyCloakConfiguration.adminPwd)
            .clientId("shifternetzwerk")
            .resteasyClient(ResteasyClientBuilder().connectionPoolSize(10).build()).build()

        val events =
            kc.use { it.realm(keyCloakConfiguration.realm).events }

        // Covers accounts the users deleted themselves, taking the id from the event's userId.
        return events.filter {
            isEventToday(it.time) &&
                    "DELETE_ACCOUNT".equals(
                        it.type
                    )
        }
            .map{it.userId}.toList()
    }

    /**
     * Compares calendar days in the JVM default zone: today or yesterday, so an event after the
     * day's last run is still found by the first run of the next day. An event at 23:30 UTC falls
     * on the next day in a UTC+1 zone.
     */
    fun isEventToday(actionTime: Long) : Boolean {
        val date = Instant.ofEpochMilli(actionTime).atZone(ZoneId.systemDefault()).toLocalDate()
        return !date.isBefore(LocalDate.now().minusDays(1))
    }
}
