/*
 * Defines six role constants, and their listed order sets each ordinal value.
 */
package com.raldanix.shifternetzwerk.domain.enumeration

/**
 * The ServiceProviderRolesEnum enumeration.
 */
enum class ServiceProviderRolesEnum {
    SUPPORTER, SHIFTEVANGELIST, GARAGE, RECYCLER, POWERUSER, DEVOPS
}
