/*
 * Wraps one numeric EditText in a LinearLayout and sends its text to a single listener after every
 * change. The listener therefore sees partial codes as well as complete ones. Callers read the
 * text with getText, reset it with clear, or reach the field itself through getEditText.
 */
package com.fenterex.lib.views.weidgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 验证码输入框（4 位数字）：每次输入变化都把当前内容交给 InputEndListener。
 */
public class CodeEditView extends LinearLayout {

    public interface InputEndListener {
        void onInputEnd(String text);
    }

    private final EditText editText;
    private InputEndListener listener;

    /**
     * Only this constructor exists, so creating the view in code also needs an AttributeSet
     * argument.
     */
    public CodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps the field at four characters; longer input is cut to four.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener is read at each change, so edits made before setOnInputEndCallBack
                // are not reported. clear also triggers this with an empty string.
                if (listener != null) {
                    listener.onInputEnd(s.toString());
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void clear() {
        editText.setText("");
    }

    public void setOnInputEndCallBack(InputEndListener listener) {
        this.listener = listener;
    }
}
