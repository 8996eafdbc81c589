package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.Address
import com.raldanix.shifternetzwerk.domain.Shifter
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

/**
 * Spring Data JPA repository for the [Address] entity.
 */
@Repository
interface AddressRepository : JpaRepository<Address, Long> {

    /**
     * Deletes every address of the given shifter.
     */
    fun removeAddressesByShifter(shifter: Shifter): Long
}
