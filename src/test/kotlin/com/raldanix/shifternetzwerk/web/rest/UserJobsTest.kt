package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.ApiTest
import java.net.CookieManager
import java.net.URI
import java.net.URLEncoder
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test

/** Jobs U1-U8. */
class UserJobsTest : ApiTest() {

    @Test
    fun `U1 U3 the account is stored under the token's sub and updated on the next call`() {
        val before = get("/api/infoForLoggedInUser", "ivan").json
        assertThat(before["userProfileId"].asText()).isEqualTo(id("ivan"))
        assertThat(before["shifterId"].isNull).isTrue()
        repeat(2) {
            val account = get("/api/account", "ivan").json
            assertThat(account["id"].asText()).isEqualTo(id("ivan"))
            assertThat(account["login"].asText()).isEqualTo("ivan")
            assertThat(account["lastName"].asText()).isEqualTo("Iwanow")
            assertThat(account["authorities"].map { it.asText() }).containsExactly("ROLE_USER")
        }
        assertThat(jdbc.queryForObject("select count(*) from jhi_user where login = 'ivan'", Long::class.java)).isEqualTo(1L)
        val shifter = newShifter("ivan")
        val after = get("/api/infoForLoggedInUser", "ivan").json
        assertThat(after["userProfileId"].asText()).isEqualTo(id("ivan"))
        assertThat(after["shifterId"].asLong()).isEqualTo(shifter)
    }

    @Test
    fun `U2 users are paged, authorities are for admins, an unknown login is not found`() {
        listOf("alice", "bob", "admin").forEach { get("/api/account", it) }
        val page = get("/api/users?size=2", "bob")
        assertThat(page.json).hasSize(2)
        assertThat(page.headers.firstValue("X-Total-Count").get().toInt()).isGreaterThanOrEqualTo(3)
        assertThat(page.headers.firstValue("Link").get()).contains("rel=\"next\"")
        assertThat(get("/api/users/authorities", "bob").status).isEqualTo(403)
        assertThat(get("/api/users/authorities", "admin").json.map { it.asText() }).contains("ROLE_ADMIN", "ROLE_USER")
        assertThat(get("/api/users/alice", "bob").json["id"].asText()).isEqualTo(id("alice"))
        assertThat(get("/api/users/nobody", "bob").status).isEqualTo(404)
    }

