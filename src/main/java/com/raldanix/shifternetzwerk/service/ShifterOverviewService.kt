/*
 * Returns the shifter overview list for a user id by passing the id straight to findAllShifter on
 * the direct-search repository, logging the id at trace level.
 */
package com.raldanix.shifternetzwerk.service

import com.raldanix.shifternetzwerk.repository.ServiceProviderRepositoryDbDirectSearch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@org.springframework.stereotype.Service
class ShifterOverviewService(private val serviceProviderRepositoryDbDirectSearch: ServiceProviderRepositoryDbDirectSearch) {

    private val log: Logger = LoggerFactory.getLogger(javaClass)


   fun getAll(userId: String): List<ShortShifterOverview> {
        log.trace("noncached $userId")
        return serviceProviderRepositoryDbDirectSearch.findAllShifter(userId)
    }
}
