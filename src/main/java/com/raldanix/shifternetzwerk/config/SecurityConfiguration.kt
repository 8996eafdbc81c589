/*
 * Builds two beans that Spring Security joins into one request path: filterChain decides which
 * routes need a caller and how one is recognised, and jwtDecoder checks every bearer token that
 * the chain accepts. A browser session from the OAuth2 login and a bearer token are both accepted
 * on protected routes. For tokens, authorities are taken from JwtGrantedAuthorityConverter instead
 * of the default scope mapping, so @PreAuthorize role checks see the roles in the token.
 */
package com.raldanix.shifternetzwerk.config

import com.raldanix.shifternetzwerk.security.oauth2.AudienceValidator
import com.raldanix.shifternetzwerk.security.oauth2.JwtGrantedAuthorityConverter
import io.github.jhipster.config.JHipsterProperties
import org.springframework.beans.factory.annotation.Value
import org.springframework.context.annotation.Bean
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity
import org.springframework.security.config.annotation.web.builders.HttpSecurity
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity
import org.springframework.security.oauth2.core.DelegatingOAuth2TokenValidator
import org.springframework.security.oauth2.jwt.JwtDecoder
import org.springframework.security.oauth2.jwt.JwtDecoders
import org.springframework.security.oauth2.jwt.JwtValidators
import org.springframework.security.oauth2.jwt.NimbusJwtDecoder
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationConverter
import org.springframework.security.web.SecurityFilterChain
import org.springframework.security.web.csrf.CookieCsrfTokenRepository

/**
 * Bearer JWTs from the identity provider for the API, browser login through the `oidc` registration,
 * and method security for the @PreAuthorize routes. The open shifter overview needs no login.
 */
@EnableWebSecurity
@EnableGlobalMethodSecurity(prePostEnabled = true, securedEnabled = true)
class SecurityConfiguration(private val jHipsterProperties: JHipsterProperties) {

    /**
     * Read once and used twice, to find the provider's keys and as the issuer that every token
     * must name.
     */
    @Value("\${spring.security.oauth2.client.provider.oidc.issuer-uri}")
    private lateinit var issuerUri: String

    @Bean
    fun filterChain(http: HttpSecurity, jwtGrantedAuthorityConverter: JwtGrantedAuthorityConverter): SecurityFilterChain {
        val jwtAuthenticationConverter = JwtAuthenticationConverter()
        jwtAuthenticationConverter.setJwtGrantedAuthoritiesConverter(jwtGrantedAuthorityConverter)
        http
            .csrf().csrfTokenRepository(CookieCsrfTokenRepository.withHttpOnlyFalse())
            .and()
            .authorizeRequests()
            .antMatchers("/api/shifter/**").permitAll()
            .antMatchers("/api/**").authenticated()
            .and()
            .oauth2Login()
            .and()
            .oauth2ResourceServer().jwt().jwtAuthenticationConverter(jwtAuthenticationConverter)
        return http.build()
    }

    @Bean
    fun jwtDecoder(): JwtDecoder {
        // Fetches the issuer's discovery document while the bean is created, so the identity
        // provider must be reachable when the application starts.
        val jwtDecoder = JwtDecoders.fromOidcIssuerLocation<NimbusJwtDecoder>(issuerUri)
        // Replaces the default validator. The issuer check, with the default timestamp checks, and
        // the audience check must both pass, and errors from both are collected.
        jwtDecoder.setJwtValidator(
            DelegatingOAuth2TokenValidator(
                JwtValidators.createDefaultWithIssuer(issuerUri),
                AudienceValidator(jHipsterProperties.security.oauth2.audience)
            )
        )
        return jwtDecoder
    }
}
