package com.raldanix.shifternetzwerk.domain

import com.raldanix.shifternetzwerk.domain.enumeration.NumberType

/**
 * A DTO for a telephone number entered in the user dialog.
 */
data class UserDialogTelephoneNumber (
    val id: Long? = null,
    val number: String,
    val userProfileId: String,
    val type: NumberType?
) {

    /**
     * validFrom, validTo and validation stay null; the given profile is linked, and userProfileId
     * is not read.
     */
    fun toTelephoneNumber(userprofile: Userprofile): Telephonenumber = Telephonenumber(
        id= id,
        number = number,
        user = userprofile,
        type = type
    )

}
