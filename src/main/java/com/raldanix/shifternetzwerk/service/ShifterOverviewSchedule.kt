/*
 * On a timer, calls ShifterOverviewService.getAll with the user id "-" and logs start and finish;
 * the returned list is discarded.
 */
package com.raldanix.shifternetzwerk.service

import org.slf4j.LoggerFactory
import org.springframework.scheduling.annotation.Scheduled
import org.springframework.stereotype.Service

@Service
class ShifterOverviewSchedule(private val shifterOverviewService: ShifterOverviewService) {

    /**
     * Runs one second after startup, then ten minutes after each run finishes.
     */
    @Scheduled(fixedDelay =  1000L * 60 * 10, initialDelay = 1000)
    fun scheduleCachePutsForCampaigns() {

        val log = LoggerFactory.getLogger(javaClass)
        log.info("ShifterOverviewSchedule schedule start")
        shifterOverviewService.getAll("-")
        log.info("ShifterOverviewSchedule schedule finish")
    }

}
