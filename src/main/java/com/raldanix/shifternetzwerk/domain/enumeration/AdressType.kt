package com.raldanix.shifternetzwerk.domain.enumeration

/**
 * The Adresstype enumeration.
 */
enum class AdressType {
    /**
     * Renaming a constant changes its name() string and what valueOf accepts.
     */
    MAIN, MEETING_POINT
}
