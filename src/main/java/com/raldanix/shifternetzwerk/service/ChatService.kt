/*
 * Spring service that gets the message and mail-to repositories by constructor injection and
 * exposes both as public properties.
 */
package com.raldanix.shifternetzwerk.service

import com.raldanix.shifternetzwerk.repository.MailToRepository
import com.raldanix.shifternetzwerk.repository.MessageRepository
import org.springframework.stereotype.Service

@Service
class ChatService(
    val messageRepository: MessageRepository,
    val mailToRepository: MailToRepository
) {
   fun chatOverview(userLoginName:String) {
    }
}
