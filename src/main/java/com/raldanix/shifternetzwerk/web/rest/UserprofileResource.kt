package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.domain.UserFavourite
import com.raldanix.shifternetzwerk.domain.Userprofile
import com.raldanix.shifternetzwerk.hateoas.ShortUserProfile
import com.raldanix.shifternetzwerk.hateoas.UserprofileHateOasResource
import com.raldanix.shifternetzwerk.repository.ShifterRepository
import com.raldanix.shifternetzwerk.repository.UserprofileRepository
import com.raldanix.shifternetzwerk.web.rest.errors.BadRequestAlertException
import io.github.jhipster.web.util.HeaderUtil
import io.github.jhipster.web.util.ResponseUtil
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Value
import org.springframework.data.repository.findByIdOrNull
import org.springframework.http.ResponseEntity
import org.springframework.transaction.annotation.Transactional
import org.springframework.web.bind.annotation.DeleteMapping
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.PutMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController
import java.net.URI
import java.util.Optional
import javax.validation.Valid

private const val ENTITY_NAME = "userprofile"

@RestController
@RequestMapping("/api")
class UserprofileResource(val userprofileRepository: UserprofileRepository, private val resourceHelperService: ResourceHelperService, val shifterRepository: ShifterRepository) {

    private val log = LoggerFactory.getLogger(javaClass)

    @Value("\${jhipster.clientApp.name}")
    private lateinit var applicationName: String

    /**
     * {@code POST  /userprofiles} : Create a new userprofile.
     *
     * @param userprofile the userprofile to create.
     * @return the [ResponseEntity] with status {@code 201 (Created)} and with body the new userprofile, or with status {@code 400 (Bad Request)} if the userprofile has already an ID.
     * @throws URISyntaxException if the Location URI syntax is incorrect.
     */
    @PostMapping("/userprofiles")
    fun createUserprofile(@Valid @RequestBody userprofile: Userprofile): ResponseEntity<Userprofile> {
        log.debug("REST request to save Userprofile : {}", userprofile)
        if (userprofile.id != null) {
            throw BadRequestAlertException(
                "A new userprofile cannot already have an ID",
                ENTITY_NAME,
                "idexists"
            )
        }
        val userId = resourceHelperService.getUserId()

        val existingProfile = userprofileRepository.findByIdOrNull(userId)
        if (existingProfile != null) {
            throw BadRequestAlertException(
                "The current user has already a userprofile",
                ENTITY_NAME,
                "userprofileidexists"
            )
        }
        userprofile.id = userId
        val result = userprofileRepository.save(userprofile)
        return ResponseEntity.created(URI("/api/userprofiles/${result.id}"))
            .headers(HeaderUtil.createEntityCreationAlert(applicationName, true, ENTITY_NAME, result.id.toString()))
            .body(result)
    }

    /**
     * Creates a userprofile whose id is its e-mail address; intended for data migration.
     */
    @PostMapping("/userprofilesMigration")
    fun createUserprofileOnlyForMigration(@Valid @RequestBody userprofile: Userprofile): ResponseEntity<Userprofile> {

        log.error("REST request createUserprofileOnlyForMigration only in dev or test: {}", userprofile)

        resourceHelperService.isCurrentUserPowerUserAndThrowIfNotAllowed()
        val userId = userprofile.emailAddress

        val existingProfile = userprofileRepository.findByIdOrNull(userId)
        if (existingProfile != null) {
            throw BadRequestAlertException(
                "The current user has already a userprofile",
                ENTITY_NAME,
                "userprofileidexists"
            )
        }
        userprofile.id = userId
        val result = userprofileRepository.save(userprofile)
        return ResponseEntity.created(URI("/api/userprofiles/${result.id}"))
            .headers(HeaderUtil.createEntityCreationAlert(applicationName, true, ENTITY_NAME, result.id.toString()))
            .body(result)
    }

    /**
     * {@code PUT  /userprofiles/favourite/add} : adds a shifter as favourite to a userprofile.
     *
     * @param favourite the userprofile id and the shifter id.
     * @return the [ResponseEntity] with status {@code 200 (OK)} and with body the updated userprofile,
     * or with status {@code 404 (Not Found)} if the userprofile or the shifter doesn't exist.
     */
    @Transactional
    @PutMapping("/userprofiles/favourite/add")
    fun putFavouriteShifterInUserProfile(@RequestBody favourite: UserFavourite): ResponseEntity<UserprofileHateOasResource> {
        log.debug("REST putFavouriteShifterInUserProfile to save favourite : {}", favourite)
        var result: UserprofileHateOasResource? = null
        resourceHelperService.isCurrentUserPowerUserOrGivenUserAndThrow(favourite.userProfileId)
        userprofileRepository.findById(favourite.userProfileId).ifPresent { up ->
            shifterRepository.findById(favourite.shifterId).ifPresent { shifter ->
                up.favourites.add(shifter)
                userprofileRepository.saveAndFlush(up)
                result = UserprofileHateOasResource(ShortUserProfile(up))
            }
        }
        result?.let {
            return ResponseEntity.ok(it)
        }
        return ResponseUtil.wrapOrNotFound(Optional.empty())
    }

