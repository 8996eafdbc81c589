/*
 * Checks Shifter's equality contract. The hash must not change when the id is assigned after the
 * object is already in a hash set. Equality is decided by the id alone, and two shifters without
 * ids are not equal.
 */
package com.raldanix.shifternetzwerk.domain

import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test

class ShifterTest {

    @Test
    fun `a shifter stays in a hash set when its id is assigned, and equals another copy of itself by id alone`() {
        val shifter = Shifter(displayName = "a", image = byteArrayOf(1))
        val set = hashSetOf(shifter)
        shifter.id = 5
        assertThat(set).contains(shifter)
        assertThat(Shifter(id = 5, image = byteArrayOf(1))).isEqualTo(shifter)
        assertThat(Shifter()).isNotEqualTo(Shifter())
    }
}
