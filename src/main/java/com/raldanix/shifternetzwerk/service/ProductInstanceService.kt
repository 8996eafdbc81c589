/*
 * Creates product instances with their serial numbers, looks up an instance by serial number, and
 * closes the current ownership record of an instance. Creation saves the instance first and then
 * its serial numbers, which point back to the saved instance. Ending an ownership goes through
 * findActiveOwnerShip, which finds the history row whose valid_to is still null. It then checks
 * the caller's rights against that row's shifter before setting valid_to to the current time.
 */
package com.raldanix.shifternetzwerk.service

import com.raldanix.shifternetzwerk.domain.Histownedproduct
import com.raldanix.shifternetzwerk.domain.Product
import com.raldanix.shifternetzwerk.domain.Productinstance
import com.raldanix.shifternetzwerk.domain.Serialnumber
import com.raldanix.shifternetzwerk.domain.UserProductInstance
import com.raldanix.shifternetzwerk.repository.HistownedproductRepository
import com.raldanix.shifternetzwerk.repository.ProductinstanceRepository
import com.raldanix.shifternetzwerk.repository.SerialnumberRepository
import com.raldanix.shifternetzwerk.web.rest.ResourceHelperService
import java.math.BigInteger
import java.time.ZonedDateTime
import javax.persistence.EntityManager
import org.slf4j.LoggerFactory
import org.springframework.data.repository.findByIdOrNull
import org.springframework.transaction.annotation.Transactional

/**
 * Service for managing product instances and their ownership.
 */
@org.springframework.stereotype.Service
class ProductInstanceService(
    val productinstanceRepository: ProductinstanceRepository,
    val serialnumberRepository: SerialnumberRepository,
    val histownedproductRepository: HistownedproductRepository,
    private val resourceHelperService: ResourceHelperService,
    private val entityManager: EntityManager
){
    private val log = LoggerFactory.getLogger(javaClass)

    fun create(pi: UserProductInstance): Productinstance {
        val result = stdSaveLogic(pi);
        log.info("Created new serviceProvider ${result.id}")
        return result
    }

    private fun stdSaveLogic(upi: UserProductInstance): Productinstance {
        val serialnumbers = upi.serialNumbers.map { Serialnumber(name = it) }
        // The Product is built from the id alone, so the new instance refers to the product row
        // with that id without loading it.
        val product = Product(id = upi.productId)
        val result = productinstanceRepository.save(Productinstance(null, false, serialnumbers.toMutableSet(), product = product))
        // The instance must already be saved so that each serial number can point back to it as
        // its owner.
        serialnumbers.forEach { it.productinstance = result }
        serialnumberRepository.saveAll(serialnumbers)
        return result
    }


    @Transactional
    fun findActiveOwnerShip(piId: Long): Histownedproduct? {
        val query = entityManager.createNativeQuery("select id from histownedproduct where productinstance_id = ${piId} and valid_to is null");
        val resultList = query.resultList

        // Returns null when no open row exists; if several rows have a null valid_to, only the
        // first one returned is loaded.
        return if (resultList == null || resultList.isEmpty()) null else histownedproductRepository.findByIdOrNull(( resultList[0] as BigInteger).toLong());
    }

    fun endOwnership(piId: Long) {
        val productinstance = productinstanceRepository.findByIdOrNull(piId)
        if(productinstance != null) {
                val histownedproduct = findActiveOwnerShip(piId)
                if(histownedproduct != null) {
                    val id = histownedproduct.shifter!!.id!!
                    // Runs before validTo is set, so if this check throws, the ownership stays
                    // open.
                    resourceHelperService.isCurrentUserPowerUserOrOneOfTheShifterAndThrowIfNotAllowed(id)
                    histownedproduct.validTo = ZonedDateTime.now()
                    histownedproductRepository.save(histownedproduct)
                    return
                }
            }
        // Reached both when the instance id is unknown and when the instance has no open
        // ownership.
        throw RuntimeException("no open ownership found piId ${piId}")
    }

    fun findProductInstanceByImei(imei: String): Productinstance? {
        // Null when no serial number has this name.
        return serialnumberRepository.findByName(imei)?.productinstance

    }
}
