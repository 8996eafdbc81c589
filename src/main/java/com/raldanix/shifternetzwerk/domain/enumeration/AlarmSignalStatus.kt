package com.raldanix.shifternetzwerk.domain.enumeration

/**
 * The AlarmSignalStatus enumeration.
 */
enum class AlarmSignalStatus {
    /**
     * Constant names are the strings name() returns and valueOf parses.
     */
    CREATED, READ
}
