/*
 * Binds the title bar's title, left and right views after the parent onCreate. When canBack
 * returns true, it turns the left view into a back icon that finishes the activity.
 */
package com.nordetec.www.ui.base;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.tool.IconFontTypeFace;

public abstract class BaseTitleActivity extends BaseActivity {

    protected TextView mTitle;
    protected TextView mLeftBtn;
    protected TextView mRightBtn;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The header views are looked up here, so the layout holding nav_title, nav_left and
        // nav_right must be set before super.onCreate returns.
        setHeader();
    }

    abstract protected boolean canBack();

    public void setHeader()
    {
        mTitle = findViewById(R.id.nav_title);
        mLeftBtn = findViewById(R.id.nav_left);
        mRightBtn = findViewById(R.id.nav_right);
        if(canBack())
        {
            Typeface typeface = IconFontTypeFace.getTypeface();
            mLeftBtn.setTypeface(typeface);
            mLeftBtn.setText(R.string.icon_back);
            mLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

}
