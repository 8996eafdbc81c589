/*
 * Base for HTTP-level tests. Spring boots the whole application on a random port against the test
 * database, and subclasses drive it through call and its get, post, put and delete shortcuts. A
 * call with a user name fetches a bearer token for that user once and caches it in the companion
 * object, so all test classes in one JVM reuse it. Helpers build address bodies, create shifters
 * as the power user, run a full create, update, read and delete round, and wait for the seeded
 * products.
 */
package com.raldanix.shifternetzwerk

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import java.net.URI
import java.net.URLEncoder
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import org.assertj.core.api.Assertions.assertThat
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.boot.web.server.LocalServerPort
import org.springframework.jdbc.core.JdbcTemplate

/**
 * Starts the application on the test database and calls it over HTTP, with bearer tokens from
 * the Keycloak stand-in that services.sh starts.
 */
@SpringBootTest(
    webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
    properties = ["spring.datasource.url=jdbc:postgresql://localhost:5432/shifternetzwerk_test"]
)
/**
 * Abstract so JUnit runs only the subclasses. All of them share the same Spring test settings,
 * which lets Spring's test context cache reuse one running application.
 */
abstract class ApiTest {

    /**
     * Injected with the port the embedded server actually bound. Every URL in call is built from
     * it, so it is only usable once Spring has set up the test instance.
     */
    @LocalServerPort
    var port: Int = 0

    @Autowired
    lateinit var jdbc: JdbcTemplate

    class Answer(val status: Int, val body: String, val headers: java.net.http.HttpHeaders) {
        /**
         * Parses the body anew on each read, so a test that checks only status never needs a JSON
         * body.
         */
        val json: JsonNode get() = mapper.readTree(body)
    }

    fun call(method: String, path: String, user: String?, body: Any? = null): Answer {
        // A String body is sent as it is, which lets tests send raw JSON. Any other non-null body
        // is written by mapper, for example mapOf("id" to 5) becomes {"id":5}, and null sends no
        // body.
        val json = if (body == null || body is String) body as String? else mapper.writeValueAsString(body)
        // The JSON Content-Type header is set even when no body goes out.
        val request = HttpRequest.newBuilder(URI("http://localhost:$port$path"))
            .method(method, if (json == null) HttpRequest.BodyPublishers.noBody() else HttpRequest.BodyPublishers.ofString(json))
            .header("Content-Type", "application/json")
        // Without a user no Authorization header is sent, which is how tests get the 401 answers.
        if (user != null) request.header("Authorization", "Bearer ${token(user)}")
        // Blocks until the whole answer is read as a string. Error statuses come back in Answer
        // instead of being thrown.
        val response = client.send(request.build(), HttpResponse.BodyHandlers.ofString())
        return Answer(response.statusCode(), response.body(), response.headers())
    }

    /**
     * get defaults to no user, so get(path) is an anonymous call. post needs a body, put may leave
     * it out, and delete never sends one.
     */
    fun get(path: String, user: String? = null) = call("GET", path, user)
    fun post(path: String, user: String?, body: Any) = call("POST", path, user, body)
    fun put(path: String, user: String?, body: Any? = null) = call("PUT", path, user, body)
    fun delete(path: String, user: String?) = call("DELETE", path, user)

    /** A new shifter of the given user, made by the power user; its id. */
    fun newShifter(user: String, name: String = "$user's shop", vararg adresses: Map<String, Any?>): Long =
        post("/api/shifters", "power", mapOf("displayName" to name, "users" to listOf(mapOf("id" to id(user))), "adresses" to adresses))
            .json["id"].asLong()

    /**
     * Street, postcode, city and country are fixed; only visibility and the coordinates change
     * from call to call.
     */
    fun address(visible: Boolean = true, lat: Double = 48.1, lng: Double = 11.5) = mapOf(
        "street" to "Gartenweg 3", "zipCode" to "80331", "city" to "München", "country" to "DE",
        "lat" to lat, "lng" to lng, "visibleasmeetingpoint" to visible
    )