    /**
     * {@code PUT  /userprofiles} : Updates an existing userprofile.
     *
     * @param userprofile the userprofile to update.
     * @return the [ResponseEntity] with status {@code 200 (OK)} and with body the updated userprofile,
     * or with status {@code 400 (Bad Request)} if the userprofile has no id.
     */
    @PutMapping("/userprofiles")
    fun updateUserprofile(@Valid @RequestBody userprofile: Userprofile): ResponseEntity<Userprofile> {
        log.debug("REST request to update Userprofile : {}", userprofile)
        if (userprofile.id == null) {
            throw BadRequestAlertException("Invalid id", ENTITY_NAME, "idnull")
        }
        val id = userprofile.id!!
        resourceHelperService.isCurrentUserPowerUserOrGivenUserAndThrow(id)
        val result = userprofileRepository.save(userprofile)
        return ResponseEntity.ok()
            .headers(HeaderUtil.createEntityUpdateAlert(applicationName, true, ENTITY_NAME, userprofile.id.toString()))
            .body(result)
    }

    /**
     * {@code PUT  /userprofiles/favourite/remove} : Removes an existing favourite from userprofile.
     *
     * @param favourite the userprofile id and the shifter id.
     * @return the [ResponseEntity] with status {@code 200 (OK)} and with body the updated userprofile,
     * or with status {@code 404 (Not Found)} if the userprofile or the shifter doesn't exist.
     */
    @Transactional
    @PutMapping("/userprofiles/favourite/remove")
    fun removeFavouriteShifterInUserProfile(@RequestBody favourite: UserFavourite): ResponseEntity<UserprofileHateOasResource> {
        log.debug("REST putFavouriteShifterInUserProfile to save favourite : {}", favourite)
        var result: UserprofileHateOasResource? = null
        resourceHelperService.isCurrentUserPowerUserOrGivenUserAndThrow(favourite.userProfileId)
        userprofileRepository.findById(favourite.userProfileId).ifPresent { up ->
            shifterRepository.findById(favourite.shifterId).ifPresent { shifter ->
                up.favourites.remove(shifter)
                userprofileRepository.saveAndFlush(up)
                result = UserprofileHateOasResource(ShortUserProfile(up))
            }
        }
        result?.let {
            return ResponseEntity.ok(it)
        }
        return ResponseUtil.wrapOrNotFound(Optional.empty())
    }

    /**
     * {@code GET  /userprofiles/:id} : get the "id" userprofile.
     *
     * @param id the id of the userprofile to retrieve.
     * @return the [ResponseEntity] with status {@code 200 (OK)} and with body the userprofile, or with status {@code 404 (Not Found)}.
     */
    @GetMapping("/userprofiles/{id}")
    @Transactional
    fun getUserprofile(@PathVariable id: String): ResponseEntity<UserprofileHateOasResource> {
        log.debug("REST request to get Userprofile : {}", id)
        resourceHelperService.isCurrentUserPowerUserOrGivenUserAndThrow(id)
        val userprofile = userprofileRepository.findById(id)
        return if (userprofile.isPresent) {
            ResponseUtil.wrapOrNotFound(Optional.of(UserprofileHateOasResource(ShortUserProfile(userprofile.get()))))
        } else {
            ResponseUtil.wrapOrNotFound(Optional.empty())
        }
    }

    /**
     * {@code DELETE  /userprofiles/:id} : delete the "id" userprofile.
     *
     * @param id the id of the userprofile to delete.
     * @return the [ResponseEntity] with status {@code 204 (NO_CONTENT)}.
     */
    @DeleteMapping("/userprofiles/{id}")
    fun deleteUserprofile(@PathVariable id: String): ResponseEntity<Void> {
        log.debug("REST request to delete Userprofile : {}", id)
        resourceHelperService.isCurrentUserPowerUserOrGivenUserAndThrow(id)
        userprofileRepository.deleteById(id)
        return ResponseEntity.noContent().headers(
            HeaderUtil.createEntityDeletionAlert(
                applicationName,
                true,
                ENTITY_NAME,
                id
            )
        ).build()
    }
}
