/*
 * Seeds the product catalogue once. A scheduled job checks whether any product exists and, only
 * when none does, saves a fixed set of product groups and then products, flushing each one at
 * once. Products get a full name, a short name and the current time as validFrom. Groups get only
 * a name, and this code does not link them to products.
 */
package com.raldanix.shifternetzwerk.service

import com.raldanix.shifternetzwerk.domain.Product
import com.raldanix.shifternetzwerk.domain.Productgroup
import com.raldanix.shifternetzwerk.repository.ProductRepository
import com.raldanix.shifternetzwerk.repository.ProductgroupRepository
import java.time.ZonedDateTime
import org.slf4j.LoggerFactory
import org.springframework.scheduling.annotation.Scheduled
import org.springframework.stereotype.Service

@Service
class InitialMigrationService(
    private val productRepository: ProductRepository,
    private val productgroupRepository: ProductgroupRepository
) {

    /**
     * Runs one second after startup, then ten days after each run ends; once products exist, every
     * later run only logs.
     */
    @Scheduled(fixedDelay = 10*24*60*60*1000, initialDelay = 1000)
    fun initialMigration(){
        val log =  LoggerFactory.getLogger(javaClass)
        log.info("start inital migration")
        if(productRepository.findAll().isEmpty()) {
            listOf("Shift Phone Legacy", "Shift Phone M", "Shift Convertable", "Shift Phone Phablet")
                .forEach {
                    val pg = Productgroup()
                    pg.name = it
                    productgroupRepository.saveAndFlush(pg)
                }
            // mapOf keeps insertion order, so products are saved in the listed order, each stamped
            // with its own now().
            mapOf(
                "SHIFT6m" to "6m",
                "SHIFT5me" to "5me",
                "SHIFT7+" to "7+",
                "SHIFT5.0" to "5.0",
                "SHIFT7" to "7",
                "SHIFT4" to "4",
                "SHIFT5.1" to "5.1",
                "SHIFT4.2" to "4.2",
                "SHIFT6mq" to "6mq",
                "SHIFT5.2" to "5.2",
                "SHIFT5.3" to "5.3"
            ).forEach {
                val prod = Product()
                prod.name = it.key
                prod.shortName = it.value
                prod.validFrom = ZonedDateTime.now()
                productRepository.saveAndFlush(prod)
            }
        } else {
            log.info("Productrepo not empty......no initial migration")
        }
        log.info("finish migration")
    }
}
