/*
 * Builds a segmented toggle from a RadioGroup: setTextArray inflates one RadioButton per label
 * with a unique id and a background that depends on its position, and the group's change listener
 * recolors every button and reports the checked button's position. setChecked checks a button
 * through the group, so selections made in code and by touch both reach the
 * OnToggleChangeListener. setTextArray must run before setChecked can select anything, since the
 * button list starts empty.
 */
package com.zalvelio.www.livingsence.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalvelio.www.livingsence.R;

import java.util.ArrayList;
import java.util.List;

public class ToggleView extends LinearLayout {
    /**
     * Shared by every ToggleView; getIdFirst increments before returning, so the first id handed
     * out is 1001.
     */
    private static int idFirst = 1000;

    private RadioGroup radio;
    /**
     * Holds the buttons in label order, so a list position is the index reported to the listener
     * and the index accepted by setChecked.
     */
    private List<RadioButton> radioButtons = new ArrayList<>();
    private OnToggleChangeListener listener;

    public ToggleView(Context context) {
        super(context);
        init(null);
    }

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ToggleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attSet) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.togglet_view_layout, null);
        this.addView(view);
        radio = view.findViewById(R.id.radio);
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int index = 0;
                // Maps the checked view id back to its list position by scanning all buttons; the
                // same pass paints the checked button blue and every other button white.
                for (int i = 0; i < radioButtons.size(); i++) {
                    RadioButton rb = radioButtons.get(i);
                    if (rb.getId() == checkedId) {
                        index = i;
                    }
                    rb.setTextColor(getResources().getColor(rb.getId() == checkedId ? R.color.blue : R.color.white));
                }
                if (listener != null) {
                    listener.onToggle(ToggleView.this, index);
                }
            }
        });
    }

    /**
     * An index outside 0..size-1 leaves every button unchecked. Only the new button is checked:
     * the group unchecks the one before, so the listener hears only the new index.
     */
    public void setChecked(int index) {
        if (index >= 0 && index < radioButtons.size()) {
            radioButtons.get(index).setChecked(true);
        } else if (radio.getCheckedRadioButtonId() != -1) {
            radio.clearCheck();
        }
    }

    /**
     * Static and synchronized so that increments from any instance or thread are not lost and each
     * caller gets its own id.
     */
    private static synchronized int getIdFirst() {
        idFirst++;
        return idFirst;
    }

    public void setTextArray(CharSequence[] textArray) {
        radioButtons.clear();
        radio.removeAllViews();
        // Clearing happens before this check, so a null or one-label array leaves an empty group
        // rather than the previous buttons.
        if (textArray == null || textArray.length < 2) {
            return;
        }
        for (int textIndex = 0; textIndex < textArray.length; textIndex++) {
            RadioButton rb = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.view_toggle_btn, null);
            rb.setId(ToggleView.getIdFirst());
            rb.setText(textArray[textIndex]);
            // The first button takes the left background, the last the right, and any between them
            // the center one; with two labels only left and right are used.
            if (textIndex == 0) {
                //填充Drawable
                rb.setBackgroundResource(R.drawable.bg_toggle_left_white);
            } else if (textIndex == textArray.length - 1) {
                rb.setBackgroundResource(R.drawable.bg_toggle_right_white);
            } else {
                rb.setBackgroundResource(R.drawable.bg_toggle_center_white);
            }
            radio.addView(rb);
            radioButtons.add(rb);
        }

    }

    public void setOnToggleChangeListener(OnToggleChangeListener listener) {
        this.listener = listener;
    }

    public interface OnToggleChangeListener {
        /**
         * @param index 改变的RadioButton索引
         */
        void onToggle(ToggleView toggleView, int index);
    }
}
