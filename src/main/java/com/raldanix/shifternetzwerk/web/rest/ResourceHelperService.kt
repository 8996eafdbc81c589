/*
 * Resolves the current caller's id, shifter and rights for the REST resources. The user id comes
 * from the local user table by login, or from extractUserIdIfUnknownUser when no local user
 * matches. The shifter is reached through the user profile stored under that same id. Each check
 * method returns silently for power users as KeyCloakService decides, and otherwise throws.
 */
package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.config.KeyCloakConfiguration
import com.raldanix.shifternetzwerk.domain.Shifter
import com.raldanix.shifternetzwerk.domain.User
import com.raldanix.shifternetzwerk.repository.ShifterRepository
import com.raldanix.shifternetzwerk.repository.UserRepository
import com.raldanix.shifternetzwerk.repository.UserprofileRepository
import com.raldanix.shifternetzwerk.security.extractUserIdIfUnknownUser
import com.raldanix.shifternetzwerk.security.getCurrentUserLogin
import com.raldanix.shifternetzwerk.service.KeyCloakService
import java.util.Optional
import org.springframework.data.repository.findByIdOrNull
import org.springframework.stereotype.Service

@Service
class ResourceHelperService(
    val userRepository: UserRepository,
    val shifterRepository: ShifterRepository,
    val upRepo: UserprofileRepository,
    val keyCloakConfiguration: KeyCloakConfiguration,
    val keyCloakService: KeyCloakService
    ) {


    /**
     * Throws when there is no current login; an unmatched login gives an empty Optional.
     */
    private fun getUser(): Optional<User> {
        val userLogin: String = getCurrentUserLogin()
            .orElseThrow { RuntimeException("Current user login not found") }
        return userRepository.findOneByLogin(userLogin)
    }

    /**
     * Null when neither a local user nor the fallback yields an id; getUserId below throws
     * instead.
     */
    fun getUserIdOrNull(): String? {
        return if (getUser().isPresent) {
            getUser().get().id!!
        } else {
            extractUserIdIfUnknownUser()
        }
    }
    fun getUserId():String {
        return if (getUser().isPresent) {
            getUser().get().id!!
        } else {
            extractUserIdIfUnknownUser()!!
        }
    }
    fun getShifterId():Long? {
        return getShifter()?.id
    }

    /**
     * Passes for power users or when the given profile id equals the caller's own user id.
     */
    fun isCurrentUserPowerUserOrGivenUserAndThrow(concerningUserProfileId: String) {
        if (keyCloakService.isCurrentUserPoweruser())
            return
        if ( concerningUserProfileId==getUserId() )
            return
        throw  SecurityException("concerningUserProfileId not power user or given user $concerningUserProfileId")
    }
    private fun getShifter(): Shifter? {
        // The user id doubles as the user-profile key; a missing id or profile gives a null
        // shifter.
        val userprofileId = getUserIdOrNull()
        if (userprofileId!=null) {
            upRepo.findByIdOrNull(userprofileId)?.let {
                return it.shifter
            }
        }
        return null
    }


    /**
     * For non-power users, an unknown shifter throws RuntimeException. A shifter whose user ids do
     * not include the caller's id throws SecurityException.
     */
    fun isCurrentUserPowerUserOrOneOfTheShifterAndThrowIfNotAllowed(shifterId: Long) {
        if (keyCloakService.isCurrentUserPoweruser())
            return
        val usrId = getUserId()
        val shifter = shifterRepository.findByIdOrNull(shifterId) ?: throw RuntimeException("unknown shifter ${shifterId}")
             shifter.users.mapNotNull { it.id }.firstOrNull { usrId==it }
                 ?: throw SecurityException("no poweruser and no user of shifter ${shifterId}")

    }

    /**
     * Unlike the other checks, a refusal here is a plain RuntimeException.
     */
    fun isCurrentUserPowerUserAndThrowIfNotAllowed() {
        if (keyCloakService.isCurrentUserPoweruser())
            return
            throw RuntimeException("not a poweruser shifter")
    }

}
