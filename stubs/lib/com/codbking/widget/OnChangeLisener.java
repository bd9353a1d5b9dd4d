// Stand-in for the codbking date picker (com.codbking.widget), written for this project from the callers' use.
package com.codbking.widget;

import java.util.Date;

/** Called with the shown day each time the picker changes. */
public interface OnChangeLisener {
    void onChanged(Date date);
}
