/*
 * Ends the server session and returns what the client needs to log out at the identity provider:
 * the provider's end-session endpoint and the raw ID token.
 */
package com.raldanix.shifternetzwerk.web.rest

import javax.servlet.http.HttpServletRequest
import org.springframework.http.ResponseEntity
import org.springframework.security.core.annotation.AuthenticationPrincipal
import org.springframework.security.oauth2.client.registration.ClientRegistrationRepository
import org.springframework.security.oauth2.core.oidc.OidcIdToken
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RestController

@RestController
class LogoutResource(registrations: ClientRegistrationRepository) {
    /**
     * Looked up once at construction; it is null if no registration with id oidc exists.
     */
    private val registration = registrations.findByRegistrationId("oidc")

    /**
     * Use the id_token to logout of the identity provider so that a subsequent login prompts the user for username/password
     */
    @PostMapping("/api/logout")
    fun logout(request: HttpServletRequest, @AuthenticationPrincipal(expression = "idToken") idToken: OidcIdToken?): ResponseEntity<*> {
        // If the registration or the endpoint entry is missing, toString() on null yields the text
        // "null" rather than throwing.
        val logoutUrl = registration?.providerDetails?.configurationMetadata?.get("end_session_endpoint").toString();
        val logoutDetails: MutableMap<String, String?> = mutableMapOf()
        logoutDetails["logoutUrl"] = logoutUrl
        logoutDetails["idToken"] = idToken?.tokenValue
        request.session.invalidate()
        return ResponseEntity.ok().body(logoutDetails)
    }
}
