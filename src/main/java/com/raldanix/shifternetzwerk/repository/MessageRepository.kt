package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.domain.Message
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Repository

/**
 * Spring Data JPA repository for the [Message] entity.
 */
@Repository
interface MessageRepository : JpaRepository<Message, Long>
