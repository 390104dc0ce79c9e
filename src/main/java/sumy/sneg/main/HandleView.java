/*
 * A bar of fixed height that shows either a LinearLayout container or a TabPageIndicator tab
 * strip, never both at once, with setMode switching between them. Both children are looked up by
 * id when the layout finishes inflating, so it must come from XML that holds them. It starts in
 * container mode with the tabs hidden, and the tab strip is tied to a ViewPager and a page
 * listener through its setters.
 */
package sumy.sneg.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.viewpagerindicator.TabPageIndicator;

import sumy.sneg.R;

public class HandleView extends FrameLayout {

    /**
     * Values for setMode; any value other than MODE_TABS counts as container mode.
     */
    public static final int MODE_CONTAINER = 0;
    public static final int MODE_TABS = 1;

    private int mMode = MODE_CONTAINER;

    private LinearLayout mContainer;
    private TabPageIndicator mTabIndicator;

    public HandleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HandleView(Context context) {
        super(context);
    }

    public HandleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        // Until inflation finishes, both fields are null, so the setters below need an inflated
        // view with R.id.container and R.id.indicator.
        mContainer = (LinearLayout) findViewById(R.id.container);
        mTabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        // Hides the tabs to match the initial MODE_CONTAINER.
        mTabIndicator.setVisibility(View.GONE);
        super.onFinishInflate();
    }

    /**
     * The width spec passes through unchanged; the height becomes an exact pixel count, for
     * example 112 px at density 2.0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed handle height of 56dp
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics()),
                MeasureSpec.EXACTLY));
    }

    public void setTabIndicatorViewPager(ViewPager pager) {
        // The indicator builds its tabs from this pager, so this must be called before tab mode is
        // useful.
        mTabIndicator.setViewPager(pager);
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mTabIndicator.setOnPageChangeListener(listener);
    }

    public void setMode(int mode) {
        // Any value other than MODE_TABS, including unknown ones, falls through to container mode.
        if (mode == MODE_TABS) {
            mMode = MODE_TABS;
            mContainer.setVisibility(View.GONE);
            mTabIndicator.setVisibility(View.VISIBLE);
        }else {
            mMode = MODE_CONTAINER;
            mContainer.setVisibility(View.VISIBLE);
            mTabIndicator.setVisibility(View.GONE);
        }
    }

    public int getMode() {
        return mMode;
    }
}
