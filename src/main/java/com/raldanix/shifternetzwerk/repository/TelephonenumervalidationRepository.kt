package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.Telephonenumervalidation

import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

/**
 * Spring Data  repository for the Telephonenumervalidation entity.
 */
@Repository
interface TelephonenumervalidationRepository : JpaRepository<Telephonenumervalidation, Long>
