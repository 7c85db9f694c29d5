/*
 * Defines configuration key names and ad-mode codes, and collects a default value for each key
 * into one map that the companion's init block fills once, on first use of the companion.
 */
package com.melronex.yeuhoabinh2.util

import java.util.HashMap

class Constants {
    companion object {
        const val TIME_TURN_OFF_FIREBASE = "time_turn_off_firebase"
        const val BLACKLIST_PACKET_MOLADS = "blacklist_packet_molads"
        const val ADS_MODE = "ads_mode"
        const val SHOW_ADS_FIRST_TIME_OPEN = "show_ads_first_time_open"
        /**
         * ADS_MODE takes one of these three distinct codes; its default in the map below is 0,
         * ADS_MODE_ADMOBFAN.
         */
        const val ADS_MODE_FAN = 2
        const val ADS_MODE_ADMOBFAN = 0
        const val ADS_MODE_ADMOB = 1
        /**
         * This is a public, mutable HashMap, so any caller's put changes the defaults that later
         * readers see.
         */
        val INIT_FIREBASE_CONFIG_MAP = HashMap<String, Any>()
        init {
            // Each value is boxed as Any, so readers must cast it back, for example to Int for
            // this 15.
            INIT_FIREBASE_CONFIG_MAP.put(TIME_TURN_OFF_FIREBASE, 15)
            INIT_FIREBASE_CONFIG_MAP.put(BLACKLIST_PACKET_MOLADS, "")
            INIT_FIREBASE_CONFIG_MAP.put(ADS_MODE, ADS_MODE_ADMOBFAN)
            INIT_FIREBASE_CONFIG_MAP.put(SHOW_ADS_FIRST_TIME_OPEN, false)
        }
    }
}
