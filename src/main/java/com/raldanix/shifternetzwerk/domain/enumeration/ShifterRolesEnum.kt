/*
 * Declares six role constants, so reordering them changes each constant's ordinal.
 */
package com.raldanix.shifternetzwerk.domain.enumeration

/**
 * The ShifterRolesEnum enumeration.
 */
enum class ShifterRolesEnum {
    AMBASSADOR, SUPPORT, REPAIR, RETURN, SELL, EVENT
}