    /**
     * The CRUD routes of an entity: create (refused with an id), update (refused without one) with
     * the given change, list, read, delete; the id it had.
     */
    fun checkCrud(path: String, user: String, body: Map<String, Any?>, change: Pair<String, Any>): Long {
        // The id the server assigns on this create drives every later step.
        val id = post(path, user, body).json["id"].asLong()
        // A create that carries an id, such as body + ("id" to 7), must be refused with 400.
        assertThat(post(path, user, body + ("id" to id)).status).isEqualTo(400)
        // An update whose body has no id is refused with 400 as well.
        assertThat(put(path, user, body).status).isEqualTo(400)
        // The change is laid over the body and the id. Comparing asText with toString checks
        // numbers, booleans and strings alike: 3 compares "3" with "3", and true compares "true"
        // with "true".
        assertThat(put(path, user, body + ("id" to id) + change).json[change.first].asText()).isEqualTo(change.second.toString())
        // The list route answers a JSON array, and the new id must be among its entries.
        assertThat(get(path, user).json.map { it["id"].asLong() }).contains(id)
        // Reading by id must show the changed value, which proves the update was stored and not
        // only echoed back.
        assertThat(get("$path/$id", user).json[change.first].asText()).isEqualTo(change.second.toString())
        // Delete answers 204, and a later read of the same id answers 404.
        assertThat(delete("$path/$id", user).status).isEqualTo(204)
        assertThat(get("$path/$id", user).status).isEqualTo(404)
        return id
    }

    /** The ids of the products that the initial migration stores. */
    fun productIds(): List<Long> {
        // Tries up to 100 times, 100 ms apart (about 10 s), and returns the first non-empty list.
        repeat(100) {
            // The list is a HAL page, so each id sits at _embedded.products[i].product.id.
            val ids = get("/api/products", "alice").json["_embedded"]["products"].map { it["product"]["id"].asLong() }
            if (ids.isNotEmpty()) return ids
            Thread.sleep(100)
        }
        // error throws IllegalStateException and fails the calling test.
        error("the initial migration stored no products")
    }

    companion object {
        /**
         * One mapper and one HttpClient serve every test and every token request.
         */
        val mapper = jacksonObjectMapper()
        val client: HttpClient = HttpClient.newHttpClient()
        /**
         * Base of the realm; the token endpoint below it must answer before any call with a user.
         */
        const val KEYCLOAK = "http://127.0.0.1:8180/realms/shifter"
        /**
         * Order matters, because a user's position in this list gives its id in id().
         */
        private val users = listOf("admin", "power", "alice", "bob", "carol", "dave", "erin", "frank", "gina", "hank", "ivan", "judy", "kim", "leo", "mia", "ned", "olga", "paul", "quinn")
        /**
         * Access tokens by login, filled by token() and kept for the rest of the JVM run.
         */
        private val tokens = mutableMapOf<String, String>()

        /** The Keycloak id of a user of stubs/keycloak/users.txt. */
        fun id(user: String): String {
            // Example: "power" has index 1, so n = 2.
            val n = users.indexOf(user) + 1
            // %04d and %012d zero-pad n, so n = 2 gives "0a5e7c1e-0002-4000-8000-000000000002".
            return "0a5e7c1e-%04d-4000-8000-%012d".format(n, n)
        }

        /**
         * getOrPut runs the token request only on the first call for each user.
         */
        fun token(user: String): String = tokens.getOrPut(user) {
            // Password-grant form for the web_app client; only the password value is URL-encoded.
            val form = "grant_type=password&client_id=web_app&username=$user&password=" + URLEncoder.encode(user, Charsets.UTF_8)
            val request = HttpRequest.newBuilder(URI("$KEYCLOAK/protocol/openid-connect/token"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build()
            // Only access_token is kept from the token answer.
            mapper.readTree(client.send(request, HttpResponse.BodyHandlers.ofString()).body())["access_token"].asText()
        }
    }
}
