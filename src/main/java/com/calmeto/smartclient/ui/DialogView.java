/*
 * Builds a dimmed, animated message dialog with a title, a body and up to three buttons (OK,
 * cancel and a custom one), all set up through setters before it is shown. The setters only store
 * values, and onCreate reads them to fill the layout, hide absent buttons and insert either a
 * custom view or a text message. It then posts a short task that caps the content height so it
 * fits the window. Clicks dismiss the dialog, unless that is turned off for OK or custom, and are
 * then reported to an OnDialogClickListener.
 */
package com.calmeto.smartclient.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.utils.DensityUtil;

public class DialogView extends Dialog {
	private RelativeLayout rl_title;
	private TextView tv_title;
	private RelativeLayout rl_content;
	private View viewcontent;
	private TextView tv_content;
	private View view_line1;
	private View view_line2;
	private Button btn_ok;
	private Button btn_cancel;
	private Button btn_custom;
	private LinearLayout ll_btn;

	private String titleStr;
	/**
	 * Default labels, so OK and cancel show unless they are set to null, while the null customStr
	 * hides the custom button.
	 */
	private String okStr = "确定";
	private String cancelStr = "取消";
	private String customStr = null;

	private Context context;
	private Handler handler = null;
	/**
	 * The window height fixed in the constructor, which the delayed task in onCreate uses as the
	 * upper limit for the title, content and button bar together.
	 */
	private int windowHeight = 0;

	private boolean IsdismissCustom = true;
	private boolean IsdismissOK = true;

	/**
	 * -1 means no background was set, so the layout's own background stays.
	 */
	private int backgoundResId = -1;

	private OnDialogClickListener mOnDialogClickListener = null;

	public DialogView(Context context) {
		super(context, R.style.dialog);

		this.context = context;
		// 创建一个Handler
		handler = new Handler();
		// 获得当前窗体
		Window window = this.getWindow();
		// 设置背景变暗和显示动画
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(R.style.mystyle);
		// 获取屏幕宽、高用
		Display d = this.getWindow().getWindowManager().getDefaultDisplay();
		// 获得窗口属性
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// 设置窗口高度为屏幕高度减去60dp
		lp.height = d.getHeight() - DensityUtil.dip2px(getContext(), 60);
		// For example, on a 1920 px tall screen where 60 dp is 180 px, the window and this value
		// are 1740 px.
		windowHeight = lp.height;
		// 将属性设置给窗体
		this.getWindow().setAttributes(lp);
	}

	/**
	 * Passing false keeps the dialog open when OK is tapped while its listener still runs. Only
	 * the OK button reads this flag.
	 */
	public void dismissdialog(boolean isdismissOK) {
		this.IsdismissOK = isdismissOK;
	}

	public void dismissdialogCustom(boolean isdismissCustom) {
		this.IsdismissCustom = isdismissCustom;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialogview);
		// 标题
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		
		if (backgoundResId!=-1) {
			rl_content.setBackgroundResource(backgoundResId);
		}

		view_line1 = findViewById(R.id.view_line1);
		view_line2 = findViewById(R.id.view_line2);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_custom = (Button) findViewById(R.id.btn_custom);
		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
	
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (IsdismissOK) {
					dismiss();
				}
				if (mOnDialogClickListener != null) {
					mOnDialogClickListener.OnOKClickListener(v);
				}
			}
		});

		/**
		 * 取消
		 */
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel has no flag and always dismisses before notifying the listener.
				dismiss();

				if (mOnDialogClickListener != null) {
					mOnDialogClickListener.OnCancelClickListener(v);
				}
			}
		});

		btn_custom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IsdismissCustom) {
					dismiss();
				}
				if (mOnDialogClickListener != null) {
					mOnDialogClickListener.OnCustomClickListener(v);
				}
			}
		});

		// 标题
		if (titleStr != null) {
			tv_title.setText(titleStr);
		}
		// A null label hides that button together with its divider. view_line1 is set again by the
		// custom-button branch below, which runs later and so decides its final state: a null
		// okStr with a customStr set leaves view_line1 visible.
		if (okStr != null) {

			btn_ok.setText(okStr);
		}else {
			view_line1.setVisibility(View.GONE);
			btn_ok.setVisibility(View.GONE);
		}
		if (cancelStr != null) {
			btn_cancel.setText(cancelStr);
		} else {
			view_line2.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.GONE);
		}
		if (customStr != null) {
			btn_custom.setText(customStr);
			view_line1.setVisibility(View.VISIBLE);
			btn_custom.setVisibility(View.VISIBLE);
		} else {
			view_line1.setVisibility(View.GONE);
			btn_custom.setVisibility(View.GONE);

		}
		
		
		// When all three labels are null the whole button bar is removed, and the delayed height
		// check then leaves no room for it.
		if (okStr == null && cancelStr == null && customStr == null) {
			ll_btn.setVisibility(View.GONE);
		} else {
			ll_btn.setVisibility(View.VISIBLE);

		}
		// A view from setcontent takes precedence, and the setMessage text is added only when no
		// view was given.
		if (viewcontent != null) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			rl_content.addView(viewcontent, params);
		} else {
			if (tv_content != null) {
				rl_content.addView(tv_content);
			}
		}
		// 动态改变对话框内空间窗口高度
		handler.postDelayed(new Runnable() {
			// Views have no measured height until layout, so the height check runs in a task
			// posted 10 ms later rather than directly in onCreate.
			@Override
			public void run() {
				// 动态调整内容界面
				ViewGroup.LayoutParams params = rl_content.getLayoutParams();
				int heightbottom = 0;
				if (ll_btn.getVisibility() == View.VISIBLE) {
					heightbottom = ll_btn.getHeight();
				}
				// Content taller than the window minus the title and button bar is clamped. For
				// example, windowHeight 1740 with a 150 px title and a 120 px bar limits the
				// content to 1470 px.
				if (rl_content.getHeight() > windowHeight - heightbottom - rl_title.getHeight()) {
					params.height = windowHeight - heightbottom - rl_title.getHeight();
					rl_content.setLayoutParams(params);
				}
			}
		}, 10);
	}

	/**
	 * Like the other setters, this only stores the value, which onCreate reads when the dialog is
	 * first shown, so it must be set before show.
	 */
	public void setTitle(String title) {
		this.titleStr = title;
	}
	
	public void setBackgroundResource(int resid) {
		this.backgoundResId = resid;
	}

	public void setOk(String ok) {
		this.okStr = ok;
	}

	public void setCancel(String cancel) {
		this.cancelStr = cancel;
	}

	public void setCustomStr(String custom) {
		this.customStr = custom;
	}

	public void setcontent(View view) {

		// A null view is ignored, so an earlier content view stays.
		if (view != null) {
			this.viewcontent = view;
		}

	}
	public void setMessage(String msg){
		// Each call builds a fresh TextView that replaces any earlier message. It is added in
		// onCreate only when no custom view is set.
		tv_content = new TextView(context);
		tv_content.setText(msg);
		tv_content.setTextColor(Color.BLACK);
		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
	}

	@Override
	public void setOnShowListener(DialogInterface.OnShowListener listener) {
		super.setOnShowListener(listener);

	}

	/**
	 * 触发进行操作事件
	 * 
	 * @param mOnDialogClickListener
	 */
	public void AddDialogClickListener(OnDialogClickListener mOnDialogClickListener) {
		// The listener is read at click time, so it can be set before or after show.
		this.mOnDialogClickListener = mOnDialogClickListener;
	}
}
