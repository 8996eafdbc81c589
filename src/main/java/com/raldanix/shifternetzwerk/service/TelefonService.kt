/*
 * Creates a telephone number from a user dialog request, stores it and adds it to the owning user
 * profile's telephone collection, all inside one transaction.
 */
package com.raldanix.shifternetzwerk.service

import com.raldanix.shifternetzwerk.domain.Telephonenumber
import com.raldanix.shifternetzwerk.domain.UserDialogTelephoneNumber
import com.raldanix.shifternetzwerk.domain.Userprofile
import com.raldanix.shifternetzwerk.repository.TelephonenumberRepository
import com.raldanix.shifternetzwerk.repository.UserprofileRepository

import org.springframework.data.repository.findByIdOrNull
import org.springframework.stereotype.Service
import org.springframework.transaction.annotation.Transactional

@Service
class TelefonService(private val telephonenumberRepository: TelephonenumberRepository, private val userprofileRepository: UserprofileRepository) {


    @Transactional
    fun createTelefonnumberByUser(telephonenumber: UserDialogTelephoneNumber): Telephonenumber {
        // A profile id that does not exist fails with a RuntimeException before anything is saved.
        val userprofile: Userprofile = userprofileRepository.findByIdOrNull(telephonenumber.userProfileId)
            ?: throw RuntimeException("unknown userprofile referenced")
        val tel = telephonenumber.toTelephoneNumber(userprofile)
        val result: Telephonenumber = telephonenumberRepository.save(tel)
        // Both saves run in the single transaction opened by @Transactional, so a RuntimeException
        // here rolls back the number saved above.
        userprofile.telephones.add(tel)
        userprofileRepository.save(userprofile)
        return result
    }

}
