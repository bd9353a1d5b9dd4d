// Stand-in for PLDroidPlayer 2.x (com.pili.pldroid.player), written for this project from the callers' use.
// No stream is opened or decoded: PLVideoView keeps path, options and listeners, and a test fires the listeners.
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
