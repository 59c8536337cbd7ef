package com.nordetec.www.tool;

import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * TabLayout的工具类
 */
public class TabLayoutTool {

    /**
     * 缩短指示器：给每个tab左右留出外边距，指示器只画在tab的宽度内。
     * The tabs sit in the TabLayout's only child (its tab strip, a LinearLayout), so that child is
     * used directly rather than the strip's private field, whose name changes between support
     * library versions. Call it after the tabs exist (after setupWithViewPager).
     *
     * @param tabs      the TabLayout
     * @param leftDip   left margin of each tab, in dp
     * @param rightDip  right margin of each tab, in dp
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        if (tabs == null || tabs.getChildCount() == 0 || !(tabs.getChildAt(0) instanceof LinearLayout)) {
            return;
        }
        LinearLayout tabStrip = (LinearLayout) tabs.getChildAt(0);

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip,
                tabs.getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip,
                tabs.getResources().getDisplayMetrics());

        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            tabView.setPadding(0, 0, 0, 0);
            // Equal shares of the width, less the margins
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tabView.setLayoutParams(params);
            tabView.invalidate();
        }
    }
}
