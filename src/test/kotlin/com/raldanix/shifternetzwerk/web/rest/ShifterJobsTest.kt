/*
 * Tests shifter profiles, their addresses and tags, and the public overview of shifters, through
 * the ApiTest HTTP helpers and direct SQL. The overview test builds shifters that do and do not
 * qualify, a service plus a visible address, and checks that the full and short overview endpoints
 * agree. Other tests check who may create, change or delete a shifter or address, the display id
 * sequence that skips blocked values, and how an update replaces the whole address set.
 */
package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.ApiTest
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test

/** Jobs O1-O2 and S1-S10. */
class ShifterJobsTest : ApiTest() {

    /**
     * Reads the ids of an overview answer; get is called without a user here.
     */
    private fun overviewIds(path: String = "/api/shifter/owv") = get(path).json["shifters"].map { it["id"].asLong() }

    @Test
    fun `O1 O2 the overview lists shifters with a service and a meeting point, and finds the others directly`() {
        // One visible address with known coordinates and one hidden address; only the visible one
        // may appear in coords.
        val listed = newShifter("alice", "Listed", address(lat = 48.5, lng = 11.25), address(visible = false))
        val product = productIds().first()
        // addService attaches a REPAIR service with one product, which puts the shifter in the
        // overview.
        assertThat(put("/api/shifters/$listed/addService", "alice", mapOf("serviceType" to "REPAIR", "products" to listOf(mapOf("id" to product)))).status).isEqualTo(200)
        // Shifters that must stay out: one with an address but no service, and one with neither.
        val noService = newShifter("bob", "No service", address())
        val helper = newShifter("carol", "Reviewer")
        // One helpful review gives the listed shifter a rating of 1.
        assertThat(post("/api/reviews", "carol", mapOf("helpful" to true, "shifterAboutId" to listed)).status).isEqualTo(201)

        // Both overview forms must agree on the coordinates, the lower-case service name, the
        // product ids, the rating, and a display id of SID plus seven digits.
        for (path in listOf("/api/shifter/owv", "/api/shifter/owv/short")) {
            val entry = get(path, "dave").json["shifters"].single { it["id"].asLong() == listed }
            assertThat(entry["coords"].map { it["lat"].asDouble() to it["lng"].asDouble() }).containsExactly(48.5 to 11.25)
            assertThat(entry["services"].single()["name"].asText()).isEqualTo("repair")
            assertThat(entry["services"].single()["prods"].map { it.asLong() }).containsExactly(product)
            assertThat(entry["rating"].asInt()).isEqualTo(1)
            assertThat(entry["shifterdisplayId"].asText()).matches("SID\\d{7}")
            assertThat(overviewIds(path)).doesNotContain(noService, helper)
        }
        // Single lookups also find a shifter missing from the list, and an unknown id answers 404.
        val one = get("/api/shifter/owv/$listed").json
        assertThat(one["_links"]["self"]["href"].asText()).endsWith("/api/shifter/owv/$listed")
        assertThat(one["_links"]["product"]["href"].asText()).endsWith("/api/products/$product")
        assertThat(get("/api/shifter/owv/$noService").json["shortShifterOverview"]["nick"].asText()).isEqualTo("No service")
        assertThat(get("/api/shifter/owv/987654321").status).isEqualTo(404)

        // Another user's delete is a 401; the owner's is a 204, after which the shifter is gone
        // from the overview.
        assertThat(delete("/api/shifters/$listed", "bob").status).isEqualTo(401)
        assertThat(delete("/api/shifters/$listed", "alice").status).isEqualTo(204)
        assertThat(overviewIds()).doesNotContain(listed)
    }

