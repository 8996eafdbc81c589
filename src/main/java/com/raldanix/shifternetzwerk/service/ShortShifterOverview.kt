/*
 * Summary of one shifter's coordinates, rating and services; business defaults to false.
 */
package com.raldanix.shifternetzwerk.service

data class ShortShifterOverview(val id: Long, val coords: List<Coords>, val sDesc: String?, val nick: String?, val rating: Int, val services: List<Service>, val business: Boolean = false, val messangerIOR: String?
                                ,val shifterdisplayId:String?)
