package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.MailTo
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

/**
 * Spring Data JPA repository for the [MailTo] entity.
 */
@Repository
interface MailToRepository : JpaRepository<MailTo, Long>
