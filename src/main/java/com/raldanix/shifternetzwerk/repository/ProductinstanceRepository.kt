package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.Productinstance
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

/**
 * Spring Data JPA repository for the [Productinstance] entity.
 */
@Repository
interface ProductinstanceRepository : JpaRepository<Productinstance, Long>
