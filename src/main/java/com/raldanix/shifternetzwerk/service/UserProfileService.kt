/*
 * Saves a user profile through the repository within one transaction and returns only the saved
 * entity's id, wrapped in a ShortEntityStringObject.
 */
package com.raldanix.shifternetzwerk.service

import com.raldanix.shifternetzwerk.domain.ShortEntityStringObject
import com.raldanix.shifternetzwerk.domain.Userprofile
import com.raldanix.shifternetzwerk.repository.UserprofileRepository

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.transaction.annotation.Transactional

@org.springframework.stereotype.Service
class UserProfileService(
    private val userprofileRepository: UserprofileRepository
) {

    private val log: Logger = LoggerFactory.getLogger(javaClass)

    @Transactional
    fun create(userProfile: Userprofile): ShortEntityStringObject {
        // The id is read from the entity returned by the save, not from the argument.
        val result = stdSaveLogic(userProfile)
        log.info("Created new serviceProvider ${result.id}")
        // A missing id after saving throws NullPointerException, which, being unchecked, rolls the
        // transaction back by default.
        return ShortEntityStringObject(result.id ?: throw NullPointerException())
    }

    private fun stdSaveLogic(userProfile: Userprofile): Userprofile {
        return userprofileRepository.save(userProfile)
    }

}
