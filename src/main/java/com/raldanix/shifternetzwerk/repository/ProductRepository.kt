package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.Product
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

/**
 * Spring Data JPA repository for the [Product] entity.
 */
@Repository
interface ProductRepository : JpaRepository<Product, Long>
