/*
 * Text view that draws its text with the shared icon typeface from IconFontTypeFace. Each of the
 * three constructors calls initTypeface after the superclass has applied its attributes.
 */
package com.nordetec.www.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.nordetec.www.tool.IconFontTypeFace;

public class IconTextView extends AppCompatTextView {
    public IconTextView(Context context) {
        super(context);
        initTypeface();
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface();
    }

    /**
     * 获取字体库
     */
    private void initTypeface() {
        // Applied after the superclass constructor, so it replaces any typeface set through XML
        // attributes.
        Typeface fontAwesome=IconFontTypeFace.getTypeface();
        this.setTypeface(fontAwesome);
    }
}