    @Test
    fun `U4 a browser logs in through the oidc registration and logs out`() {
        val browser = HttpClient.newBuilder().cookieHandler(CookieManager()).followRedirects(HttpClient.Redirect.NEVER).build()
        fun send(request: HttpRequest.Builder) = browser.send(request.build(), HttpResponse.BodyHandlers.ofString())
        fun location(response: HttpResponse<String>) = response.headers().firstValue("Location").get()

        val toLogin = location(send(HttpRequest.newBuilder(URI("http://localhost:$port/oauth2/authorization/oidc"))))
        val form = Regex("name=\"(\\w+)\" value=\"([^\"]*)\"").findAll(send(HttpRequest.newBuilder(URI(toLogin))).body())
            .map { it.groupValues[1] to it.groupValues[2] }.toMap() + mapOf("username" to "kim", "password" to "kim")
        val back = location(send(HttpRequest.newBuilder(URI(toLogin.substringBefore("?")))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(form.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, Charsets.UTF_8)}" }))))
        assertThat(send(HttpRequest.newBuilder(URI(back))).statusCode()).isEqualTo(302)
        val account = send(HttpRequest.newBuilder(URI("http://localhost:$port/api/account")))
        assertThat(mapper.readTree(account.body())["login"].asText()).isEqualTo("kim")

        val xsrf = (browser.cookieHandler().get() as CookieManager).cookieStore.cookies.first { it.name == "XSRF-TOKEN" }.value
        val logout = send(HttpRequest.newBuilder(URI("http://localhost:$port/api/logout")).header("X-XSRF-TOKEN", xsrf).POST(HttpRequest.BodyPublishers.noBody()))
        val details = mapper.readTree(logout.body())
        assertThat(details["logoutUrl"].asText()).isEqualTo("$KEYCLOAK/protocol/openid-connect/logout")
        assertThat(details["idToken"].asText()).startsWith("ey")
        assertThat(send(HttpRequest.newBuilder(URI("http://localhost:$port/api/account"))).statusCode()).isEqualTo(401)
    }

    @Test
    fun `U5 U6 user profiles and favourites, only one's own or as power user`() {
        val profile = mapOf("emailAddress" to "judy@example.org", "firstName" to "Judy")
        val created = post("/api/userprofiles", "judy", profile)
        assertThat(created.status).isEqualTo(201)
        assertThat(created.json["id"].asText()).isEqualTo(id("judy"))
        assertThat(post("/api/userprofiles", "judy", profile).status).isEqualTo(400)
        assertThat(post("/api/userprofiles", "leo", profile + ("id" to "x")).status).isEqualTo(400)
        assertThat(post("/api/userprofilesMigration", "leo", mapOf("emailAddress" to "old@example.org")).status).isEqualTo(500)
        assertThat(post("/api/userprofilesMigration", "power", mapOf("emailAddress" to "old@example.org")).json["id"].asText()).isEqualTo("old@example.org")

        val update = profile + ("id" to id("judy")) + ("lastName" to "Jansen")
        assertThat(put("/api/userprofiles", "bob", update).status).isEqualTo(401)
        assertThat(put("/api/userprofiles", "judy", profile).status).isEqualTo(400)
        assertThat(put("/api/userprofiles", "judy", update).json["lastName"].asText()).isEqualTo("Jansen")
        assertThat(get("/api/userprofiles/${id("judy")}", "bob").status).isEqualTo(401)
        assertThat(get("/api/userprofiles/${id("judy")}", "power").json["person"]["lastName"].asText()).isEqualTo("Jansen")

        val first = newShifter("alice", "Favourite 1")
        val second = newShifter("bob", "Favourite 2")
        fun favourite(path: String, shifter: Long, user: String = "judy") = put("/api/userprofiles/favourite/$path", user, mapOf("userProfileId" to id("judy"), "shifterId" to shifter))
        favourite("add", first)
        assertThat(favourite("add", second).json["person"]["favourites"].map { it.asLong() }).containsExactlyInAnyOrder(first, second)
        assertThat(favourite("remove", first).json["person"]["favourites"].map { it.asLong() }).containsExactly(second)
        assertThat(favourite("add", 987654321).status).isEqualTo(404)
        assertThat(favourite("add", first, "bob").status).isEqualTo(401)
        assertThat(get("/api/userprofiles/${id("judy")}", "judy").json["person"]["favourites"].map { it.asLong() }).containsExactly(second)

        assertThat(delete("/api/userprofiles/${id("judy")}", "bob").status).isEqualTo(401)
        assertThat(delete("/api/userprofiles/${id("judy")}", "judy").status).isEqualTo(204)
        assertThat(get("/api/userprofiles/${id("judy")}", "judy").status).isEqualTo(404)
    }

    @Test
    fun `U7 telephone numbers of one's own profile, changed by power users`() {
        post("/api/userprofiles", "mia", mapOf("emailAddress" to "mia@example.org"))
        val number = mapOf("number" to "+49391123456", "userProfileId" to id("mia"), "type" to "MOBILE")
        assertThat(post("/api/telephonenumbers", "bob", number).status).isEqualTo(401)
        assertThat(post("/api/telephonenumbers", "power", number + ("userProfileId" to "nobody")).status).isEqualTo(500)
        val created = post("/api/telephonenumbers", "mia", number)
        assertThat(created.status).isEqualTo(201)
        val tel = created.json["id"].asLong()
        assertThat(get("/api/userprofiles/${id("mia")}", "mia").json["_links"]["telephones"]["href"].asText()).endsWith("/api/telephonenumbers/$tel")

        val links = get("/api/telephonenumbers/$tel", "mia").json["_links"]
        assertThat(links["user"]["href"].asText()).endsWith("/api/userprofiles/${id("mia")}")
        assertThat(links["self"]["href"].asText()).endsWith("/api/telephonenumbers/$tel")
        assertThat(get("/api/telephonenumbers/$tel", "bob").status).isEqualTo(401)

        val update = mapOf("id" to tel, "number" to "+49391654321", "type" to "FIXED_NET", "user" to mapOf("id" to id("mia")))
        assertThat(put("/api/telephonenumbers", "mia", update).status).isEqualTo(403)
        assertThat(put("/api/telephonenumbers", "power", update + ("number" to "12")).status).isEqualTo(400)
        assertThat(put("/api/telephonenumbers", "power", update).json["number"].asText()).isEqualTo("+49391654321")
        assertThat(delete("/api/telephonenumbers/$tel", "bob").status).isEqualTo(401)
        assertThat(delete("/api/telephonenumbers/$tel", "mia").status).isEqualTo(204)
    }

    @Test
    fun `U8 telephone number validations`() {
        checkCrud("/api/telephonenumervalidations", "bob", mapOf("validated" to false, "validationPin" to 1234, "validationDate" to "2026-12-17T10:00:00Z"), "validated" to true)
    }
}
