// Small working replacement for CoolViewPager: androidx ViewPager plus the few extra calls the app makes.
package com.huanhailiuxin.coolviewpager;

import android.content.Context;
import android.util.AttributeSet;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CoolViewPager extends ViewPager {
    public enum ScrollMode { HORIZONTAL }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public CoolViewPager(Context context) {
        super(context);
    }

    public CoolViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** ViewPager already scrolls horizontally. */
    public void setScrollMode(ScrollMode mode) {
    }

    public void setDrawEdgeEffect(boolean draw) {
        setOverScrollMode(draw ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    public void notifyDataSetChanged() {
        PagerAdapter a = getAdapter();
        if (a != null) a.notifyDataSetChanged();
    }
}
