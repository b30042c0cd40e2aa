/*
 * Shows a swipeable pager with one ImageSelectFragment page for each title in a string-array
 * resource. Each page is told its own position through filterByAge.
 */
package com.zalvilor.clean.specialized;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zalvilor.clean.specialized.fragment.ImageSelectFragment;

// one ImageSelectFragment page per age: this week, this month, older
public class ImageSelectActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        final String[] titles = getResources().getStringArray(R.array.image_age_titles);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // The page count and the page titles both come from titles, so the length and order of
        // that resource decide which index each page gets.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A new fragment is built on each call, and it is given the page position
                // directly, so position 0 goes with the first title.
                ImageSelectFragment fragment = new ImageSelectFragment();
                fragment.filterByAge(position);
                return fragment;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }
}
