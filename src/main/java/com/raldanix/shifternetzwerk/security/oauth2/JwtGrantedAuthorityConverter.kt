/*
 * Turns a decoded JWT into granted authorities by reusing the claim-based role extraction from
 * SecurityUtils, so only ROLE_-prefixed groups or roles entries become authorities.
 */
package com.raldanix.shifternetzwerk.security.oauth2

import com.raldanix.shifternetzwerk.security.extractAuthorityFromClaims
import org.springframework.core.convert.converter.Converter
import org.springframework.security.core.GrantedAuthority
import org.springframework.security.oauth2.jwt.Jwt
import org.springframework.stereotype.Component

@Component
class JwtGrantedAuthorityConverter : Converter<Jwt, Collection<GrantedAuthority>> {

    override fun convert(jwt: Jwt): List<GrantedAuthority>? {
        return extractAuthorityFromClaims(jwt.claims)
    }

}