    @Test
    fun `S1 S2 create for oneself or as power user, with a display id that skips blocked values`() {
        // Draws the next sequence value and blocks the one after it, so the creation below draws
        // last+1, finds it blocked and must take last+2; for example last 41 blocks SID0000042 and
        // expects SID0000043.
        val last = jdbc.queryForObject("select nextval('shifter_display_id_seq')", Long::class.java)!!
        jdbc.update("insert into blocked_shifter_id (blocked_id) values (?)", "SID%07d".format(last + 1))
        // The user profile is posted before the shifter, and its first name is read back
        // afterwards.
        post("/api/userprofiles", "erin", mapOf("firstName" to "Erin"))
        val created = post("/api/shifters", "erin", mapOf("displayName" to "Erin", "users" to listOf(mapOf("id" to id("erin")))))
        assertThat(created.status).isEqualTo(201)
        val shifter = get("/api/shifters/${created.json["id"]}", "erin").json["shifter"]
        assertThat(shifter["shifterdisplayId"].asText()).isEqualTo("SID%07d".format(last + 2))
        assertThat(get("/api/userprofiles/${id("erin")}", "erin").json["person"]["firstName"].asText()).isEqualTo("Erin")

        val forFrank = mapOf("displayName" to "Frank", "users" to listOf(mapOf("id" to id("frank"))))
        // Creating a shifter for another user needs the power user, otherwise 401; on the Migr
        // endpoint a non-power user gets 500.
        assertThat(post("/api/shifters", "erin", forFrank).status).isEqualTo(401)
        assertThat(post("/api/shifters", "power", forFrank).status).isEqualTo(201)
        assertThat(post("/api/shiftersMigr", "erin", forFrank).status).isEqualTo(500)
        assertThat(post("/api/shiftersMigr", "power", forFrank).status).isEqualTo(201)
        // A POST carrying an id is refused with 400.
        assertThat(post("/api/shifters", "power", forFrank + ("id" to 5)).status).isEqualTo(400)
    }

    @Test
    fun `S3 S4 an update replaces the addresses, and the shifter answers its links and ratings`() {
        val id = newShifter("gina", "Gina", address())
        // Keeps the single address id, so the test can show that the update replaces addresses
        // rather than merging them.
        val old = get("/api/shifters/$id", "gina").json["shifter"]["adresses"].single().asLong()
        val body = mapOf("id" to id, "displayName" to "Gina 2", "users" to listOf(mapOf("id" to id("gina"))), "adresses" to listOf(address(lat = 50.0), address(lat = 51.0)))
        // Another user gets 401, and the owner's PUT without an id gets 400.
        assertThat(put("/api/shifters", "bob", body).status).isEqualTo(401)
        assertThat(put("/api/shifters", "gina", body - "id").status).isEqualTo(400)
        assertThat(put("/api/shifters", "gina", body).status).isEqualTo(200)

        val other = newShifter("hank", "Hank")
        // Reviews in both directions: ratingSelf counts the one about this shifter, and
        // ratingOthers holds the one it wrote, linked to its subject.
        post("/api/reviews", "hank", mapOf("helpful" to true, "shifterAboutId" to id))
        post("/api/reviews", "gina", mapOf("helpful" to false, "shifterAboutId" to other))
        val answer = get("/api/shifters/$id", "gina").json
        val shifter = answer["shifter"]
        assertThat(shifter["displayName"].asText()).isEqualTo("Gina 2")
        assertThat(shifter["shifterdisplayId"].asText()).matches("SID\\d{7}")
        assertThat(shifter["adresses"]).hasSize(2)
        assertThat(shifter["adresses"].map { it.asLong() }).doesNotContain(old)
        // The replaced address row is deleted, not merely unlinked.
        assertThat(get("/api/addresses/$old", "gina").status).isEqualTo(404)
        assertThat(shifter["ratingSelf"].asInt()).isEqualTo(1)
        assertThat(shifter["ratingOthers"].single()["links"]["shifterAbout"].asText()).endsWith("/api/shifters/$other")
        assertThat(shifter["histownedproducts"]).isEmpty()
        assertThat(answer["_links"]["adresses"]).hasSize(2)
        assertThat(answer["_links"]["self"]["href"].asText()).endsWith("/api/shifters/$id")
        // Another user may not read the detail (401); an unknown id is a 404.
        assertThat(get("/api/shifters/$id", "bob").status).isEqualTo(401)
        assertThat(get("/api/shifters/987654321", "power").status).isEqualTo(404)

        // An address sent with an existing id keeps that row, and the list then holds only it, so
        // addresses missing from the body are dropped.
        val kept = shifter["adresses"].first().asLong()
        assertThat(put("/api/shifters", "gina", body + ("adresses" to listOf(address() + ("id" to kept)))).status).isEqualTo(200)
        assertThat(get("/api/shifters/$id", "gina").json["shifter"]["adresses"].map { it.asLong() }).containsExactly(kept)
    }

