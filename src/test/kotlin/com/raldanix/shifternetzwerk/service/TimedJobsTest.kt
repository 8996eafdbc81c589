/*
 * Runs the scheduled jobs as plain method calls on the beans of the running context inherited from
 * ApiTest, then checks their effects through JDBC, repositories and the services themselves. The
 * Keycloak job test deletes users through Keycloak's REST API and runs the deletion schedule. It
 * then counts this process's established sockets to the Keycloak port before and after repeated
 * client calls, so a client that leaves connections open makes the count grow. The schedule test
 * only checks that the job is registered with a ScheduledTaskHolder; it never runs it.
 */
package com.raldanix.shifternetzwerk.service

import com.raldanix.shifternetzwerk.ApiTest
import com.raldanix.shifternetzwerk.domain.PersistentAuditEvent
import com.raldanix.shifternetzwerk.repository.PersistenceAuditEventRepository
import java.io.File
import java.net.URI
import java.nio.file.Files
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Instant
import java.time.temporal.ChronoUnit
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.data.domain.Pageable
import org.springframework.scheduling.config.ScheduledTaskHolder

/** Jobs T1-T3, started through their scheduled methods on the running application's beans. */
class TimedJobsTest : ApiTest() {

    @Autowired
    lateinit var keyCloakService: KeyCloakService

    @Autowired
    lateinit var auditEventService: AuditEventService

    @Autowired
    lateinit var persistenceAuditEventRepository: PersistenceAuditEventRepository

    @Autowired
    lateinit var scheduledTaskHolders: List<ScheduledTaskHolder>

    /**
     * Sends a request without a body, carrying the user's bearer token, and returns only the HTTP
     * status; client and token come from ApiTest.
     */
    private fun keycloak(method: String, path: String, user: String) =
        client.send(HttpRequest.newBuilder(URI(path)).header("Authorization", "Bearer ${token(user)}").method(method, HttpRequest.BodyPublishers.noBody()).build(),
            HttpResponse.BodyHandlers.ofString()).statusCode()

    /** This process's open connections to the Keycloak stand-in (port 8180 = 1FF4). */
    private fun keycloakConnections(): Int {
        // Collects the socket inode numbers behind this JVM's file descriptors from their symlink
        // targets of the form socket:[inode]; runCatching turns descriptors that cannot be read,
        // or that close while listing, into nulls, which are dropped.
        val sockets = File("/proc/self/fd").listFiles()!!.mapNotNull { runCatching { Files.readSymbolicLink(it.toPath()).toString() }.getOrNull() }
            .filter { it.startsWith("socket:[") }.map { it.removePrefix("socket:[").removeSuffix("]") }.toSet()
        // Reads the IPv4 and IPv6 tables and drops each header line. It counts rows whose remote
        // address ends in the port, whose state is 01 (established) and whose inode is one of this
        // process's sockets; columns 2, 3 and 9 follow the /proc/net/tcp layout.
        return listOf("tcp", "tcp6").flatMap { File("/proc/net/$it").readLines().drop(1) }.map { it.trim().split(Regex("\\s+")) }
            .count { it[2].endsWith(":1FF4") && it[3] == "01" && it[9] in sockets }
    }

    /**
     * Counts a shifter's offered services directly in the database, bypassing the REST layer.
     */
    private fun services(shifter: Long) = jdbc.queryForObject("select count(*) from offeredservice where shifter_id = ?", Long::class.java, shifter)

