/*
 * Smoke tests on the running application: anonymous access to the open overview, account data and
 * role checks taken from the token, and a second application start on the same database.
 */
package com.raldanix.shifternetzwerk

import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.boot.builder.SpringApplicationBuilder

class StartTest : ApiTest() {

    @Test
    fun `the open overview answers without a token`() {
        val answer = get("/api/shifter/owv")
        assertThat(answer.status).isEqualTo(200)
        // containsExactly also checks order, so links must come before shifters and no other
        // top-level field may appear.
        assertThat(answer.json.fieldNames().asSequence().toList()).containsExactly("links", "shifters")
    }

    @Test
    fun `the account is the token's user, and ROLE_POWERUSER guards the request list`() {
        val account = get("/api/account", "alice").json
        assertThat(account["id"].asText()).isEqualTo(id("alice"))
        assertThat(account["login"].asText()).isEqualTo("alice")
        // The same route answers 403 or 200 depending on the caller's role, and the account route
        // answers 401 without any token.
        assertThat(get("/api/offeredservice-requests", "alice").status).isEqualTo(403)
        assertThat(get("/api/offeredservice-requests", "power").status).isEqualTo(200)
        assertThat(get("/api/account").status).isEqualTo(401)
    }

    @Test
    fun `a second start on the same database is clean`() {
        // Port 0 lets the second context take a free port next to the one already running, and use
        // closes the context after the check.
        SpringApplicationBuilder(ShifternetzwerkApp::class.java)
            .run("--server.port=0", "--spring.datasource.url=jdbc:postgresql://localhost:5432/shifternetzwerk_test").use { assertThat(it.isActive).isTrue() }
    }
}
