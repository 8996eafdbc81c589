/*
 * Supplies the current login to Spring Data auditing and falls back to "system" when no login can
 * be extracted, so the auditor is never empty.
 */
package com.raldanix.shifternetzwerk.security

import java.util.Optional
import org.springframework.data.domain.AuditorAware
import org.springframework.stereotype.Component

/**
 * Implementation of [AuditorAware] based on Spring Security.
 */
@Component
class SpringSecurityAuditorAware : AuditorAware<String> {
    override fun getCurrentAuditor(): Optional<String> {
        return Optional.of(getCurrentUserLogin().orElse("system"))
    }
}
