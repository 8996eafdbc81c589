/*
 * Spring Data JPA repository giving basic persistence operations for Telephonenumber entities
 * keyed by Long ids.
 */
package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.Telephonenumber

import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

@Repository
interface TelephonenumberRepository : JpaRepository<Telephonenumber, Long>
