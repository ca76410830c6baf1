/*
 * Combines three wheels into a signed three-digit number picker with a title and a unit label. The
 * hundreds wheel offers a minus sign or a digit 0 to 3, and the tens and ones wheels the digits 0
 * to 9; getSelectValue joins the three selected strings and parses them, while setSelectValue
 * splits an int back into wheel positions. Whenever any wheel stops scrolling, the registered
 * listener gets the value recomputed from all three wheels.
 */
package com.zalvelio.www.livingsence.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.widget.wheel.OnWheelScrollListener;
import com.zalvelio.www.livingsence.widget.wheel.WheelView;
import com.zalvelio.www.livingsence.widget.wheel.adapters.TextWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelGroupView extends LinearLayout{
    @BindView(R.id.wheel_view_hundred)
    WheelView mWheelViewHundred;
    @BindView(R.id.wheel_view_ten)
    WheelView mWheelViewTen;
    @BindView(R.id.wheel_view_one)
    WheelView mWheelViewOne;
    @BindView(R.id.tem_unit_text)
    TextView mTemUnitView;

    @BindView(R.id.tv_group_title)
    TextView tv_group_title;

    /**
     * Item lists backing the three adapters; a wheel's current item index is an index into its own
     * list.
     */
    private List<String> mHundreds;
    private List<String> mTens;
    private List<String> mOnes;

    private OnValueSelectFinishListener mOnValueSelectFinish;

    private TextWheelAdapter hundredAdapter;
    private TextWheelAdapter tenAdapter;
    private TextWheelAdapter oneAdapter;

    public WheelGroupView(Context context) {
        super(context);
        init();
    }

    public WheelGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setGroupTitle(String title){
        tv_group_title.setText(title);
    }

    public void setGroupUnit(String unit){
        mTemUnitView.setText(unit);
    }

    private void init(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_wheel_group, null);
        addView(view,new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Binding must follow addView, because the ButterKnife binder looks the wheels and labels
        // up by id inside this view's own tree.
        ButterKnife.bind(this);
        mHundreds = new ArrayList<>();
        mTens = new ArrayList<>();
        mOnes = new ArrayList<>();
        // Index 0 is the minus sign and index k+1 holds hundreds digit k, so the wheels together
        // span -99 to 399.
        mHundreds.add("-");
        mHundreds.add("0");
        mHundreds.add("1");
        mHundreds.add("2");
        mHundreds.add("3");
        for (int i=0;i<10;i++){
            mTens.add(String.valueOf(i));
            mOnes.add(String.valueOf(i));
        }

        hundredAdapter = new TextWheelAdapter(getContext(), mHundreds, "%s");
        mWheelViewHundred.setViewAdapter(hundredAdapter);
        tenAdapter = new TextWheelAdapter(getContext(), mTens, "%s");
        mWheelViewTen.setViewAdapter(tenAdapter);
        oneAdapter = new TextWheelAdapter(getContext(), mOnes, "%s");
        mWheelViewOne.setViewAdapter(oneAdapter);

        mWheelViewHundred.addScrollingListener(scrollListener);
        mWheelViewTen.addScrollingListener(scrollListener);
        mWheelViewOne.addScrollingListener(scrollListener);
    }


    /**
     * Initialized as a field, so it already exists when the constructor's init call registers it;
     * one instance serves all three wheels.
     */
    private OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Runs once for each wheel that stops, and each time reports the full value built from
            // all three wheels.
            if(mOnValueSelectFinish != null){
                mOnValueSelectFinish.onSelectFinish(WheelGroupView.this,getSelectValue());
            }
        }
    };

    public int getSelectValue(){
        // Example: positions 0, 0, 5 give "-05", which parses to -5; positions 1, 4, 2 give "042",
        // which parses to 42.
        String temStr = mHundreds.get(mWheelViewHundred.getCurrentItem())
                +mTens.get(mWheelViewTen.getCurrentItem())
                +mOnes.get(mWheelViewOne.getCurrentItem());
        return Integer.parseInt(temStr);
    }

    public void setSelectValue(int tem){
        // A negative value puts the hundreds wheel on the minus sign and spreads its magnitude
        // over tens and ones: -37 selects "-", 3 and 7.
        if(tem < 0) {
            mWheelViewHundred.setCurrentItem(0);
            mWheelViewTen.setCurrentItem(Math.abs(tem)/10);
            mWheelViewOne.setCurrentItem(Math.abs(tem)%10);
        } else{
            // The +1 skips the minus entry: 123 selects hundreds index 2 ("1"), then 2 and 3.
            mWheelViewHundred.setCurrentItem(tem / 100+1);
            mWheelViewTen.setCurrentItem(tem % 100 / 10);
            mWheelViewOne.setCurrentItem(tem % 10);
        }
    }

    public void setOnValueSelectFinishListener(OnValueSelectFinishListener listener){
        this.mOnValueSelectFinish = listener;
    }
    public interface OnValueSelectFinishListener{
        void onSelectFinish(WheelGroupView groupView, int index);
    }
}
