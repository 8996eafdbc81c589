/*
 * Creates, updates and soft-deletes shifters and links user profiles, addresses and offered
 * services to them. Both create and update accept either a ShifterDataManipulationObject or a
 * Shifter entity, and each pair goes through an overloaded stdSaveLogic. That method saves the
 * shifter first and then writes the back-reference onto each profile (and, for entities, onto each
 * address). A missing display id comes from ShifterIdCreationService, except on entity update,
 * which falls back to the stored one. Deletion only stamps a timepoint and renames the record.
 */
package com.raldanix.shifternetzwerk.service

import com.raldanix.shifternetzwerk.domain.Offeredservice
import com.raldanix.shifternetzwerk.domain.Shifter
import com.raldanix.shifternetzwerk.domain.ShortEntityObject
import com.raldanix.shifternetzwerk.domain.Userprofile
import com.raldanix.shifternetzwerk.hateoas.ShifterDataManipulationObject
import com.raldanix.shifternetzwerk.repository.AddressRepository
import com.raldanix.shifternetzwerk.repository.OfferedserviceRepository
import com.raldanix.shifternetzwerk.repository.ServiceProviderRepositoryDbDirectSearch
import com.raldanix.shifternetzwerk.repository.ShifterRepository
import com.raldanix.shifternetzwerk.repository.UserprofileRepository
import java.time.ZonedDateTime
import org.slf4j.LoggerFactory
import org.springframework.data.repository.findByIdOrNull
import org.springframework.transaction.annotation.Transactional

