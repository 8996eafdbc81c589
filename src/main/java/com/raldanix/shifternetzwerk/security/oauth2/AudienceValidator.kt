/*
 * Rejects JWTs whose audience claim shares no value with a configured allowed list. The error
 * object is built once at construction and reused for every failure, and each rejection is logged
 * as a warning with the token's audience.
 */
package com.raldanix.shifternetzwerk.security.oauth2

import org.slf4j.LoggerFactory
import org.springframework.security.oauth2.core.OAuth2Error
import org.springframework.security.oauth2.core.OAuth2TokenValidator
import org.springframework.security.oauth2.core.OAuth2TokenValidatorResult
import org.springframework.security.oauth2.jwt.Jwt
import org.springframework.util.Assert

/**
 * A [OAuth2TokenValidator] for the audience of a [Jwt]; a token is accepted when its audience contains an allowed value.
 */
class AudienceValidator(val allowedAudience: List<String>) : OAuth2TokenValidator<Jwt> {

    private val log = LoggerFactory.getLogger(javaClass)
    private val error: OAuth2Error

    init {
        error = OAuth2Error("invalid_token", "The required audience is missing", null)
        // Construction fails with IllegalArgumentException on an empty list, so validate never
        // runs without allowed values.
        Assert.notEmpty(allowedAudience, "Allowed audience should not be null or empty.")
    }

    override fun validate(jwt: Jwt): OAuth2TokenValidatorResult {
        // A token without an aud claim is treated as an empty audience and so fails; aud [web,
        // api] with allowed [api] succeeds.
        val audience: List<String> = jwt.audience ?: emptyList()
        return if (audience.any { allowedAudience.contains(it) }) {
            OAuth2TokenValidatorResult.success()
        } else {
            log.warn("Invalid audience: {}", audience)
            OAuth2TokenValidatorResult.failure(error)
        }
    }
}
