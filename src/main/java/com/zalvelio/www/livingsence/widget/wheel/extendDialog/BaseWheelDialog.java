/*
 * Shows a bottom dialog whose lower area holds a wheel view that a subclass supplies through
 * loadView before the content view is built. Opening slides that area in. Closing plays a
 * pull-down animation, and the base dialog is dismissed only when that animation ends. The cancel
 * and submit buttons call the subclass hooks and then close the dialog. An optional info line is
 * shown only when its text is non-empty.
 */
package com.zalvelio.www.livingsence.widget.wheel.extendDialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.adapter.AnimationListenerAdapter;
import com.zalvelio.www.livingsence.widget.wheel.WheelView;
import com.zalvelio.www.livingsence.widget.wheel.adapters.SimpleWheelStringUnitAdapter;
import com.yxy.lib.base.dialog.BaseDialog;

public abstract class BaseWheelDialog extends BaseDialog{
	private LinearLayout layout_bottom;
	private PopupWindow mPop;
	private Animation inAnim;
	private Animation outAnim;
	private View wheelView;
	private TextView tv_curr_info;
	private View parent_btn;
	private String info;
	protected boolean isScrollSubmit = false;
	/**
	 * True while the closing animation is running, so a second dismiss during it closes the dialog
	 * at once instead of restarting the animation.
	 */
	private boolean isAnimationing = false;
	public BaseWheelDialog(Context context) {
		super(context);
		inAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
		outAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_pull_down);
		// The dialog really closes here, through the base class dismiss, because the overridden
		// dismiss would only start this animation again.
		outAnim.setAnimationListener(new AnimationListenerAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				BaseWheelDialog.super.dismiss();
				isAnimationing = false;
			}
		});
	}
	/**
	 * Fills the wheel with one adapter built from an empty string and disables it, so it shows
	 * nothing and cannot be scrolled.
	 */
	protected void setEmptyWheel(View view,int wheel_id) {
		WheelView wheel = (WheelView) view.findViewById(wheel_id);
		SimpleWheelStringUnitAdapter adapter = new SimpleWheelStringUnitAdapter(context, "");
		adapter.setTextSize(24);
		wheel.setViewAdapter(adapter);
		wheel.setEnabled(false);
	}
	protected abstract void cancelClick();
	protected abstract void submitClick();
	/**
	 * The view must be stored before onInitView runs, because that is where it is added to the
	 * bottom layout.
	 */
	protected void loadView(View view) {
		wheelView = view;
    }
	public void show() {
		super.show();
		setFullContent();
		if (layout_bottom != null) {
			layout_bottom.startAnimation(inAnim);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			cancelClick();
			break;
		case R.id.btn_submit:
			submitClick();
			break;
		}
		// Any click routed here closes the dialog after the matching hook, including ids other
		// than the two buttons.
		dismiss();
	}

	@Override
	protected View onInflateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.layout_pop_set, null);
	}

	@Override
	protected void onInitView(View contentView) {
		tv_curr_info = (TextView) contentView.findViewById(R.id.tv_curr_info);
		parent_btn = contentView.findViewById(R.id.parent_btn);
		layout_bottom = (LinearLayout) contentView.findViewById(R.id.layout_bottom);
		layout_bottom.addView(wheelView);
		// The flag is read only here, so it must be set before the view is initialized to hide the
		// button row.
		if (isScrollSubmit) {
			parent_btn.setVisibility(View.GONE);
		}
		setClickable(contentView, R.id.btn_cancel);
		setClickable(contentView, R.id.btn_submit);
		// A tap on the content outside its child views closes the dialog.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout_bottom.startAnimation(inAnim);
		// Applies any text given through setCurrInfo before the text view existed.
		setInfo();
	}


	public void setScrollSubmit(boolean isScrollSubmit) {
		this.isScrollSubmit = isScrollSubmit;
	}
	public void setCurrInfo(String info) {
		this.info = info;
		setInfo();
	}
	private void setInfo() {
		// Does nothing until onInitView has found the text view; the stored text is applied then.
		if (tv_curr_info != null) {
			if (!TextUtils.isEmpty(info)) {
				tv_curr_info.setText(info);
				tv_curr_info.setVisibility(View.VISIBLE);
			}else {
				tv_curr_info.setVisibility(View.GONE);
			}
		}
		
	}
	@Override
	public void dismiss() {
		hideAnim();
	}
	private void hideAnim() {
		if (isAnimationing) {
			outAnim.cancel();
			super.dismiss();
			isAnimationing = false;
		}else{
			isAnimationing = true;
			layout_bottom.startAnimation(outAnim);
		}
	}
}
