// Stand-in for the app's base library (com.yxy.lib.base): the title bar that the screens put at
// their top, written from its callers: a left image or text, a title, and a right progress,
// text and image, each reporting to OnTopBarClickCallback.
package com.yxy.lib.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class TitleTopBar extends LinearLayout {
    private final ImageView leftImage;
    private final TextView leftText;
    private final TextView title;
    private final ProgressBar rightProgress;
    private final TextView rightText;
    private final ImageView rightImage;
    private OnTopBarClickCallback callback;
    private boolean leftClick = true;

    public TitleTopBar(Context context) {
        this(context, null);
    }

    public TitleTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        setBackgroundColor(0xFF1565C0);
        leftImage = new ImageView(context);
        leftText = newText(context, 16);
        title = newText(context, 18);
        title.setGravity(Gravity.CENTER);
        rightProgress = new ProgressBar(context);
        rightProgress.setVisibility(GONE);
        rightText = newText(context, 16);
        rightImage = new ImageView(context);
        addView(leftImage);
        addView(leftText);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightProgress);
        addView(rightText);
        addView(rightImage);
        OnClickListener left = v -> {
            if (leftClick && callback != null) callback.onLeftClick();
        };
        leftImage.setOnClickListener(left);
        leftText.setOnClickListener(left);
        title.setOnClickListener(v -> {
            if (callback != null) callback.onTitileClick();
        });
        OnClickListener right = v -> {
            if (callback != null) callback.onRightClick();
        };
        rightText.setOnClickListener(right);
        rightImage.setOnClickListener(right);
    }

    private static TextView newText(Context context, int sp) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(sp);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        return text;
    }

    /** Applies a screen's option: its title, left text, right image and click callback. */
    public void setOption(TopBarOption option) {
        setTitle(option.title);
        leftText.setText(TextUtils.isEmpty(option.leftText) ? "<" : option.leftText);
        setRightImage(option.rightImageResId);
        setRightText("");
        setLayoutRootBackgroundColor(option.titleBgColor);
        callback = option.callback;
    }

    public void setOnTopBarClickCallback(OnTopBarClickCallback callback) {
        this.callback = callback;
    }

    public void setLeftClick(boolean leftClick) {
        this.leftClick = leftClick;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setTitle(String text, int color) {
        title.setText(text);
        title.setTextColor(color);
    }

    public void setTitlBold(boolean bold) {
        title.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    /** A drawable behind the title, 0 for none. */
    public void setTitleBackground(int resId) {
        if (resId == 0) {
            title.setBackground(null);
        } else {
            title.setBackgroundResource(resId);
        }
    }

    public void setLayoutRootBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setLeftImage(int resId) {
        setImage(leftImage, resId);
    }

    public void setRightImage(int resId) {
        setImage(rightImage, resId);
    }

    private static void setImage(ImageView view, int resId) {
        view.setImageResource(resId);
        view.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    public ImageView getRightImageView() {
        return rightImage;
    }

    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setRightText(int resId) {
        setRightText(getResources().getString(resId));
    }

    public void setRightTextVisible(boolean visible) {
        rightText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightProgressVisible(boolean visible) {
        rightProgress.setVisibility(visible ? VISIBLE : GONE);
    }

    public interface OnTopBarClickCallback {
        void onLeftClick();

        void onRightClick();

        default void onTitileClick() {
        }
    }

    /** What a screen asks of the bar: title, left text, right image, colours and callback. */
    public static class TopBarOption {
        public String title;
        public String leftText;
        public int rightImageResId;
        public int titleBgColor = 0xFF1565C0;
        public int pageBgResId;
        public OnTopBarClickCallback callback;

        public TopBarOption(String title, String leftText) {
            this(title, leftText, 0);
        }

        public TopBarOption(String title, String leftText, int rightImageResId) {
            this.title = title;
            this.leftText = leftText;
            this.rightImageResId = rightImageResId;
        }
    }
}
