/*
 * Checks OfferedserviceCreationRequest.toBusinessObject on its own, without a Spring context. A
 * shared builder fixes the description, product ids, group id and shifter id, so only the service
 * type varies. Every ShifterRolesEnum value is converted and checked for its start state, creation
 * time and copied references.
 */
package com.raldanix.shifternetzwerk.domain

import com.raldanix.shifternetzwerk.domain.enumeration.ServiceState
import com.raldanix.shifternetzwerk.domain.enumeration.ShifterRolesEnum
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class OfferedserviceCreationRequestTest {

    /**
     * Arguments are positional: the assertions below show that 7 becomes the product group id, 11
     * the shifter id, and 3 and 4 the product ids.
     */
    private fun request(type: String) = OfferedserviceCreationRequest(type, "d", listOf(3L, 4L), 7L, 11L)

    @Test
    fun `ambassador and support are active at once, the other types wait, all with a creation time`() {
        ShifterRolesEnum.values().forEach {
            val bo = request(it.name).toBusinessObject()
            // AMBASSADOR and SUPPORT start as ACTIV; every other role value, for example REPAIR,
            // starts as REQUESTED.
            val expected = if (it == ShifterRolesEnum.AMBASSADOR || it == ShifterRolesEnum.SUPPORT) ServiceState.ACTIV else ServiceState.REQUESTED
            assertThat(bo.state).isEqualTo(expected)
            assertThat(bo.creationTime).isNotNull()
            assertThat(bo.shifter.id).isEqualTo(11L)
            assertThat(bo.productgroup!!.id).isEqualTo(7L)
            assertThat(bo.products.map { p -> p.id }).containsExactlyInAnyOrder(3L, 4L)
        }
    }

    @Test
    fun `an unknown service type is refused`() {
        // The type string has to match a ShifterRolesEnum name; any other text makes the
        // conversion throw IllegalArgumentException.
        assertThrows<IllegalArgumentException> { request("GARDENING").toBusinessObject() }
    }
}
