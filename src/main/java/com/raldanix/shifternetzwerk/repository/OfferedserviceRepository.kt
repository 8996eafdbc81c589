/*
 * Adds two queries to the standard CRUD ones, and both load each service together with its
 * products in a single query.
 */
package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.Offeredservice
import java.util.Optional
import org.springframework.data.jpa.repository.Query
import org.springframework.data.repository.query.Param
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

/**
 * Spring Data JPA repository for the [Offeredservice] entity.
 */
@Repository
interface OfferedserviceRepository : JpaRepository<Offeredservice, Long> {

    /**
     * The left join keeps services that have no products. The collection join returns one row per
     * product, and distinct removes those duplicates: a service with 3 products would otherwise
     * appear 3 times.
     */
    @Query("select distinct offeredservice from Offeredservice offeredservice left join fetch offeredservice.products")
    fun findAllWithEagerRelationships(): MutableList<Offeredservice>

    /**
     * The Optional is empty when no service has this id.
     */
    @Query("select offeredservice from Offeredservice offeredservice left join fetch offeredservice.products where offeredservice.id = :id")
    fun findOneWithEagerRelationships(@Param("id") id: Long): Optional<Offeredservice>
}
