/*
 * Container view that inflates the plantmap layout into itself in both constructors, so its
 * children exist as soon as it is built; it has no other logic.
 */
package com.calmeto.smartclient.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calmeto.smartclient.R;

public class Plantmapview extends LinearLayout{

	public Plantmapview(Context context) {
		super(context);
		setContentView();
	}

	public Plantmapview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContentView();
	}

	void setContentView(){
		View.inflate(getContext(), R.layout.plantmap, this);
	}
	
}
