package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.Offeredserviceproduct
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

/**
 * Spring Data JPA repository for the [Offeredserviceproduct] entity.
 */
@Repository
interface OfferedserviceproductRepository : JpaRepository<Offeredserviceproduct, Long>
