/*
 * Handles addresses for shifters: saving a new address and linking it to its owning shifter, and
 * adding or removing tags on a stored address. Each method runs in one transaction, loads the
 * entities it refers to first and throws RuntimeException when an id is not found, then saves and
 * returns the address.
 */
package com.raldanix.shifternetzwerk.service

import com.raldanix.shifternetzwerk.domain.Address
import com.raldanix.shifternetzwerk.domain.ShifterAddressTag
import com.raldanix.shifternetzwerk.domain.ShifterAdress
import com.raldanix.shifternetzwerk.repository.AddressRepository
import com.raldanix.shifternetzwerk.repository.AddresstagRepository
import com.raldanix.shifternetzwerk.repository.ShifterRepository
import org.springframework.data.repository.findByIdOrNull
import org.springframework.stereotype.Service
import org.springframework.transaction.annotation.Transactional

@Service
class AdressService (
        private val adressRepository: AddressRepository,
        private val shifterRepository: ShifterRepository,
        private val addresstagRepository: AddresstagRepository
) {

    @Transactional
    fun stdSave(adress: ShifterAdress):Address {
        // The lookup fails before anything is converted or saved, so an unknown shifterId writes
        // nothing.
        val shifter = shifterRepository.findByIdOrNull(adress.shifterId) ?: throw RuntimeException("unknown shifterId ${adress.shifterId}")

        val adr =  adress.toDomainObject(shifter)

        val result = adressRepository.save(adr)
        // The shifter's own collection gets the new address too, and the shifter is saved after
        // it.
        shifter.adresses.add(adr)
        shifterRepository.save(shifter)

        return result
    }

    @Transactional
    fun addTag2Address(tagAssignment:ShifterAddressTag):Address {
        // The tag is loaded first and labelled tag so the inner block can reach it as this@tag. A
        // missing tag and a missing address give the same message.
        return  with(addresstagRepository.findByIdOrNull(tagAssignment.adressTagId) ?: throw RuntimeException("tagAssignment not valid: $tagAssignment") ) tag@{
            with(adressRepository.findByIdOrNull(tagAssignment.addressId) ?: throw RuntimeException("tagAssignment not valid: $tagAssignment") ) {
                tags.add(this@tag)
                adressRepository.save(this@with)
            }
        }
    }

    @Transactional
    fun removeTagFromAddress(tagAssignment:ShifterAddressTag):Address {
        return with(adressRepository.findByIdOrNull(tagAssignment.addressId) ?: throw RuntimeException("tagAssignment not valid: $tagAssignment") ) {
            //deletes the first occurrence ignores irregularities
            tags.filter{it.id!! == tagAssignment.adressTagId }.firstOrNull()?.apply {
                with (this@with) {
                    tags.remove(this@apply)
                }
            }
            // The address is saved even when no tag matched, so an unknown tag id returns it
            // unchanged instead of failing.
            adressRepository.save(this@with)
        }
    }

}
