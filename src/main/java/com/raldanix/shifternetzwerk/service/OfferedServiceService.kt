/*
 * Handles requests for offered services and turns accepted ones into Offeredservice records.
 * createRequest checks the service type name, the caller's right to act for the shifter, and that
 * the referenced products and product group exist, then saves the request. AMBASSADOR and SUPPORT
 * requests become a service at once. Other requests wait for acceptOfferedServiceRequest, which
 * creates the service and sets the request to ACTIV, or for rejectOfferedServiceRequest, which
 * sets it to DEACTIVE with a reason. Both answers work only on a REQUESTED request, and each of
 * the three public writes runs in its own transaction.
 */
package com.raldanix.shifternetzwerk.service

import com.raldanix.shifternetzwerk.domain.Offeredservice
import com.raldanix.shifternetzwerk.domain.OfferedserviceCreationRequest
import com.raldanix.shifternetzwerk.domain.OfferedserviceRequest
import com.raldanix.shifternetzwerk.domain.Product
import com.raldanix.shifternetzwerk.domain.Productgroup
import com.raldanix.shifternetzwerk.domain.enumeration.ServiceState
import com.raldanix.shifternetzwerk.domain.enumeration.ShifterRolesEnum
import com.raldanix.shifternetzwerk.repository.OfferedserviceRepository
import com.raldanix.shifternetzwerk.repository.OfferedserviceRequestRepository
import com.raldanix.shifternetzwerk.repository.ProductRepository
import com.raldanix.shifternetzwerk.repository.ProductgroupRepository
import java.time.ZonedDateTime
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.data.repository.findByIdOrNull
import org.springframework.stereotype.Service
import org.springframework.transaction.annotation.Transactional

@Service
class OfferedServiceService(
    private val offeredserviceRequestRepository: OfferedserviceRequestRepository,
    private val offeredserviceRepository: OfferedserviceRepository,
    private val productRepository: ProductRepository,
    private val productGroupRepository: ProductgroupRepository,
) {

    val log: Logger = LoggerFactory.getLogger(OfferedServiceService::class.java)

    @Transactional
    fun createRequest(
        offeredserviceRequest: OfferedserviceCreationRequest,
        shifterId: Long?,
        isPowerUser: Boolean,
    ): OfferedserviceRequest {
        // Rejects unknown service types
        ShifterRolesEnum.valueOf(offeredserviceRequest.serviceType)
        // All checks run before the save, so any failing check throws before anything is stored.
        checkShifterAccess(shifterId, isPowerUser, offeredserviceRequest.shifterId)
        validateDependantObjects(offeredserviceRequest)
        val result = offeredserviceRequestRepository.save(offeredserviceRequest.toBusinessObject())
        // A stored request needs an id; if none came back, the exception also rolls back the
        // transaction.
        val id = result.id ?: throw RuntimeException("OfferedService could not be stored for unknown reasons")
        log.info("Created offeredServicerequest ${id}")

        // For the direct types, the request and its service are saved in the same transaction.
        if (isDirectAcceptAllowed(result)) {
            createOfferedServiceByRequest(result)
        }

        return result
    }

    /**
     * Power users may file for any shifter, others only for their own: a caller with shifter 7
     * filing for shifter 9 throws, and a non-power user with no shifter always throws.
     */
    fun checkShifterAccess(
        shifterUserId: Long?,
        isPowerUser: Boolean,
        offeredserviceRequestShifterId: Long,
    ) {

        if (!isPowerUser) {
            val id = shifterUserId ?: throw RuntimeException("non poweruser has no shifter assigned")
            if (id != offeredserviceRequestShifterId) {
                throw RuntimeException("Shifter has only allowance to create requests for own account ")
            }
        }
    }

    @Transactional
    fun acceptOfferedServiceRequest(serviceRequestId: Long) {
        val offeredServiceRequest = offeredserviceRequestRepository.findByIdOrNull(serviceRequestId)
            ?: throw RuntimeException("Invalid id")

        // An answered request cannot be accepted again, nor accepted after a rejection.
        if (offeredServiceRequest.state != ServiceState.REQUESTED) {
            throw RuntimeException("service request always responded")
        }

        createOfferedServiceByRequest(offeredServiceRequest)
    }

    @Transactional
    fun rejectOfferedServiceRequest(serviceRequestId: Long, rejectionReason: String?) {
        val offeredServiceRequest = offeredserviceRequestRepository.findByIdOrNull(serviceRequestId)
            ?: throw RuntimeException("Invalid id")

        if (offeredServiceRequest.state != ServiceState.REQUESTED) {
            throw RuntimeException("service request always responded")
        }
        // The reason is stored as given, including null.
        offeredServiceRequest.reasonRejection = rejectionReason
        offeredServiceRequest.state = ServiceState.DEACTIVE
        offeredserviceRequestRepository.save(offeredServiceRequest)
        log.info("Service request rejected ${offeredServiceRequest.id}")

    }

    /**
     * These two types need no separate acceptance; every other type waits for
     * acceptOfferedServiceRequest.
     */
    private fun isDirectAcceptAllowed(result: OfferedserviceRequest): Boolean {
        return when (result.serviceType) {
            ShifterRolesEnum.AMBASSADOR -> true
            ShifterRolesEnum.SUPPORT -> true
            else -> false
        }
    }

    private fun createOfferedServiceByRequest(offeredserviceRequest: OfferedserviceRequest) {

        // The product group and products are new objects holding only the ids of the request's
        // ones, so the service refers to existing rows; the timestamp is taken when the service is
        // created.
        val offeredService = Offeredservice(
            null,
            offeredserviceRequest.serviceType,
            null,
            ZonedDateTime.now(),
            null,
            productgroup = offeredserviceRequest.productgroup?.let { Productgroup().apply { id = it.id } },
            shifter = offeredserviceRequest.shifter,
            products = offeredserviceRequest.products.map {
                Product().apply { id = it.id }
            }.toMutableSet(),
        )

        val savedResult = offeredserviceRepository.save(offeredService)
        // The request turns ACTIV only after its service is saved; both saves share the caller's
        // transaction.
        offeredserviceRequest.state = ServiceState.ACTIV
        offeredserviceRequestRepository.save(offeredserviceRequest)
        log.info("Created offeredServicer ${savedResult.id}")
    }

    /**
     * Throws on the first unknown product id or group id; an empty product list and a null group
     * id pass unchecked.
     */
    private fun validateDependantObjects(offeredserviceRequest: OfferedserviceCreationRequest) {
        offeredserviceRequest.productIds.forEach {
            if (productRepository.findByIdOrNull(it) == null) {
                throw RuntimeException("Product is unknown")
            }
        }

        offeredserviceRequest.productGroupId?.let {
            if (productGroupRepository.findByIdOrNull(it) == null) {
                throw RuntimeException("Productgroup is unknown")
            }
        }


    }
}
