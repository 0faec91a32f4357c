/*
 * Shows a three-page swipeable introduction of full-screen splash images with a row of dots
 * beneath it, and moves on to HomeActivity when the last image is tapped. initView looks up the
 * pager and the dot container, and initViewAfter dereferences both, so initView must have run
 * before it. initViewAfter builds the pages, hands them to ViewPagerAdapter, creates one dot per
 * page and registers a page listener. The checkView field is the state shared between the
 * dot-building loop and that listener: it points at the dot currently drawn dark.
 */
package com.lorrinor.mmtm.module.home.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.fastshape.MyTextView;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.ViewPagerAdapter;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
    private ViewPager vpWelcomePoint;
    private LinearLayout llWelcomePoint;
    /**
     * Dot drawn dark for the selected page; onPageSelected turns it light and replaces it with the
     * newly selected dot.
     */
    private MyTextView checkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getContentView() {
        return R.layout.welcome_act;
    }

    @Override
    protected void initView() {
        vpWelcomePoint = findViewById(R.id.vpWelcomePoint);
        llWelcomePoint = findViewById(R.id.llWelcomePoint);
    }

    @Override
    protected void initViewAfter() {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter();
        List<View> views = new ArrayList<>();
        ImageView image1 = new ImageView(this);
        image1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image1.setImageResource(R.drawable.splash1);
        views.add(image1);
        ImageView image2 = new ImageView(this);
        image2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image2.setImageResource(R.drawable.splash2);
        views.add(image2);
        ImageView image3 = new ImageView(this);
        image3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image3.setImageResource(R.drawable.splash3);
        // Only the third and last page reacts to taps: it opens HomeActivity and finishes this
        // activity, so Back from home does not return here.
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                STActivity(HomeActivity.class);
                finish();
            }
        });
        views.add(image3);
        viewPagerAdapter.setList(views);
        vpWelcomePoint.setAdapter(viewPagerAdapter);
        // Clearing the container first keeps child index equal to page index, which onPageSelected
        // relies on when it calls getChildAt with the page number.
        llWelcomePoint.removeAllViews();
        // Each dot is 10pt square with a 5pt margin; the 5pt margin, half the side, is also used
        // as corner radius, which makes the dot round.
        int size = DisplayUtils.pt2Px(this, 10);
        int margin = DisplayUtils.pt2Px(this, 5);
        for (int i = 0; i < views.size(); i++) {
            MyTextView checkView = new MyTextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            checkView.setLayoutParams(lp);
            // Page 0 is shown first, so its dot starts dark (gray_33) and is remembered in the
            // field; the others start light (gray_99).
            if (i == 0) {
                this.checkView = checkView;
                checkView.getViewHelper()
                        .setSolidColor(ContextCompat.getColor(this, R.color.gray_33))
                        .setRadius(margin)
                        .complete();
            } else {
                checkView.getViewHelper()
                        .setSolidColor(ContextCompat.getColor(this, R.color.gray_99))
                        .setRadius(margin)
                        .complete();
            }
            llWelcomePoint.addView(checkView);
        }
        vpWelcomePoint.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The new page's dot turns dark, then the remembered dot turns light and the field
                // moves on; e.g. swiping from page 0 to 1 darkens child 1 and lightens child 0.
                MyTextView checkView = (MyTextView) llWelcomePoint.getChildAt(i);
                checkView.getViewHelper()
                        .setSolidColor(ContextCompat.getColor(mContext, R.color.gray_33))
                        .complete();
                WelcomeActivity.this.checkView.getViewHelper()
                        .setSolidColor(ContextCompat.getColor(mContext, R.color.gray_99))
                        .complete();
                WelcomeActivity.this.checkView = checkView;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);

    }
}
