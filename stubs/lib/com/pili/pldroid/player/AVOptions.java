// Stand-in for PLDroidPlayer 2.x (com.pili.pldroid.player), written for this project from the callers' use.
// No stream is opened or decoded: PLVideoView keeps path, options and listeners, and a test fires the listeners.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/** Player options; the integers set are kept for tests. */
public class AVOptions {
    public final Map<String, Integer> integers = new HashMap<>();

    /**
     * Only stored; no player reads them.
     */
    public void setInteger(String key, int value) { integers.put(key, value); }
}
