/*
 * Exercises the product catalogue and the offered-service request workflow end to end over HTTP,
 * using the get, post, put and delete helpers and the jdbc template inherited from ApiTest. The
 * catalogue tests call productIds() first, after which the migrated products are expected to
 * exist, and read them back through the list and detail endpoints. The request tests create
 * shifters with newShifter, file requests as different users, and check the outcome both in the
 * JSON answer and in the offeredservice tables. The final test clears a named cache before reading
 * the GUI rows, so that IMEIs are rebuilt from the current ownership rows.
 */
package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.ApiTest
import com.raldanix.shifternetzwerk.service.InitialMigrationService
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.cache.CacheManager

/** Jobs C1-C5 and R1-R5. */
class CatalogueAndRequestJobsTest : ApiTest() {

    @Autowired
    lateinit var initialMigrationService: InitialMigrationService

    /**
     * Used only in the last test, to clear the IMEI cache before the GUI rows are read.
     */
    @Autowired
    lateinit var cacheManager: CacheManager

    /**
     * Unwraps the list answer: each element of _embedded.products holds the product under a
     * product key.
     */
    private fun products() = get("/api/products", "bob").json["_embedded"]["products"].map { it["product"] }

    @Test
    fun `C5 the initial migration stores 4 groups and 11 products once`() {
        // Called only for its side effect; after it, the migrated catalogue must be present.
        productIds()
        val names = products().map { it["name"].asText() }
        // contains rather than containsExactly, because other tests add further products to the
        // same database.
        assertThat(names).contains("SHIFT6m", "SHIFT5me", "SHIFT7+", "SHIFT5.0", "SHIFT7", "SHIFT4", "SHIFT5.1", "SHIFT4.2", "SHIFT6mq", "SHIFT5.2", "SHIFT5.3")
        assertThat(get("/api/productgroups", "bob").json["_embedded"]["productgroups"].map { it["productGroup"]["name"].asText() })
            .contains("Shift Phone Legacy", "Shift Phone M", "Shift Convertable", "Shift Phone Phablet")
        // Pairs the product and group counts, so one assertion compares them before and after a
        // second migration run; equal pairs show the rerun inserts nothing.
        val counts = { jdbc.queryForObject("select count(*) from product", Long::class.java) to jdbc.queryForObject("select count(*) from productgroup", Long::class.java) }
        val before = counts()
        initialMigrationService.initialMigration()
        assertThat(counts()).isEqualTo(before)
    }

    @Test
    fun `C1 C2 C3 products with their groups and offered services, names and display order as stored or by short name`() {
        productIds()
        // single also fails if more than one product has this short name.
        val sixMq = products().single { it["shortName"].asText() == "6mq" }
        assertThat(sixMq["displayOrder"].asInt()).isEqualTo(11)
        assertThat(sixMq["offeredServices"].map { it.asText() }).contains("AMBASSADOR", "REPAIR")
        // Product 7's service list must not offer AMBASSADOR.
        assertThat(products().single { it["shortName"].asText() == "7" }["offeredServices"].map { it.asText() }).doesNotContain("AMBASSADOR")

        // Group lifecycle: a POST carrying an id is refused with 400, a PUT renames, and the
        // detail answer carries a self link ending in the group's path.
        val group = post("/api/productgroups", "bob", mapOf("name" to "Tablets")).json["id"].asLong()
        assertThat(post("/api/productgroups", "bob", mapOf("id" to group, "name" to "x")).status).isEqualTo(400)
        assertThat(put("/api/productgroups", "bob", mapOf("id" to group, "name" to "Tablets 2")).json["name"].asText()).isEqualTo("Tablets 2")
        assertThat(get("/api/productgroups/$group", "bob").json["_links"]["self"]["href"].asText()).endsWith("/api/productgroups/$group")

        // A service product is created first and then referenced by id in the product body; a PUT
        // without an id is refused with 400.
        val repair = post("/api/offeredserviceproducts", "bob", mapOf("serviceType" to "REPAIR")).json["id"].asLong()
        assertThat(put("/api/offeredserviceproducts", "bob", mapOf("serviceType" to "SELL")).status).isEqualTo(400)
        val body = mapOf("name" to "SHIFT8", "shortName" to "8", "productgroup" to mapOf("id" to group),
            "offeredServices" to listOf(mapOf("id" to repair, "serviceType" to "REPAIR")))
        // map + pair adds or replaces one key, so body + ("id" to 1) is the same body with an id,
        // which POST must refuse, just as the later PUT without an id is refused.
        assertThat(post("/api/products", "bob", body + ("id" to 1)).status).isEqualTo(400)
        val product = post("/api/products", "bob", body).json["id"].asLong()
        // Saving the product sets the product reference of the attached service product, as its
        // own endpoint shows.
        assertThat(get("/api/offeredserviceproducts/$repair", "bob").json["product"]["id"].asLong()).isEqualTo(product)
        assertThat(put("/api/products", "bob", body).status).isEqualTo(400)
        // An explicit displayOrder of 0 is sent and must come back as 0.
        put("/api/products", "bob", body + ("id" to product) + ("displayOrder" to 0))
        val answer = get("/api/products/$product", "bob").json
        // offeredServices is answered as a list of service type names, not as objects.
        assertThat(answer["product"]["offeredServices"].map { it.asText() }).containsExactly("REPAIR")
        assertThat(answer["product"]["displayOrder"].asInt()).isEqualTo(0)
        assertThat(answer["_links"]["productgroup"]["href"].asText()).endsWith("/api/productgroups/$group")
        assertThat(products().map { it["id"].asLong() }).contains(product)

        assertThat(get("/api/offeredserviceproducts", "bob").json.map { it["id"].asLong() }).contains(repair)
        // Deletes run from the service product up to the group; each answers 204, and the product
        // and group then answer 404.
        assertThat(delete("/api/offeredserviceproducts/$repair", "bob").status).isEqualTo(204)
        assertThat(delete("/api/products/$product", "bob").status).isEqualTo(204)
        assertThat(get("/api/products/$product", "bob").status).isEqualTo(404)
        assertThat(delete("/api/productgroups/$group", "bob").status).isEqualTo(204)
        assertThat(get("/api/productgroups/$group", "bob").status).isEqualTo(404)
    }

