package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.Histownedproduct
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

/**
 * Spring Data JPA repository for the [Histownedproduct] entity.
 */
@Repository
interface HistownedproductRepository : JpaRepository<Histownedproduct, Long>
