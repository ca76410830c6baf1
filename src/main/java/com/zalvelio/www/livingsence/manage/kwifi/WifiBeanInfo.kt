/*
 * A plain mutable holder with no checks; its fields start null, and hasPassword false, until set.
 */
package com.zalvelio.www.livingsence.manage.kwifi

/**
 * The home network chosen for the device: its SSID and password, whether it has one, and its
 * security as the device names it (OPEN, WPAPSK, WPA2PSK).
 */
class WifiBeanInfo {
    var ssidString: String? = null
    var pwdString: String? = null
    var hasPassword = false
    var encryMode: String? = null
}
