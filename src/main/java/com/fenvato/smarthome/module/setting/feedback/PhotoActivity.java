/*
 * Full-screen pager previewing the feedback images. At creation it copies ImageCache's bitmaps and
 * paths into its own lists and builds one ImageView page per bitmap. It opens at the page given by
 * the "ID" extra, defaulting to 0. Pages and the adapter's count are fixed once built, and tapping
 * any page closes the screen.
 */
package com.fenvato.smarthome.module.setting.feedback;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.helper.ImageCache;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity {
    private ViewPager viewPager;

    private PhotoPagerAdapter adapter;
    private List<View> pageViews;
    /**
     * Copied from the cache in onCreate, so later list changes in ImageCache do not change the
     * pages.
     */
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

    /**
     * Tracks the page the user last settled on.
     */
    private int currentPosition;


    private int imageIndex;

    private List<String> srcPathStrings = new ArrayList<String>();
    private List<String> paths = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_photo);
        bitmaps.addAll(ImageCache.getInstance().getBitmaps());
        for(int i = 0 ; i < ImageCache.getInstance().getPaths().size(); i++) {
            paths.add(ImageCache.getInstance().getPaths().get(i));
        }
        imageIndex = ImageCache.getInstance().getSelectedIndex();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        for (int i = 0; i < bitmaps.size(); i++) {
            // One page per bitmap in cache order, so page i shows the image at cache index i,
            // matching the grid position sent as "ID".
            addPage(bitmaps.get(i));
        }
        // With no bitmaps pageViews stays null, and the adapter then reports zero pages.
        adapter = new PhotoPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(getIntent().getIntExtra("ID", 0));
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    private void addPage(Bitmap bitmap) {
        // Created on the first call, so it remains null if no page is ever added.
        if (pageViews == null) {
            pageViews = new ArrayList<View>();
        }

        ImageView view = new ImageView(this);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setImageBitmap(bitmap);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            finish();
            }
        });

        pageViews.add(view);
    }


    private static class PhotoPagerAdapter extends PagerAdapter {

        private List<View> views;
        private int count;

        public PhotoPagerAdapter(List<View> views) {
            super();
            this.views = views;
            // The count is read once here; views added to the list later are not shown.
            count = views == null ? 0 : views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The modulo keeps the index inside the list; with three views, position 4 would map
            // to view 1.
            container.removeView(views.get(position % count));
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The view itself is the page key, matched by identity in isViewFromObject.
            container.addView(views.get(position % count), 0);
            return views.get(position % count);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever the adapter is notified of
            // a change.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