    @Test
    fun `C4 postcode coordinates`() {
        checkCrud("/api/postcode-2-citycoords", "bob", mapOf("zipCode" to "80331", "lat" to 48.13, "lng" to 11.57), "zipCode" to "80333")
    }

    @Test
    fun `R1 offered services`() {
        val shifter = newShifter("leo")
        val product = productIds().first()
        val body = mapOf("serviceType" to "REPAIR", "description" to "screens", "shifter" to mapOf("id" to shifter),
            "productgroup" to mapOf("id" to 1), "products" to listOf(mapOf("id" to product)))
        // As with products and groups, a POST carrying an id is refused with 400.
        assertThat(post("/api/offeredservices", "leo", body + ("id" to 1)).status).isEqualTo(400)
        val id = post("/api/offeredservices", "leo", body).json["id"].asLong()
        // The list answer embeds products as objects with ids, while the detail answer only links
        // them.
        assertThat(get("/api/offeredservices", "leo").json.single { it["id"].asLong() == id }["products"].single()["id"].asLong()).isEqualTo(product)
        val links = get("/api/offeredservices/$id", "leo").json["_links"]
        assertThat(links["products"]["href"].asText()).endsWith("/api/products/$product")
        assertThat(links["shifter"]["href"].asText()).endsWith("/api/shifters/$shifter")
        assertThat(links["self"]["href"].asText()).endsWith("/api/offeredservices/$id")
        // A PUT without an id is refused; with the id it replaces the description.
        assertThat(put("/api/offeredservices", "leo", body).status).isEqualTo(400)
        assertThat(put("/api/offeredservices", "leo", body + ("id" to id) + ("description" to "batteries")).json["description"].asText()).isEqualTo("batteries")
        assertThat(delete("/api/offeredservices/$id", "leo").status).isEqualTo(204)
        assertThat(get("/api/offeredservices/$id", "leo").status).isEqualTo(404)
    }

    /**
     * Files one request with the type's lower-case name as description; the default empty product
     * list and null group let a request name only its type and shifter.
     */
    private fun request(user: String, type: String, shifter: Long?, products: List<Long> = emptyList(), group: Long? = null) =
        post("/api/offeredservice-requests", user, mapOf("serviceType" to type, "description" to type.lowercase(), "productIds" to products, "productGroupId" to group, "shifterId" to shifter))

    /**
     * Returns the ids of the shifter's offered services, so the list size tracks how many requests
     * were turned into services.
     */
    private fun services(shifter: Long) = jdbc.queryForList("select id from offeredservice where shifter_id = ?", Long::class.java, shifter)

