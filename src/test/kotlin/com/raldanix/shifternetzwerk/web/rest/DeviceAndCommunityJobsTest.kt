/*
 * Covers device registration, ownership history and the community endpoints for reviews, messages,
 * mail recipients and alarm signals, over HTTP with the ApiTest helpers. A device is a product
 * instance with several serial numbers. Ownership is a histownedproduct row whose validTo stays
 * null while it is active, and the owner's delete closes that row while the device itself stays
 * readable. Each test creates its own shifters and checks status codes, plus database rows through
 * jdbc where the JSON does not show them.
 */
package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.ApiTest
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test

/** Jobs D1-D5 and M1-M4. */
class DeviceAndCommunityJobsTest : ApiTest() {

    @Test
    fun `D1 D2 D3 D5 devices are registered by power users, found by any serial number, owned and given up`() {
        val product = productIds().first()
        val body = mapOf("productId" to product, "serialNumbers" to listOf("490000000000021", "490000000000022"))
        // The same body from a user other than the power user ends in 500.
        assertThat(post("/api/productinstances", "carol", body).status).isEqualTo(500)
        val created = post("/api/productinstances", "power", body)
        assertThat(created.status).isEqualTo(201)
        val device = created.json["id"].asLong()
        // Serial numbers are stored as serialnumber rows pointing back at the device.
        assertThat(jdbc.queryForList("select name from serialnumber where productinstance_id = ?", String::class.java, device))
            .containsExactlyInAnyOrder("490000000000021", "490000000000022")

        // Lookup by id and lookup by either serial number answer the same document: both numbers,
        // no active ownership yet, and one link per serial number.
        for (path in listOf("/api/productinstances/$device", "/api/productinstances/byImei/490000000000022")) {
            val answer = get(path, "carol").json
            assertThat(answer["productInstance"]["serialNumbers"].map { it.asText() }).containsExactlyInAnyOrder("490000000000021", "490000000000022")
            assertThat(answer["activeOwnerShip"].asBoolean()).isFalse()
            assertThat(answer["_links"]["product"]["href"].asText()).endsWith("/api/products/$product")
            assertThat(answer["_links"]["serialNumbers"]).hasSize(2)
        }
        assertThat(get("/api/productinstances/987654321", "carol").status).isEqualTo(404)
        assertThat(get("/api/productinstances/byImei/000", "carol").status).isEqualTo(404)
        // Before the device has an owner, this user's delete fails with 500.
        assertThat(delete("/api/productinstances/$device", "carol").status).isEqualTo(500)

        val shifter = newShifter("carol")
        // Ownership starts with validFrom set and validTo null; the device then reports an active
        // ownership, and the shifter lists this row as its only owned product.
        val owning = post("/api/histownedproducts", "carol", mapOf("productinstanceId" to device, "shifterId" to shifter))
        assertThat(owning.status).isEqualTo(201)
        assertThat(owning.json["validFrom"].isNull).isFalse()
        assertThat(owning.json["validTo"].isNull).isTrue()
        assertThat(owning.json["productinstance"]["id"].asLong()).isEqualTo(device)
        assertThat(owning.json["shifter"]["id"].asLong()).isEqualTo(shifter)
        assertThat(get("/api/productinstances/byImei/490000000000021", "carol").json["activeOwnerShip"].asBoolean()).isTrue()
        assertThat(get("/api/shifters/$shifter", "carol").json["shifter"]["histownedproducts"].single().asLong()).isEqualTo(owning.json["id"].asLong())

        // A non-owner gets 401. The owner's delete answers 204 but only closes the ownership row
        // by setting valid_to, and the device stays readable with no active ownership.
        assertThat(delete("/api/productinstances/$device", "dave").status).isEqualTo(401)
        assertThat(delete("/api/productinstances/$device", "carol").status).isEqualTo(204)
        assertThat(jdbc.queryForObject("select valid_to is not null from histownedproduct where id = ?", Boolean::class.java, owning.json["id"].asLong())).isTrue()
        assertThat(get("/api/productinstances/$device", "carol").json["activeOwnerShip"].asBoolean()).isFalse()
        post("/api/histownedproducts", "carol", mapOf("productinstanceId" to device, "shifterId" to shifter))
        // After it is owned again, the power user's delete answers 204.
        assertThat(delete("/api/productinstances/$device", "power").status).isEqualTo(204)
    }

