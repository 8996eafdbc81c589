package com.raldanix.shifternetzwerk.domain

// with a String ID instead of a long one
data class ShortEntityStringObject (
    val id: String
)