    @Test
    fun `R2 R3 R4 requests, accepted at once for ambassadors and support, else answered once`() {
        val shifter = newShifter("leo")
        val products = productIds().take(2)
        // AMBASSADOR is accepted on creation: the answer reads ACTIV, and exactly one offered
        // service with the given group and products exists.
        val ambassador = request("leo", "AMBASSADOR", shifter, products, 1)
        assertThat(ambassador.status).isEqualTo(201)
        assertThat(ambassador.json["offeredserviceRequest"]["state"].asText()).isEqualTo("ACTIV")
        val service = services(shifter).single()
        assertThat(jdbc.queryForObject("select productgroup_id from offeredservice where id = ?", Long::class.java, service)).isEqualTo(1)
        assertThat(jdbc.queryForList("select products_id from offeredservice_products where offeredservice_id = ?", Long::class.java, service)).containsExactlyInAnyOrderElementsOf(products)
        // SUPPORT is also ACTIV at once, even without products or group.
        assertThat(request("leo", "SUPPORT", shifter).json["offeredserviceRequest"]["state"].asText()).isEqualTo("ACTIV")

        // REPAIR waits as REQUESTED and creates no service, so the count stays at two.
        val repair = request("leo", "REPAIR", shifter).json["offeredserviceRequest"]
        assertThat(repair["state"].asText()).isEqualTo("REQUESTED")
        assertThat(services(shifter)).hasSize(2)
        // Each of these invalid requests ends in 500, not 400: an unknown type, an unknown product
        // id, an unknown group id, and a shifter the calling user does not belong to.
        assertThat(request("leo", "FLYING", shifter).status).isEqualTo(500)
        assertThat(request("leo", "REPAIR", shifter, listOf(987654321)).status).isEqualTo(500)
        assertThat(request("leo", "REPAIR", shifter, group = 987654321).status).isEqualTo(500)
        val foreign = newShifter("bob")
        assertThat(request("leo", "REPAIR", foreign).status).isEqualTo(500)
        // A different user filing for this shifter gets 400, while the power user may file for it.
        assertThat(request("ned", "REPAIR", shifter).status).isEqualTo(400)
        assertThat(request("power", "REPAIR", shifter).status).isEqualTo(201)

        // Accepting turns the request into a service, so the count rises to three and the request
        // reads ACTIV; rejecting it afterwards fails with 500, so each request is answered once.
        assertThat(put("/api/offeredservice-requests/${repair["id"]}/true", "power").status).isEqualTo(200)
        assertThat(services(shifter)).hasSize(3)
        assertThat(get("/api/offeredservice-requests/${repair["id"]}", "leo").json["offeredserviceRequest"]["state"].asText()).isEqualTo("ACTIV")
        assertThat(put("/api/offeredservice-requests/${repair["id"]}/reject/late", "power").status).isEqualTo(500)
        val sell = request("leo", "SELL", shifter).json["offeredserviceRequest"]["id"].asLong()
        // The rejection reason is the last path segment, URL-encoded; it comes back decoded in
        // reasonRejection, and the state becomes DEACTIVE.
        assertThat(put("/api/offeredservice-requests/$sell/reject/too%20far", "power").status).isEqualTo(200)
        val rejected = get("/api/offeredservice-requests", "power").json.single { it["id"].asLong() == sell }
        assertThat(rejected["state"].asText()).isEqualTo("DEACTIVE")
        assertThat(rejected["reasonRejection"].asText()).isEqualTo("too far")
        // Accepting a rejected request fails as well and adds no service.
        assertThat(put("/api/offeredservice-requests/$sell/true", "power").status).isEqualTo(500)
        assertThat(services(shifter)).hasSize(3)

        // The owner may store state REQUESTED but not ACTIV (400). The owner editing another
        // shifter's request gets 401. The power user may set ACTIV, and a PUT without an id is a
        // 400.
        val update = mapOf("id" to sell, "serviceType" to "SELL", "description" to "again", "shifter" to mapOf("id" to shifter))
        assertThat(put("/api/offeredservice-requests", "leo", update + ("state" to "ACTIV")).status).isEqualTo(400)
        assertThat(put("/api/offeredservice-requests", "leo", update + ("state" to "REQUESTED")).json["description"].asText()).isEqualTo("again")
        val bobs = request("power", "REPAIR", foreign).json["offeredserviceRequest"]["id"].asLong()
        assertThat(put("/api/offeredservice-requests", "leo", update + ("id" to bobs) + ("state" to "REQUESTED")).status).isEqualTo(401)
        assertThat(put("/api/offeredservice-requests", "power", update + ("state" to "ACTIV")).json["state"].asText()).isEqualTo("ACTIV")
        assertThat(put("/api/offeredservice-requests", "power", update - "id" + ("state" to "ACTIV")).status).isEqualTo(400)
        // The owner may delete the request; afterwards it answers 404.
        assertThat(delete("/api/offeredservice-requests/$sell", "leo").status).isEqualTo(204)
        assertThat(get("/api/offeredservice-requests/$sell", "leo").status).isEqualTo(404)
    }

