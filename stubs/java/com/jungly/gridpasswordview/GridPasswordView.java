// Stand-in for GridPasswordView 0.3 (com.jungly.gridpasswordview) written for this app, with only
// the members the app calls. A LinearLayout holding one EditText that takes up to 6 digits,
// shown as password dots, with the numeric keyboard.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class GridPasswordView extends LinearLayout {

    private static final int PASSWORD_LENGTH = 6;

    private final EditText mInput;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInput = new EditText(context);
        mInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        mInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        mInput.setSingleLine(true);
        mInput.setGravity(Gravity.CENTER);
        addView(mInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The digits typed so far (0 to 6 of them). */
    public String getPassWord() {
        return mInput.getText().toString();
    }
}
