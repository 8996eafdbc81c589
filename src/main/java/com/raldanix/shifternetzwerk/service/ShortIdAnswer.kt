/*
 * Carries a saved id; time defaults to when the answer is built.
 */
package com.raldanix.shifternetzwerk.service

import java.time.ZonedDateTime

data class ShortIdAnswer(val id: Long, val time: ZonedDateTime = ZonedDateTime.now())
