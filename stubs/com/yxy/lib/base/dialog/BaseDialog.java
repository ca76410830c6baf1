// Stand-in for the app's base library (com.yxy.lib.base): the dialog base class. The subclass
// inflates its view and finds its children; setClickable routes a child's clicks to onClick.
package com.yxy.lib.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    protected Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected abstract View onInflateView(LayoutInflater inflater);

    protected abstract void onInitView(View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = onInflateView(LayoutInflater.from(context));
        setContentView(view);
        onInitView(view);
    }

    protected void setClickable(View parent, int id) {
        parent.findViewById(id).setOnClickListener(this);
    }

    /** Stretches the dialog over the whole width and height of the screen. */
    protected void setFullContent() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
    }
}