    @Test
    fun `D4 D5 serial numbers and ownership history`() {
        checkCrud("/api/serialnumbers", "dave", mapOf("name" to "350000000000031"), "name" to "350000000000032")

        val device = post("/api/productinstances", "power", mapOf("productId" to productIds().first(), "serialNumbers" to listOf("350000000000033"))).json["id"].asLong()
        val shifter = newShifter("dave")
        val body = mapOf("productinstanceId" to device, "shifterId" to shifter)
        val id = post("/api/histownedproducts", "dave", body).json["id"].asLong()
        // A POST carrying an id and a PUT without one are both refused with 400.
        assertThat(post("/api/histownedproducts", "dave", body + ("id" to id)).status).isEqualTo(400)
        assertThat(put("/api/histownedproducts", "dave", body).status).isEqualTo(400)
        // Reads valid_from straight from the table, so the check after the update can show that
        // the update keeps the start of ownership.
        val since = { jdbc.queryForObject("select valid_from from histownedproduct where id = ?", java.sql.Timestamp::class.java, id) }
        val validFrom = since()
        assertThat(put("/api/histownedproducts", "dave", body + ("id" to id)).json["id"].asLong()).isEqualTo(id)
        assertThat(since()).isEqualTo(validFrom)
        // Entries of the list answer sit under productgroups, each wrapping a histOwnedProduct.
        assertThat(get("/api/histownedproducts", "dave").json["productgroups"].map { it["histOwnedProduct"]["id"].asLong() }).contains(id)
        assertThat(get("/api/histownedproducts/$id", "dave").json["_links"]["self"]["href"].asText()).endsWith("/api/histownedproducts/$id")
        assertThat(delete("/api/histownedproducts/$id", "dave").status).isEqualTo(204)
        assertThat(get("/api/histownedproducts/$id", "dave").status).isEqualTo(404)
    }

    @Test
    fun `M1 one review per pair, changed and deleted only by its creator`() {
        val about = newShifter("frank", "Reviewed")
        val creator = newShifter("gina", "Reviewer")
        newShifter("hank", "Other")
        // The creator is not sent; it is taken from the calling user's shifter and returned as
        // shifterCreatorId.
        val created = post("/api/reviews", "gina", mapOf("comment" to "great", "helpful" to true, "shifterAboutId" to about))
        assertThat(created.status).isEqualTo(201)
        assertThat(created.json["shifterCreatorId"].asLong()).isEqualTo(creator)
        val id = created.json["id"].asLong()
        // A second review by the same creator about the same shifter is refused with 417. A
        // different reviewer may still post, and a user with no shifter created here gets 500.
        assertThat(post("/api/reviews", "gina", mapOf("helpful" to false, "shifterAboutId" to about)).status).isEqualTo(417)
        assertThat(post("/api/reviews", "hank", mapOf("helpful" to false, "shifterAboutId" to about)).status).isEqualTo(201)
        assertThat(post("/api/reviews", "ned", mapOf("helpful" to false, "shifterAboutId" to about)).status).isEqualTo(500)

        // Only the creator may change the review: another user's PUT is a 400, as is the creator's
        // PUT without an id.
        val update = mapOf("id" to id, "comment" to "good", "helpful" to false, "shifterAboutId" to about)
        assertThat(put("/api/reviews", "hank", update).status).isEqualTo(400)
        assertThat(put("/api/reviews", "gina", update - "id").status).isEqualTo(400)
        assertThat(put("/api/reviews", "gina", update).json["comment"].asText()).isEqualTo("good")
        assertThat(get("/api/reviews/$id", "hank").json["helpful"].asBoolean()).isFalse()
        assertThat(get("/api/reviews", "hank").json.map { it["id"].asLong() }).contains(id)
        // Deleting follows the same rule: 400 for another user, 204 for the creator.
        assertThat(delete("/api/reviews/$id", "hank").status).isEqualTo(400)
        assertThat(delete("/api/reviews/$id", "gina").status).isEqualTo(204)
        assertThat(get("/api/reviews/$id", "gina").status).isEqualTo(404)
    }

    @Test
    fun `M2 M3 messages are stored with their recipients`() {
        // Recipients are nested in the message body and stored as mail_to rows keyed by
        // message_id.
        val body = mapOf("message" to "hello", "fromUsrId" to "alice", "mailTos" to listOf(mapOf("toUserLoginName" to "bob"), mapOf("toUserLoginName" to "carol")))
        assertThat(post("/api/messages", "alice", body + ("id" to 1)).status).isEqualTo(400)
        val created = post("/api/messages", "alice", body)
        assertThat(created.status).isEqualTo(201)
        val id = created.json["id"].asLong()
        assertThat(jdbc.queryForList("select to_user_login_name from mail_to where message_id = ?", String::class.java, id)).containsExactlyInAnyOrder("bob", "carol")
        // Deleting the message also removes its recipient rows, as the zero count shows.
        assertThat(delete("/api/messages/$id", "alice").status).isEqualTo(204)
        assertThat(jdbc.queryForObject("select count(*) from mail_to where message_id = ?", Long::class.java, id)).isZero()

        checkCrud("/api/mail-tos", "bob", mapOf("toUserLoginName" to "dave"), "read" to true)
    }

    @Test
    fun `M4 alarm signals`() {
        checkCrud("/api/alarmsignals", "bob", mapOf("status" to "CREATED", "createdByUserId" to 5), "status" to "READ")
    }
}
