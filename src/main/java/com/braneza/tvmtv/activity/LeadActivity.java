/*
 * Shows three fixed guide images in a ViewPager and reveals a button on the last page that closes
 * the screen. The adapter builds a fresh ImageView for each page and removes it when the pager
 * drops it. The page listener is what ties the button to the last page.
 */
package com.braneza.tvmtv.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.braneza.tvmtv.R;

/**
 * Guide ("引导") pages, opened from About; the button on the last page returns there.
 */
public class LeadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The order here is page order; the button follows the array's length, so adding a page moves
     * the button to the new last page.
     */
    private static final int[] PAGES = {R.drawable.lead_1, R.drawable.lead_2, R.drawable.lead_3};

    private ViewPager mViewPager;
    private TextView mStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lead);
        mViewPager = (ViewPager) findViewById(R.id.lead_viewpager);
        mStart = (TextView) findViewById(R.id.lead_start);
        mStart.setOnClickListener(this);

        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity is the
                // right test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(LeadActivity.this);
                page.setScaleType(ImageView.ScaleType.FIT_CENTER);
                page.setImageResource(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages the button shows only at position 2 and hides again on swiping
                // back; before any page change it keeps the visibility the layout gives it.
                mStart.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lead_start) {
            finish();
        }
    }
}