@org.springframework.stereotype.Service
class ShifterService(
        private val shifterRepository: ShifterRepository,
        val addressRepository: AddressRepository,
        val usersProfileRepository: UserprofileRepository, val offeredserviceRepository: OfferedserviceRepository,
        val serviceProviderRepositoryDbDirectSearch: ServiceProviderRepositoryDbDirectSearch,
        val shifterIdCreationService: ShifterIdCreationService
) {

    private val log = LoggerFactory.getLogger(javaClass)


    /**
     * Passes the profile id straight to the direct-search repository and only logs what it
     * returns.
     */
    @Transactional
    fun deleteUserServices(userProfileId: String) {
        log.info("Try to delete userprofile:$userProfileId")
        val result = serviceProviderRepositoryDbDirectSearch.deleteServiceForOldShifter(userProfileId)
        log.info("delete userprofile:$userProfileId result:$result")
    }


    /**
     * The id is read from the saved entity, and the !! throws NullPointerException if it is still
     * null.
     */
    @Transactional
    fun create(shifter: ShifterDataManipulationObject): ShortEntityObject {
        val result = stdSaveLogic(shifter)

        val id = result.id
        log.info("Created new serviceProvider $id")
        return ShortEntityObject(id!!)
    }

    @Transactional
    fun create(shifter: Shifter): ShortEntityObject {
        // stdSaveLogic for entities assigns no display id, so it is filled here before saving.
        fillShifterWithShifterId(shifter)
        val result = stdSaveLogic(shifter)

        val id = result.id
        log.info("Created new serviceProvider $id")
        return ShortEntityObject(id!!)
    }

    @Transactional
    fun update(shifter: ShifterDataManipulationObject) {
        val result = stdSaveLogic(shifter)
        // let runs on a null id too, so a missing id is logged as null rather than skipped.
        result.id.let {
            log.info("updated serviceProvider $it")
        }
    }

    @Transactional
    fun update(shifter: Shifter) {
        // Addresses linked to this shifter and missing from the incoming set are removed first.
        // stdSaveLogic then saves the incoming set, so the request defines the whole address list.
        // A body without a display id keeps the stored one.
        val keptIds = shifter.adresses.mapNotNull { it.id }
        // An unknown id makes findByIdOrNull return null, so pruning is skipped; a null shifter.id
        // throws here.
        shifterRepository.findByIdOrNull(shifter.id!!)?.let { stored ->
            stored.adresses.filter { it.id !in keptIds }.forEach { addressRepository.delete(it) }
            shifter.shifterdisplayId = shifter.shifterdisplayId ?: stored.shifterdisplayId
        }

        val result = stdSaveLogic(shifter)
        result.id.let {
            log.info("updated serviceProvider $it")
        }
    }

    /**
     * Steps run in this order: build or load the entity, resolve profiles, assign the display id,
     * save the shifter, then link and save each profile.
     */
    private fun stdSaveLogic(shifterDmObj: ShifterDataManipulationObject): Shifter {
        val shifter = convertDmObj2PersObj(shifterDmObj)

        // resolve user profile ids, creating missing profiles
        val userObjects = shifterDmObj.users.map {
            val up = usersProfileRepository.findById(it)
            // For example, users ["a","b"] with only "a" stored saves a new Userprofile("b") and
            // reuses the stored "a".
            if (!up.isPresent) {
                usersProfileRepository.save(Userprofile(it))
            } else  up.get()
        }.toMutableSet()

        fillShifterWithShifterId(shifter)
        val result = shifterRepository.save(shifter)

        userObjects.forEach {
            it.shifter = shifter
            usersProfileRepository.save(it)
        }

        return result
    }

    private fun fillShifterWithShifterId(shifter: Shifter){
        if (shifter.shifterdisplayId == null) {
            //create new shifterId
            shifter.shifterdisplayId = shifterIdCreationService.createNewShifterId()
        }

    }

    /**
     * An id loads the stored shifter and overwrites its plain fields, and Optional.get throws
     * NoSuchElementException for an unknown id. Without an id, a new unsaved Shifter is built.
     * Users and addresses are copied in neither case.
     */
    private fun convertDmObj2PersObj(shifterDmObj: ShifterDataManipulationObject): Shifter {
        shifterDmObj.id?.let {
            // return inside let leaves the whole function, so the elvis branch runs only when id
            // is null.
            return shifterRepository.findById(it).get().apply {
                this.disables = shifterDmObj.disables
                this.reactivationDate = shifterDmObj.reactivationDate
                this.business = shifterDmObj.business
                this.homepage = shifterDmObj.homepage
                this.companyName = shifterDmObj.companyName
                this.displayName = shifterDmObj.displayName
                this.description = shifterDmObj.description
                this.internalDescription = shifterDmObj.internalDescription
                this.image = shifterDmObj.image
                this.imageContentType = shifterDmObj.imageContentType
                this.messangerIOR = shifterDmObj.messangerIOR
            }
        } ?: return Shifter(
                disables = shifterDmObj.disables,
                reactivationDate = shifterDmObj.reactivationDate,
                business = shifterDmObj.business,
                homepage = shifterDmObj.homepage,
                companyName = shifterDmObj.companyName,
                displayName = shifterDmObj.displayName,
                description = shifterDmObj.description,
                internalDescription = shifterDmObj.internalDescription,
                image = shifterDmObj.image,
                imageContentType = shifterDmObj.imageContentType,
                messangerIOR = shifterDmObj.messangerIOR
        )

    }

    /**
     * Addresses with an id are swapped for their stored rows, which throws if a row is absent, and
     * new ones are kept as given. All of them get the back-reference before the shifter save and
     * are saved after it.
     */
    private fun stdSaveLogic(shifter: Shifter): Shifter {
        shifter.adresses = shifter.adresses.map {
            it.id?.let{ adressid ->
                val address = addressRepository.findById(adressid).get()
                address.shifter = shifter
                address
            } ?: it.apply { this.shifter = shifter }
        }.toMutableSet()


        // Empty profiles are created for user ids not yet stored, so the lookup at the end finds
        // them.
        shifter.users.forEach {
            it.id?.let {
                val up = usersProfileRepository.findById(it)
                if (!up.isPresent) {
                    usersProfileRepository.save(Userprofile(it))
                }
            }
        }



        val result = shifterRepository.save(shifter)
        shifter.adresses.forEach {
            addressRepository.save(it)
        }
        // The stored profiles get the link, so the body's bare user entries overwrite none of
        // their other fields.
        shifter.users.forEach {
            // A user entry without an id fails the !! here with NullPointerException.
            val up = usersProfileRepository.findById(it.id!!).get()
            up.shifter = shifter
            usersProfileRepository.save(up)
        }

        return result
    }

    @Transactional
    fun addService2Shifter(id: Long, offeredservice: Offeredservice): ShortIdAnswer {
        // An unknown shifter id throws NoSuchElementException before anything is saved.
        val shifter = shifterRepository.findById(id).get()
        offeredservice.shifter = shifter
        return ShortIdAnswer(offeredserviceRepository.save(offeredservice).id!!)
    }

    /**
     * Soft delete: the row stays and gets a timestamp and a fixed display name. An unknown id does
     * nothing.
     */
    fun deleteById(id: Long) {
        shifterRepository.findByIdOrNull(id)?.let { shifter->
            shifter.deleteTimepoint = ZonedDateTime.now()
            shifter.displayName = "deleted user"
            shifterRepository.save(shifter)
            log.info("Shifter deleted ${shifter.id}")
        }
    }
}