    @Test
    fun `T1 users deleted today by an admin or by themselves lose their shifter's offered services`() {
        val product = productIds().first()
        // Maps each login to a new shifter id, so the counts after the schedule can be checked per
        // user.
        val shifters = listOf("olga", "paul", "quinn").associateWith { newShifter(it) }
        shifters.forEach { (user, shifter) ->
            post("/api/offeredservice-requests", user, mapOf("serviceType" to "AMBASSADOR", "productIds" to listOf(product), "productGroupId" to 1, "shifterId" to shifter))
            assertThat(services(shifter)).isEqualTo(1L)
        }
        token("paul")
        // One account is removed by the admin through the admin API and another by its own user;
        // each call must answer 204.
        assertThat(keycloak("DELETE", "http://127.0.0.1:8180/admin/realms/shifter/users/${id("olga")}", "admin")).isEqualTo(204)
        assertThat(keycloak("DELETE", "$KEYCLOAK/account", "paul")).isEqualTo(204)

        // Runs the job synchronously. It must remove the offered services of both deleted users
        // and leave the third user's single service in place.
        keyCloakService.deleteUsersSchedule()

        assertThat(services(shifters["olga"]!!)).isZero()
        assertThat(services(shifters["paul"]!!)).isZero()
        assertThat(services(shifters["quinn"]!!)).isEqualTo(1L)
        assertThat(keyCloakService.isEventToday(System.currentTimeMillis() - 24 * 3600 * 1000)).isTrue()

        // Warm-up round of the calls under test, so the baseline taken below already includes any
        // connections the client keeps pooled.
        keyCloakService.userAttributes(id("quinn"))
        keyCloakService.getUserById(id("quinn"))!!.groups()
        // Collecting garbage and running finalizers first lets unreferenced clients release their
        // sockets, so the baseline counts only connections that are still held.
        System.gc()
        System.runFinalization()
        val open = keycloakConnections()
        // Three more rounds of the same calls; if each round leaked one connection, the count
        // would rise by up to three and the check below would fail.
        repeat(3) {
            keyCloakService.deleteUsersSchedule()
            keyCloakService.userAttributes(id("quinn"))
            keyCloakService.getUserById(id("quinn"))!!.groups()
        }
        // Less-or-equal rather than equal, because idle pooled connections may close between the
        // two counts.
        assertThat(keycloakConnections()).isLessThanOrEqualTo(open)
    }

    @Test
    fun `T2 the overview schedule is registered`() {
        // Collects the tasks of every ScheduledTaskHolder bean; a scheduled method's task prints
        // as its qualified method name, whose ending is matched.
        val scheduled = scheduledTaskHolders.flatMap { it.scheduledTasks }.map { it.task.toString() }
        assertThat(scheduled).anyMatch { it.endsWith("ShifterOverviewSchedule.scheduleCachePutsForCampaigns") }
    }

    @Test
    fun `T3 audit events older than the retention period are removed, the others found`() {
        val now = Instant.now()
        // The events are 31 and 29 days old, so the retention period has to lie between these two
        // ages for one to go and the other to stay.
        val old = persistenceAuditEventRepository.save(PersistentAuditEvent(principal = "alice", auditEventDate = now.minus(31, ChronoUnit.DAYS), auditEventType = "OLD"))
        val recent = persistenceAuditEventRepository.save(
            PersistentAuditEvent(principal = "bob", auditEventDate = now.minus(29, ChronoUnit.DAYS), auditEventType = "RECENT", data = mutableMapOf("remoteAddress" to "127.0.0.1")))

        // Called directly instead of waiting for its schedule.
        auditEventService.removeOldAuditEvents()

        assertThat(persistenceAuditEventRepository.findById(old.id!!)).isEmpty()
        // find maps the stored entity back to an audit event, including its data map.
        val found = auditEventService.find(recent.id!!).get()
        assertThat(found.principal).isEqualTo("bob")
        assertThat(found.type).isEqualTo("RECENT")
        assertThat(found.data).containsEntry("remoteAddress", "127.0.0.1")
        assertThat(auditEventService.findAll(Pageable.unpaged()).content.map { it.type }).contains("RECENT").doesNotContain("OLD")
        // A 30-day window ending now includes the 29-day-old event, while a 2-day window excludes
        // it.
        assertThat(auditEventService.findByDates(now.minus(30, ChronoUnit.DAYS), now, Pageable.unpaged()).content.map { it.principal }).contains("bob")
        assertThat(auditEventService.findByDates(now.minus(2, ChronoUnit.DAYS), now, Pageable.unpaged()).content.map { it.type }).doesNotContain("RECENT")
    }
}
