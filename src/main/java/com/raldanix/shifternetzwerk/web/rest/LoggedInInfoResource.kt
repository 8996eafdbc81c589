/*
 * Serves GET /api/infoForLoggedInUser and answers with status 200. The body is a
 * LoggedInUserResources holding the user id and shifter id that ResourceHelperService supplies.
 */
package com.raldanix.shifternetzwerk.web.rest

import com.raldanix.shifternetzwerk.repository.UserprofileRepository
import org.springframework.http.ResponseEntity
import org.springframework.transaction.annotation.Transactional
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping("/api")
class LoggedInInfoResource (val resourceHelperService: ResourceHelperService, val upRepo: UserprofileRepository){
    @Transactional(readOnly = true)
    @GetMapping("/infoForLoggedInUser")
    fun getInfoForLoggedInUser(): ResponseEntity<LoggedInUserResources>{
        // Either id may be null, because LoggedInUserResources declares both fields nullable.
        val result = LoggedInUserResources(resourceHelperService.getUserId(), resourceHelperService.getShifterId())

        return ResponseEntity.ok(result)
    }

}
