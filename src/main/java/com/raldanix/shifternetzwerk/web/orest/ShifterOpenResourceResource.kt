/*
 * Serves shifter overviews over HTTP GET. The two list endpoints ask ShifterOverviewService for
 * all overviews under the current user id. They use "-" instead when there is no user id or the
 * lookup throws, then wrap the result with a fixed map of link templates in a ShifterOverview
 * body. The single-item endpoint searches the "-" list by id and otherwise falls back to the
 * direct service-provider search, answering 404 when both miss. Handlers return Any so the error
 * paths can return a different shape than the success path.
 */
package com.raldanix.shifternetzwerk.web.orest

import com.raldanix.shifternetzwerk.hateoas.ShortShifterOverviewHateOasResource
import com.raldanix.shifternetzwerk.repository.ServiceProviderRepositoryDbDirectSearch
import com.raldanix.shifternetzwerk.repository.ShifterRepository
import com.raldanix.shifternetzwerk.service.ShifterOverviewService
import com.raldanix.shifternetzwerk.service.ShortShifterOverview
import com.raldanix.shifternetzwerk.web.rest.ResourceHelperService
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping("/api/shifter")
class ShifterOpenResourceResource(
    private val shifterOverviewService: ShifterOverviewService,
    private val resourceHelperService: ResourceHelperService,
    private val shifterRepository: ShifterRepository,
    private val serviceProviderRepositoryDbDirectSearch: ServiceProviderRepositoryDbDirectSearch
) {

    val log: Logger = LoggerFactory.getLogger(javaClass)

    @GetMapping("/owv/short")
    fun getShortShifters(): Any {
        return try {
            var result: List<ShortShifterOverview>
            val start = System.currentTimeMillis()
            // If resolving the user or the per-user lookup throws, the anonymous "-" lookup is
            // tried; if that also throws, the outer catch takes over.
            try {
                val userId = resourceHelperService.getUserIdOrNull()
                // "-" is used when no user id is available
                result = if (userId != null) {
                    shifterOverviewService.getAll(userId)
                } else {
                    shifterOverviewService.getAll("-")
                }
            } catch (e: Exception) {
                result = shifterOverviewService.getAll("-")
            }
            // Elapsed wall-clock milliseconds: with a start of 1000 and an end of 1150 this is
            // 150, which exceeds 100 and logs the duration together with the result count.
            val time = System.currentTimeMillis() - start
            if (time > 100) log.info("owv $time ${result.size}")
            // Each href is a template whose placeholders, {shifters.id} and
            // {shifters.services.prods}, name paths into the shifters list of the returned body.
            val links = mapOf(
                "shifters" to mapOf(
                    "href" to "shifter/owv/{shifters.id}",
                    "type" to "/EAMD.ucp/Components/org/shift/EAM/layer2/Shifter/1.0.0/ShortShifterOverview.xml",
                    "media" to "application/vnd.EAMD+json"
                ),
                "shifters.services.prods" to mapOf(
                    "href" to "api/products/{shifters.services.prods}",
                    "type" to "/EAMD.ucp/Components/org/shift/EAM/layer2/Shifter/1.0.0/Product.xml",
                    "media" to "application/vnd.EAMD+json"
                ),
            )
            ResponseEntity.ok(
                ShifterOverview(links, result)
            )
        } catch (e: Exception) {
            // On any failure the body becomes a bare empty list rather than a ShifterOverview, so
            // callers can receive either of two shapes.
            log.error("owv call failed:", e)
            listOf<ShortShifterOverview>()
        }
    }

    /**
     * Same lookup, timing, links and fallback as the short endpoint, so both paths return
     * identical responses.
     */
    @GetMapping("/owv")
    fun getAllShifters(): Any {
        return try {
            var result: List<ShortShifterOverview>
            val start = System.currentTimeMillis()
            try {
                val userId = resourceHelperService.getUserIdOrNull()
                // "-" is used when no user id is available
                result = if (userId != null) {
                    shifterOverviewService.getAll(userId)
                } else {
                    shifterOverviewService.getAll("-")
                }
            } catch (e: Exception) {
                result = shifterOverviewService.getAll("-")
            }
            val time = System.currentTimeMillis() - start
            if (time > 100) log.info("owv $time ${result.size}")
            val links = mapOf(
                "shifters" to mapOf(
                    "href" to "shifter/owv/{shifters.id}",
                    "type" to "/EAMD.ucp/Components/org/shift/EAM/layer2/Shifter/1.0.0/ShortShifterOverview.xml",
                    "media" to "application/vnd.EAMD+json"
                ),
                "shifters.services.prods" to mapOf(
                    "href" to "api/products/{shifters.services.prods}",
                    "type" to "/EAMD.ucp/Components/org/shift/EAM/layer2/Shifter/1.0.0/Product.xml",
                    "media" to "application/vnd.EAMD+json"
                ),
            )
            ResponseEntity.ok(
                ShifterOverview(links, result)
            )
        } catch (e: Exception) {
            log.error("owv call failed:", e)
            listOf<ShortShifterOverview>()
        }
    }



    @GetMapping("/owv/{id}")
    fun getShifter(@PathVariable id: Long): Any {
        log.info("try to find owvshifter : {}", id)
        // Searches only the "-" overview list, whoever the caller is, and takes the first entry
        // whose id matches.
        val overview = shifterOverviewService.getAll("-")
            .find { it.id == id }
        // On a miss the first hit of the direct repository search is used; if that is empty too,
        // the elvis return exits the whole method with 404 before anything is wrapped.
        return if (overview == null)
            ResponseEntity.ok(
                ShortShifterOverviewHateOasResource(
                    serviceProviderRepositoryDbDirectSearch.findAllShifterForOneShifter(id).firstOrNull() ?: return ResponseEntity.notFound().build<Any>(), true
                )
            )
        else
            ResponseEntity.ok(
                ShortShifterOverviewHateOasResource(
                    overview, true
                )
            )
    }
}
