/*
 * Spring Data JPA repository giving standard CRUD and paging for Shiftertag entities with Long
 * ids.
 */
package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.Shiftertag
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

@Suppress("UNUSED")
@Repository
interface ShiftertagRepository : JpaRepository<Shiftertag, Long>
