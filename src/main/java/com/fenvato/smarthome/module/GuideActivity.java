/*
 * Shows a three-page swipeable guide with a row of indicator dots and a red dot that slides along
 * them as the pager scrolls. initPages builds a page holder per image, the adapter and the dots,
 * then waits for layout to measure the dot spacing that onPageScrolled uses. The button on the
 * last page saves the current guide value and asks the presenter to route the user. The presenter
 * answers through navigateToLogin or navigateToHome, which start the next screen and finish this
 * one.
 */
package com.fenvato.smarthome.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.DateUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.login.LoginActivity;
import com.fenvato.smarthome.storage.AppSp;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SplashPresenter.SplashView {

    private String tag = "GuideActivity";
    private ViewPager viewPager;
    private LinearLayout pointGroup;
    private View redPoint;
    private int[] guideImages = {R.drawable.bg_guide_01, R.drawable.bg_guide_02, R.drawable.bg_guide_03};
    /**
     * Pixel distance between the left edges of two neighbouring dots; it stays zero until the
     * first layout pass measures it.
     */
    private int pageOffset;
    /**
     * One holder per guide image, created once and reused, so the adapter re-adds the same root
     * view whenever a page is instantiated again.
     */
    private ArrayList<PointHolder> pointItems;
    private SplashPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        presenter = new SplashPresenter(this, this);
        initViews();
        initPages();
    }

    @SuppressLint("NewApi")
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        pointGroup = (LinearLayout) findViewById(R.id.ll_point_group);
        redPoint = findViewById(R.id.view_red_point);
        pointGroup.setVisibility(View.VISIBLE);
        redPoint.setVisibility(View.VISIBLE);
    }

    private void initPages() {
        pointItems = new ArrayList<>();
        for (int i = 0; i < guideImages.length; i++) {
            PointHolder holder = new PointHolder(this);
            holder.image.setImageResource(guideImages[i]);
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            pointItems.add(holder);
        }
        GuideAdapter adapter = new GuideAdapter();
        viewPager.setAdapter(adapter);

        for (int i = 0; i < guideImages.length; i++) {
            View view = new View(this);
            view.setBackgroundResource(R.drawable.shape_point_normal);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ResourceUtils.getDimensionPixelSize2(R.dimen.dp_10),
                    ResourceUtils.getDimensionPixelSize2(R.dimen.dp_10));
            view.setLayoutParams(params);
            // Only dots after the first get a left margin, so the gaps fall between dots and the
            // first dot starts flush.
            if (i != 0) {
                params.leftMargin = ResourceUtils.dp2px(ResourceUtils.getDimensionPixelSize2(R.dimen.dp_10));
            }
            pointGroup.addView(view);
        }
        viewPager.addOnPageChangeListener(this);

        // Measure the distance between two indicator points once they are laid out
        pointGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the measurement runs on the first layout only; before layout,
                // every child position reads as zero. Reading child 1 needs at least two dots, and
                // the three guide images provide them.
                pointGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                pageOffset = pointGroup.getChildAt(1).getLeft() - pointGroup.getChildAt(0).getLeft();
                // Places the red dot under the first page, at margin 0, now that the spacing is
                // known.
                onPageScrolled(0, 0, 0);
            }
        });
    }

    @Override
    public void navigateToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void navigateToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The margin counts the whole pages passed plus the fraction of the current swipe, in dot
        // spacings; with a spacing of 40 px, position 1 and offset 0.5 give 40 × 0.5 + 1 × 40 =
        // 60.
        int leftMargin = (int) (pageOffset * positionOffset) + position * pageOffset;

        // The existing params are copied into RelativeLayout params, which holds only while the
        // red dot's parent is a RelativeLayout.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(redPoint.getLayoutParams());
        params.leftMargin = leftMargin;
        redPoint.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int position) {
        if (position == guideImages.length - 1) {
        } else {
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    static class PointHolder {
        public View root;
        public ImageView image;
        public View button;

        public PointHolder(Context context) {
            root = View.inflate(context, R.layout.item_guide, null);
            image = (ImageView) root.findViewById(R.id.iv_guide);
            button = root.findViewById(R.id.bt_guide);
        }
    }

    class GuideAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return pointItems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PointHolder holder = pointItems.get(position);
            container.addView(holder.root);

            // The button shows only on the last page, and its listener is set again each time that
            // page is instantiated. Saving the value first means MainActivity, which shows the
            // guide only when the current value exceeds the saved one, skips the guide on later
            // launches.
            if (position == pointItems.size() - 1) {
                holder.button.setVisibility(View.VISIBLE);
                holder.button.setOnClickListener(view ->{
                        AppSp.putInt("GuidUpdate", DateUtils.getGuideUpdateValue());
                        presenter.showDefaultLoading();
                });
            } else {
                holder.button.setVisibility(View.GONE);
            }
            return holder.root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity with the root view that instantiateItem returns.
            return view == object;
        }

    }

}
