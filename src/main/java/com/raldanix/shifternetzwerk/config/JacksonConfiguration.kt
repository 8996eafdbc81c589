package com.raldanix.shifternetzwerk.config

import com.fasterxml.jackson.datatype.hibernate5.Hibernate5Module
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class JacksonConfiguration {

    /**
     * Writes collections that were not loaded as null instead of failing on them.
     */
    @Bean
    fun hibernate5Module() = Hibernate5Module()
}
