// Stand-in for the codbking date picker (com.codbking.widget), written for this project from the callers' use.
package com.codbking.widget;

import java.util.Date;

/** Called with the chosen day (00:00 local time) when the sure button is pressed. */
public interface OnSureLisener {
    void onSure(Date date);
}
