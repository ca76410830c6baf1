/*
 * Shows a popup that is as wide as the screen and matches the parent's height, centered over a
 * parent view. While it is shown it dims the host activity's window to alpha 0.5. The Agree button
 * calls OnCheckClickListener.onAgree and then dismisses, and every dismissal restores full alpha
 * through the overridden dismiss. showPopupWindow acts as a toggle. When
 * ModelCheckUtils.isSpecified() is true, the switch text and the overlay image are hidden.
 */
package com.zalvelio.www.livingsence.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.utils.ModelCheckUtils;

/**
 * 设备未开启AP连接提示弹窗
 */

public class ConnectPopWindow extends PopupWindow {
    private View contentView;
    private OnCheckClickListener listener;
    private Activity activity;

    public interface OnCheckClickListener {
        void onAgree();
    }

    public ConnectPopWindow(final Activity context, final OnCheckClickListener l) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 设置popwindow显示的ui界面
        contentView = inflater.inflate(R.layout.connect_popup_dialog, null);
        // Kept so setBackgroundAlpha can reach the activity's window, which is a different window
        // from this popup.
        activity = context;
        listener = l;
        // 获取屏幕宽度
        int width = context.getWindowManager().getDefaultDisplay().getWidth();

        // 设置popupWindow的View
        this.setContentView(contentView);
        // 设置popupWindow弹出窗体的宽
        this.setWidth(width);
        // 设置popupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置popupWindow弹出窗体不获取焦点
        this.setFocusable(false);

        // Not focusable and not touchable outside, so Back and outside taps do not close the
        // popup; only Agree or a second showPopupWindow call does.
        this.setOutsideTouchable(false);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为全透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置popupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置popupWindow弹出窗体动画效果
        this.setAnimationStyle(android.R.style.Animation_Dialog);

        TextView tvSwitch = contentView.findViewById(R.id.tv_switch);
        ImageView ivTuceng = contentView.findViewById(R.id.iv_tuceng);
        if (ModelCheckUtils.isSpecified()) {
            tvSwitch.setVisibility(View.GONE);
            ivTuceng.setVisibility(View.GONE);
        }
        Button btnAgree = contentView.findViewById(R.id.agree_btn);

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs before dismiss, so the callback executes while the activity is still
                // dimmed.
                listener.onAgree();
                dismiss();
            }
        });

    }

    /**
     * 显示popupWindow，已显示时则关闭
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // Dims the activity before showing, so the popup appears over an already darkened
            // screen.
            setBackgroundAlpha(0.5f);
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * Overridden so that every dismissal path, including the button and the toggle, puts the
     * activity back to alpha 1.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setBackgroundAlpha(1f);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the activity's whole window: 0.5 is half transparent and 1 is
        // opaque.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

}
