package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.Alarmsignal
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

/**
 * Spring Data JPA repository for the [Alarmsignal] entity.
 */
@Repository
interface AlarmsignalRepository : JpaRepository<Alarmsignal, Long>
