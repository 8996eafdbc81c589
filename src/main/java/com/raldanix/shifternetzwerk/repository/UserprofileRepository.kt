/*
 * Spring Data JPA repository giving standard CRUD and paging for Userprofile entities with String
 * ids.
 */
package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.Userprofile
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

@Suppress("UNUSED")
@Repository
interface UserprofileRepository : JpaRepository<Userprofile, String>
