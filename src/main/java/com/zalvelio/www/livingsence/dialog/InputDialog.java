/*
 * Asks the user for one line of text and hands it back through OnInputCompleteListener once it
 * passes validation. Settings made before the view exists are kept in fields and applied in
 * onInitView, and setters called later also update the live views. On OK, invalidInput decides
 * whether to submit by checking emptiness, sameness with the starting text and an optional
 * OnValidListener. Cancel calls OnInputCancelListener and closes.
 */
package com.zalvelio.www.livingsence.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvelio.www.livingsence.R;
import com.yxy.lib.base.dialog.BaseDialog;
import com.yxy.lib.base.dialog.DialogUtils;

/**
 * 输入框，可中途关闭，不可null，不可当前文本
 */
public class InputDialog extends BaseDialog {

    private TextView tv_title;
    private EditText input_Et;
    private Button btn_ok;

    private OnInputCompleteListener mListener;
    private OnInputCancelListener mOnCancelListener;

    private OnValidListener mOnValidListener;
    private String mTitle;
    private String mHint;
    private String mText;
    /**
     * -9999 marks that no input type was set, so the EditText keeps its layout default.
     */
    private int inputType = -9999;
    private boolean isCanShowInputEnd = false;
    private boolean isCanInputNull = false;
    private boolean isCanNotChangeSubmit = false;

    public InputDialog(Context context) {
        super(context);
    }

    /**
     * One flag governs both the back key and touches outside the window.
     */
    public void setCloseTouchable(boolean cancel) {
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_input, null);
    }

    @Override
    protected void onInitView(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        input_Et = view.findViewById(R.id.input_Et);
        btn_ok = view.findViewById(R.id.btn_ok);
        setClickable(view, R.id.btn_ok);
        setClickable(view, R.id.btn_cancel);
        if (!TextUtils.isEmpty(mTitle)) {
            tv_title.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mHint)) {
            input_Et.setHint(mHint);
        }
        if (!TextUtils.isEmpty(mText)) {
            input_Et.setText(mText);
        }
        if (-9999 != inputType) {
            input_Et.setInputType(inputType);
        }
        // Places the cursor after any prefilled text so typing appends to it.
        input_Et.setSelection(input_Et.getText().toString().length());
        input_Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When empty input is allowed, typing never disables the button.
                if (isCanInputNull) {
                    return;
                }
                // This check sees the untrimmed text, so a field of only spaces enables OK. The OK
                // handler then trims it to empty and rejects it unless empty input is allowed.
                if (TextUtils.isEmpty(s)) {
                    btn_ok.setEnabled(false);
                } else {
                    btn_ok.setEnabled(true);
                }
            }
        });
        input_Et.requestFocus();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show so the dialog is already showing when DialogUtils sets up input.
        DialogUtils.setDialogInput(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // On a rejected input the dialog stays open and no listener is called.
                String input_text = input_Et.getText().toString().trim();
                if (invalidInput(input_text)) {
                    if (null != mListener) {
                        mListener.onInputComplete(input_text);
                    }
                    dismiss();
                }
                break;
            case R.id.btn_cancel:
                if (null != mOnCancelListener) {
                    mOnCancelListener.onCancel();
                }
                dismiss();
                break;
        }
    }

    /**
     * Returns true when the input may be submitted. Empty input fails unless isCanInputNull is
     * set. Text equal to the starting mText fails unless isCanNotChangeSubmit is set, so with
     * mText Home an entry of " Home " trims to Home and is refused. After those checks
     * OnValidListener decides, and with none set the input is accepted.
     */
    private boolean invalidInput(String input_text) {
        if (TextUtils.isEmpty(input_text) && !isCanInputNull) {
            return false;
        } else if (!TextUtils.isEmpty(mText) && mText.equals(input_text) && !isCanNotChangeSubmit) {
            return false;
        } else if (null != mOnValidListener) {
            return mOnValidListener.onValid(input_text);
        }
        return true;
    }

    public void setisCanInputNull(boolean isCanInputNull) {
        this.isCanInputNull = isCanInputNull;
    }

    public void setisCanShowInputEnd(boolean isCanShowInputEnd) {
        this.isCanShowInputEnd = isCanShowInputEnd;
    }

    public void setisCanNotChangeSubmit(boolean isCanNotChangeSubmit) {
        this.isCanNotChangeSubmit = isCanNotChangeSubmit;
    }

    public void setInputDialogTitle(String title) {
        mTitle = title;
        if (null != tv_title) {
            tv_title.setText(title);
        }
    }

    public void setInputHint(String hint) {
        mHint = hint;
        if (null != input_Et) {
            input_Et.setHint(hint);
        }
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
        if (null != input_Et) {
            input_Et.setInputType(inputType);
        }
    }

    /**
     * Also becomes the baseline for the unchanged-text check in invalidInput.
     */
    public void setInputText(String text) {
        this.mText = text;
        if (null != input_Et) {
            input_Et.setText(text);
        }
    }

    public void setOnInputCompleteListener(OnInputCompleteListener listener) {
        mListener = listener;
    }

    public void setOnInputCancelListener(OnInputCancelListener l) {
        mOnCancelListener = l;
    }

    public void setOnValidLisetner(OnValidListener listener) {
        mOnValidListener = listener;
    }

    public interface OnInputCompleteListener {
        void onInputComplete(String content);
    }

    public interface OnValidListener {
        boolean onValid(String content);
    }

    public interface OnInputCancelListener {
        void onCancel();
    }
}
