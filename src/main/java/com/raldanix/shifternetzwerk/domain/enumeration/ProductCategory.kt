package com.raldanix.shifternetzwerk.domain.enumeration

/**
 * The ProductCategory enumeration.
 */
enum class ProductCategory {
    /**
     * Renaming a constant changes its name() string and what valueOf accepts.
     */
    MOBILE, COMPUTER
}