    @Test
    fun `R5 request rows join the Keycloak data of the shifter's first user and the IMEIs it owns now`() {
        val shifter = newShifter("mia", "Mia's")
        val product = productIds().first()
        // One device is marked validated directly in the database and the other is left
        // unvalidated. Both get an ownership row for the shifter, but only the validated device's
        // two serial numbers are expected as the row's IMEIs.
        val owned = post("/api/productinstances", "power", mapOf("productId" to product, "serialNumbers" to listOf("350000000000011", "350000000000012"))).json["id"].asLong()
        val unvalidated = post("/api/productinstances", "power", mapOf("productId" to product, "serialNumbers" to listOf("350000000000013"))).json["id"].asLong()
        jdbc.update("update productinstance set validated = true where id = ?", owned)
        listOf(owned, unvalidated).forEach { post("/api/histownedproducts", "mia", mapOf("productinstanceId" to it, "shifterId" to shifter)) }
        val request = request("mia", "REPAIR", shifter, listOf(product)).json["offeredserviceRequest"]["id"].asLong()
        // Two shifters whose requests must not show in the GUI list: one with no users, and one
        // whose only user id does not exist in Keycloak.
        val noUser = post("/api/shiftersMigr", "power", mapOf("displayName" to "nobody's", "users" to emptyList<Any>())).json["id"].asLong()
        val unknownUser = post("/api/shiftersMigr", "power", mapOf("displayName" to "ghost's", "users" to listOf(mapOf("id" to "ghost")))).json["id"].asLong()
        val hidden = listOf(noUser, unknownUser).map { request("power", "REPAIR", it).json["offeredserviceRequest"]["id"].asLong() }
        Thread.sleep(10)
        // Clearing the IMEI cache makes the rows below rebuild their IMEIs from the ownership rows
        // written above.
        cacheManager.getCache("shifterId2IMeis")?.clear()

        // An empty searchName still answers every visible row. The request's row carries the
        // profile fields of the shifter's user, and its state as the display label Angefragt
        // instead of the enum name.
        val row = get("/api/offeredservice-requests-gui?searchName=", "power").json.single { it["id"].asLong() == request }
        assertThat(row["firstName"].asText()).isEqualTo("Mia")
        assertThat(row["lastName"].asText()).isEqualTo("Maier")
        assertThat(row["adressRow1"].asText()).isEqualTo("Mühlweg 15")
        assertThat(row["adressRow2"].asText()).isEqualTo("39104 Magdeburg")
        assertThat(row["telephone"].asText()).isEqualTo("+49391123456")
        assertThat(row["email"].asText()).isEqualTo("mia@example.org")
        assertThat(row["state"].asText()).isEqualTo("Angefragt")
        assertThat(row["imeis"].map { it.asText() }).containsExactlyInAnyOrder("350000000000011", "350000000000012")
        // Leaving out searchName also works, and the two hidden requests are absent.
        assertThat(get("/api/offeredservice-requests-gui", "power").json.map { it["id"].asLong() }).contains(request).doesNotContainAnyElementsOf(hidden)

        // The shifter's own user gets 403 on both GUI endpoints.
        assertThat(get("/api/offeredservice-requests-gui?searchName=", "mia").status).isEqualTo(403)
        assertThat(get("/api/offeredservice-requests-gui/search?states=REQUESTED&searchName=", "mia").status).isEqualTo(403)
        // The name search ignores case and matches the display name, the first name, the last
        // name, and first and last name joined by a space, sent as %20.
        for (name in listOf("MIA'S", "mia", "MAIER", "mia maier")) {
            assertThat(get("/api/offeredservice-requests-gui/search?states=REQUESTED&searchName=${name.replace(" ", "%20")}", "power").json.map { it["id"].asLong() }).contains(request)
        }
        // The states filter applies on top of the name, so the same name with ACTIV misses this
        // REQUESTED row, and a name that matches nothing misses it too.
        assertThat(get("/api/offeredservice-requests-gui/search?states=ACTIV&searchName=mia", "power").json.map { it["id"].asLong() }).doesNotContain(request)
        assertThat(get("/api/offeredservice-requests-gui/search?states=REQUESTED&searchName=nomatch", "power").json.map { it["id"].asLong() }).doesNotContain(request)
    }
}
