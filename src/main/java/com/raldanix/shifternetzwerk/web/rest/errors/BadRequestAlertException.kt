package com.raldanix.shifternetzwerk.web.rest.errors

import org.springframework.http.HttpStatus
import org.springframework.web.bind.annotation.ResponseStatus

/**
 * A request the service refuses; answered with status 400.
 */
@ResponseStatus(HttpStatus.BAD_REQUEST)
class BadRequestAlertException(message: String, val entityName: String, val errorKey: String) : RuntimeException(message)
