package com.raldanix.shifternetzwerk.config

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.databind.Module
import com.fasterxml.jackson.databind.cfg.MapperConfig
import com.fasterxml.jackson.databind.introspect.Annotated
import com.fasterxml.jackson.databind.introspect.AnnotatedConstructor
import com.fasterxml.jackson.databind.introspect.NopAnnotationIntrospector
import com.fasterxml.jackson.databind.module.SimpleModule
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

    /**
     * Classes with a no-argument constructor (the entities whose constructor parameters all have
     * defaults) are read through it and their setters. Jackson can't build a constructor-based
     * reader for a nested entity while the entity's own reader is still being built, which the
     * relations between shifters, addresses, tags and user profiles make it do.
     */
    @Bean
    fun noArgumentConstructorFirstModule(): Module = object : SimpleModule() {
        override fun setupModule(context: SetupContext) {
            context.insertAnnotationIntrospector(object : NopAnnotationIntrospector() {
                override fun findCreatorAnnotation(config: MapperConfig<*>, a: Annotated): JsonCreator.Mode? =
                    if (a is AnnotatedConstructor && a.parameterCount > 0 &&
                        a.declaringClass.declaredConstructors.any { it.parameterCount == 0 && !it.isSynthetic }
                    ) JsonCreator.Mode.DISABLED else null
            })
        }
    }
}
