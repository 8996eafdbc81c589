/*
 * Response body that pairs the link-template map with the overview list.
 */
package com.raldanix.shifternetzwerk.web.orest

import com.raldanix.shifternetzwerk.service.ShortShifterOverview

data class ShifterOverview(val links:Map<String,Map<String,String>>,val shifters: List<ShortShifterOverview>)
