package com.raldanix.shifternetzwerk.domain.enumeration

/**
 * The ServiceState enumeration.
 */
enum class ServiceState {
    /**
     * Renaming a constant changes its name() string and what valueOf accepts.
     */
    ACTIV, DEACTIVE, REQUESTED
}
