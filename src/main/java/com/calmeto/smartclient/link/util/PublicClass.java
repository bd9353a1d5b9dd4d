/*
 * Drawable state sets for the Wi-Fi signal icon: an empty set for open networks and one holding
 * state_encrypted for secured ones.
 */
package com.calmeto.smartclient.link.util;

import com.calmeto.smartclient.R;

/**
 * link_wifi_signal 的加密状态
 */
public class PublicClass {
    public static final int[] STATE_NONE = {};
    public static final int[] STATE_SECURED = {R.attr.state_encrypted};
}
