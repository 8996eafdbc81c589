/*
 * Starts the Spring Boot application with scheduled tasks and caching switched on, and hands the
 * command-line arguments straight to Spring Boot.
 */
package com.raldanix.shifternetzwerk

import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.runApplication
import org.springframework.cache.annotation.EnableCaching
import org.springframework.scheduling.annotation.EnableScheduling

@SpringBootApplication
@EnableScheduling
@EnableCaching
class ShifternetzwerkApp

fun main(args: Array<String>) {
    runApplication<ShifternetzwerkApp>(*args)
}
