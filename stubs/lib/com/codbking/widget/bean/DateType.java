// Stand-in for the codbking date picker (com.codbking.widget), written for this project from the callers' use.
package com.codbking.widget.bean;

/** Fields the dialog shows; the app uses year-month-day only. */
public enum DateType {
    /**
     * Only TYPE_YMD exists here, whereas the library has more types.
     */
    TYPE_YMD
}
