package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.Address
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

/**
 * Spring Data JPA repository for the [Address] entity.
 */
@Repository
interface AddressRepository : JpaRepository<Address, Long>
