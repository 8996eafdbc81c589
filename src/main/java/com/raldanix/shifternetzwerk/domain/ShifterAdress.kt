package com.raldanix.shifternetzwerk.domain

data class ShifterAdress(
    var id: Long? = null,
    val description: String?=null,
    val street: String?=null,
    val houseNo: String?=null,
    val district: String?=null,
    val zipCode: String,
    var city: String,
    val country: String,
    val lat: Float?=null,
    val lng: Float?=null,
    val visibleasmeetingpoint: Boolean,

    val shifterId: Long,

    val tags: Set<Long> = emptySet()
) {
    // Constructor for conversion from our domain (with it's JPQL magic) to the just-data duplicate
    constructor(address: Address) : this(
        address.id,
        address.description,
        address.street,
        address.houseNo,
        address.district,
        address.zipCode!!,
        address.city!!,
        address.country!!,
        address.lat,
        address.lng,
        address.visibleasmeetingpoint,
        address.shifter!!.id!!,
        address.tags.mapNotNull {it.id}.toSet()
    )
    /**
     * Takes the Shifter object as a parameter because this copy keeps only its id.
     */
    fun toDomainObject(shifter: Shifter): Address {
        return Address(
            id,
            description,
            street,
            houseNo,
            district,
            zipCode,
            city,
            country,
            lat,
            lng,
            visibleasmeetingpoint,
            shifter
        )
    }
}
