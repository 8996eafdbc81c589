/*
 * Holds the media type strings that link builders pass to withType, as
 * ShortShifterOverviewHateOasResource does for its product and self links.
 */
package com.raldanix.shifternetzwerk.hateoas

/**
 * The values are instance properties rather than companion constants, so every read needs an
 * object; callers write TypeConstants().NAME, which creates a new instance on each use.
 */
class TypeConstants {
    /**
     * Each value is an application/vnd. string ending in +json, with a resource name and a version
     * segment in its path.
     */
    val SERIALNUMBER_WODANAME: String = "application/vnd./EAMD.ucp/Components/org/shift/EAM/3_services/SerialNumber/1.0.0/SerialNumber+json"
    val HISTORYOWNEDPRODUCTS_WODA_NAME: String= "application/vnd./EAMD.ucp/Components/org/shift/EAM/3_services/HistoryOwnedProduct/1.0.0/HistoryOwnedProduct+json"
    val TAG_WODA_NAME: String = "application/vnd./EAMD.ucp/Components/org/shift/EAM/3_services/Tag/1.0.0/Tag+json"
    val ADDRESS_WODA_NAME: String = "application/vnd./EAMD.ucp/Components/org/shift/EAM/3_services/Address/1.0.0/Address+json"
    val PRODUCTGROUPWODA_NAME: String = "application/vnd./EAMD.ucp/Components/org/shift/EAM/3_services/ProductGroup/1.0.0/ProductGroup+json"
    val PRODUCT_WODA_NAME: String = "application/vnd./EAMD.ucp/Components/org/shift/EAM/3_services/Product/1.0.0/Product+json"
    val PRODUCTINSTANCE_WODA_NAME: String = "application/vnd./EAMD.ucp/Components/org/shift/EAM/3_services/ProductInstance/1.0.0/ProductInstance+json"
    val OFFERSERVICEREQUEST_WODA_NAME: String = "application/vnd./EAMD.ucp/Components/org/shift/EAM/3_services/OfferedServiceRequest/1.0.0/OfferedServiceRequest+json"
    val OFFERSERVICE_WODA_NAME: String = "application/vnd./EAMD.ucp/Components/org/shift/EAM/3_services/OfferedService/1.0.0/OfferedService+json"
    val SHIFTER_WODA_NAME: String = "application/vnd./EAMD.ucp/Components/org/shift/EAM/3_services/Shifter/1.0.0/Shifter+json"
    val ShortShifterOverview_WODA_NAME: String = "application/vnd./EAMD.ucp/Components/org/shift/EAM/3_services/ShortShifterOverview/1.0.0/ShortShifterOverview+json"
    val TELEPHONENUMBER_WODA_NAME: String = "application/vnd./EAMD.ucp/Components/org/shift/EAM/3_services/TelephoneNumber/1.0.0/TelephoneNumber+json"
    /**
     * The property name and the path differ here: USERPROFILE_WODA_NAME holds the Person path, so
     * search by value, not by name, when matching a type a client sent.
     */
    val USERPROFILE_WODA_NAME: String = "application/vnd./EAMD.ucp/Components/org/shift/EAM/3_services/Person/1.0.0/Person+json"
    val REVIEW_WODA_NAME: String = "application/vnd./EAMD.ucp/Components/org/shift/EAM/3_services/Person/1.0.0/Review+json"
}
