/*
 * Callbacks for a dialog's custom, OK and cancel clicks, each given the clicked view.
 */
package com.calmeto.smartclient.ui;

import android.view.View;

public interface OnDialogClickListener {

	void OnCustomClickListener(View v);

	void OnOKClickListener(View v);

	void OnCancelClickListener(View v);
}
