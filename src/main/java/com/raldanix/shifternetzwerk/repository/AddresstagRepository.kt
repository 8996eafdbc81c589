package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.Addresstag
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

/**
 * Spring Data JPA repository for the [Addresstag] entity.
 */
@Repository
interface AddresstagRepository : JpaRepository<Addresstag, Long>
