package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.Productgroup
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

/**
 * Spring Data JPA repository for the [Productgroup] entity.
 */
@Repository
interface ProductgroupRepository : JpaRepository<Productgroup, Long>