    @Test
    fun `S6 S7 S8 addresses and their tags`() {
        val id = newShifter("dave", "Dave")
        // addService without products still creates a service and answers its id and time.
        val service = put("/api/shifters/$id/addService", "dave", mapOf("serviceType" to "SELL")).json
        assertThat(service["id"].asLong()).isPositive()
        assertThat(service["time"].asText()).isNotBlank()

        val body = address() + ("shifterId" to id)
        // Address writes name the shifter by shifterId; another user writing for it gets 401, and
        // a POST carrying an id gets 400.
        assertThat(post("/api/addresses", "bob", body).status).isEqualTo(401)
        assertThat(post("/api/addresses", "dave", body + ("id" to 1)).status).isEqualTo(400)
        val created = post("/api/addresses", "dave", body)
        assertThat(created.status).isEqualTo(201)
        val address = created.json["address"]["id"].asLong()
        // On the Migr endpoint a non-power user gets 500 and the power user 201.
        assertThat(post("/api/addressesMigr", "bob", body).status).isEqualTo(500)
        assertThat(post("/api/addressesMigr", "power", body).status).isEqualTo(201)
        assertThat(put("/api/addresses", "dave", body).status).isEqualTo(400)
        // Even naming their own shifter, another user cannot take over this address: 401.
        assertThat(put("/api/addresses", "bob", body + ("id" to address) + ("shifterId" to newShifter("bob"))).status).isEqualTo(401)
        assertThat(put("/api/addresses", "dave", body + ("id" to address) + ("city" to "Augsburg")).json["address"]["city"].asText()).isEqualTo("Augsburg")

        val garden = post("/api/addresstags", "dave", mapOf("name" to "garden")).json["id"].asLong()
        val shop = post("/api/addresstags", "dave", mapOf("name" to "shop")).json["id"].asLong()
        // Each call answers the address with its current tag ids.
        fun tags(path: String, tag: Long, target: Long = address) = put("/api/address/tags/$path", "dave", mapOf("addressId" to target, "adressTagId" to tag))
        tags("add", garden)
        assertThat(tags("add", shop).json["address"]["tags"].map { it.asLong() }).containsExactlyInAnyOrder(garden, shop)
        assertThat(tags("remove", garden).json["address"]["tags"].map { it.asLong() }).containsExactly(shop)
        // Removing a tag that is already gone leaves the set unchanged and does not fail.
        assertThat(tags("remove", garden).json["address"]["tags"].map { it.asLong() }).containsExactly(shop)
        assertThat(tags("add", garden, 987654321).status).isEqualTo(404)
        assertThat(put("/api/address/tags/remove", "bob", mapOf("addressId" to address, "adressTagId" to shop)).status).isEqualTo(401)

        val links = get("/api/addresses/$address", "dave").json["_links"]
        assertThat(links["tags"]["href"].asText()).endsWith("/api/addresstags/$shop")
        assertThat(links["shifter"]["href"].asText()).endsWith("/api/shifters/$id")
        assertThat(links["self"]["href"].asText()).endsWith("/api/addresses/$address")
        // The self link also carries a type containing /Address/.
        assertThat(links["self"]["type"].asText()).contains("/Address/")
        assertThat(get("/api/addresses/987654321", "dave").status).isEqualTo(404)
        assertThat(delete("/api/addresses/$address", "bob").status).isEqualTo(401)
        assertThat(delete("/api/addresses/$address", "dave").status).isEqualTo(204)
        assertThat(get("/api/addresses/$address", "dave").status).isEqualTo(404)
    }

    @Test
    fun `S9 S10 address tags and shifter tags`() {
        // The image is sent as a Base64 string and must come back unchanged through the tag's
        // nested shifter.
        val shifter = post("/api/shifters", "bob", mapOf("displayName" to "Bob", "image" to "AQID", "users" to listOf(mapOf("id" to id("bob"))))).json["id"].asLong()
        checkCrud("/api/addresstags", "bob", mapOf("name" to "a"), "name" to "renamed")
        val tag = post("/api/shiftertags", "bob", mapOf("name" to "s", "shifter" to mapOf("id" to shifter))).json["id"].asLong()
        assertThat(get("/api/shiftertags/$tag", "bob").json["shifter"]["image"].asText()).isEqualTo("AQID")
        checkCrud("/api/shiftertags", "bob", mapOf("name" to "s", "shifter" to mapOf("id" to shifter)), "name" to "renamed")
    }
}
