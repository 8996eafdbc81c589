package com.raldanix.shifternetzwerk.service

class ImeiAssigner {
    // maps the first digit of the first IMEI to a product name, SHIFT6mq by default
    fun findProductNameByFirstCharOfFirstEntry(imeis: List<String>):String {
        // Only the first character of the first entry is read. An empty first string throws at
        // substring.
        return if (imeis.isEmpty())
            "SHIFT6mq"
        else with (imeis.first().substring(0, 1)) {
            // Characters other than 1 to 8 fall back to SHIFT6mq.
            when(this) {
                "1"-> "SHIFT5.3"
                "2"-> "SHIFT7"
                "3"-> "SHIFT4.2"
                "4"-> "SHIFT5.1"
                "5"-> "SHIFT5.2"
                "6"-> "SHIFT6mq"
                "7"-> "SHIFT5me"
                "8"-> "SHIFT5.0"
                else -> "SHIFT6mq"
            }
        }
    }
}
