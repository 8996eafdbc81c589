/*
 * Issues new shifter display ids by taking the next value of a database sequence and formatting it
 * as SID plus seven digits. It draws again while the result appears in blocked_shifter_id.
 */
package com.raldanix.shifternetzwerk.service

import java.math.BigInteger
import javax.persistence.EntityManager
import javax.persistence.PersistenceContext

@org.springframework.stereotype.Service
class ShifterIdCreationService(
        @PersistenceContext
        val entityManager: EntityManager
) {

    fun createNewShifterId(): String {

        var newNumber: String
        // Each blocked number still uses up its sequence value, so the issued ids skip the blocked
        // ones and never reuse them.
        do {
            val newId = nextSequenceVal()
            newNumber = createNumber(newId)
        } while (isBlocked(newNumber))
        return newNumber
    }

    fun isBlocked(newNumber: String): Boolean {
        val query = entityManager.createNativeQuery("Select count(*) from blocked_shifter_id where blocked_id = ?1")
                .setParameter(1, newNumber);
        val resultList = query.resultList

        return (resultList[0] as BigInteger).toInt() > 0
    }

    // Sequence value zero-padded to seven digits, prefixed with "SID"
    fun createNumber(v: Long): String {
        // For example 42 becomes SID0000042, and values with more than seven digits are not cut,
        // so 12345678 becomes SID12345678.
        return "SID" + String.format("%07d", v)
    }

    fun nextSequenceVal(): Long {
        val query = entityManager.createNativeQuery("Select nextval('shifter_display_id_seq')");
        val resultList = query.resultList
        return (resultList[0] as BigInteger).toLong();
    }
}
