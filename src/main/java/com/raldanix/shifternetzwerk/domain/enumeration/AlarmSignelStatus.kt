package com.raldanix.shifternetzwerk.domain.enumeration

/**
 * The AlarmSignelStatus enumeration.
 */
enum class AlarmSignelStatus {
    /**
     * Renaming a constant changes its name() string and what valueOf accepts.
     */
    CREATED, READ
}
