package com.raldanix.shifternetzwerk.domain.enumeration

/**
 * The Numbertype enumeration.
 */
enum class NumberType {
    /**
     * Constant names are the strings name() returns and valueOf parses.
     */
    MOBILE, FIXED_NET
}
