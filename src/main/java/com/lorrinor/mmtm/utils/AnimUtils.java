/*
 * The setters only store values, and start() does the work. It fills in missing sizes, works out
 * the scale, attaches a new image view to the decor view at the start point and then calls
 * setAnim(). setAnim() runs four animators together and detaches the view when they end.
 */
package com.lorrinor.mmtm.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.fastshape.MyImageView;

import java.lang.ref.WeakReference;

/**
 * A one-shot builder that flies a circular image from a start point to an end point over the
 * activity's decor view. It needs with(), both locations and setImage() before start().
 */
public class AnimUtils {


    /**
     * Created in start() and read by the end listener to detach the view again.
     */
    private MyImageView animImageView;
    /**
     * Target scale for both axes, computed in start() so the view's smaller side shrinks to about
     * 16pt.
     */
    private float scale = 1F;
    /**
     * A weak reference, so the builder doesn't keep the activity alive.
     */
    private WeakReference<Activity> activity;
    private Drawable image;
    /**
     * Screen coordinates {x, y} as given by View.getLocationOnScreen; they are used as margins and
     * as the base of the translation.
     */
    private int[] startPoint;
    private int[] endPoint;
    private int startViewWidth;
    /**
     * Only startView() sets this; with setWidth() alone it stays 0, and start() uses the 36pt
     * default.
     */
    private int startViewHeight;

    public AnimUtils with(Activity activity) {
        this.activity = new WeakReference<>(activity);
        return this;
    }

    public AnimUtils startViewLocation(int[] point) {
        this.startPoint = point;
        return this;
    }

    public AnimUtils endViewLocation(int[] point) {
        this.endPoint = point;
        return this;
    }

    /**
     * Sets only the width; the height keeps its earlier value or the 36pt default.
     */
    public AnimUtils setWidth(int width) {
        this.startViewWidth = width;
        return this;
    }

    /**
     * Takes the view's current screen position and size, so the view should already be laid out;
     * an unmeasured view reports 0, and start() then uses the defaults.
     */
    public AnimUtils startView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        startPoint = location;
        startViewWidth = view.getWidth();
        startViewHeight = view.getHeight();
        return this;
    }

    /**
     * Only the target's position is used, not its size.
     */
    public AnimUtils endView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        endPoint = location;
        return this;
    }

    public AnimUtils setImage(Drawable image) {
        this.image = image;
        return this;
    }

    public void start() {
        animImageView = new MyImageView(activity.get());
        //设置默认宽高
        if (startViewWidth <= 0) {
            startViewWidth = DisplayUtils.pt2Px(activity.get(), 36);
        }
        if (startViewHeight <= 0) {
            startViewHeight = DisplayUtils.pt2Px(activity.get(), 36);
        }
        //计算缩放比例
        scale = 1F * DisplayUtils.pt2Px(activity.get(), 16) / Math.min(startViewHeight, startViewWidth);

        // With both sides at the 36pt default, the scale above is 16/36, about 0.44, before pixel
        // truncation; a 72pt start view gives about 0.22.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(startViewWidth,
                startViewHeight);
        //动画图标的初始位置
        params.leftMargin = startPoint[0];
        // Screen coordinates are used directly as margins inside the decor view.
        params.topMargin = startPoint[1];
        animImageView.setLayoutParams(params);
        animImageView.setImageDrawable(image);
        animImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        animImageView.getViewHelper().setClipIsCircle(true)//设置显示圆形
                .setClipBorderWidth(2.0F)//边框
                .setClipBorderColor(Color.parseColor("#CCCCCC"))
                .completeClip();
        //将此图片添加到activity中
        final FrameLayout viewRoot = (FrameLayout) activity.get().getWindow().getDecorView();
        // Added to the decor view so it draws above the activity's content; it stays there until
        // the end listener removes it.
        viewRoot.addView(animImageView);
        setAnim();
    }

    /**
     * 设置动画
     */
    private void setAnim() {
        // Guards against a scale of zero, which would shrink the view to nothing, for example when
        // 16pt truncates to 0px.
        if (scale <= 0) scale = 1;
        //x轴缩放
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(animImageView, "scaleX", 1f, scale);
        animatorX.setInterpolator(new LinearInterpolator());
        //y轴缩放
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(animImageView, "scaleY", 1f, scale);
        animatorY.setInterpolator(new LinearInterpolator());
        //x轴移动
        ObjectAnimator animatorTranslateX = ObjectAnimator.ofFloat(animImageView, "translationX", 0f,
                endPoint[0] - startPoint[0]);
        animatorTranslateX.setInterpolator(new LinearInterpolator());
        //y轴移动
        ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(animImageView, "translationY", 0f,
                endPoint[1] - startPoint[1]);
        // Only the vertical move bounces, so the icon moves across at a steady rate and bounces as
        // it reaches the end point's height.
        animatorTranslateY.setInterpolator(new BounceInterpolator());
        //动画合并
        AnimatorSet animatorSet = new AnimatorSet();
        // Translation is relative to the starting margins, so start (100, 200) and end (600, 80)
        // move the view 500 right and 120 up.
        animatorSet.playTogether(animatorTranslateX, animatorTranslateY, animatorX, animatorY);
        // All four animators share this 1800ms duration.
        animatorSet.setDuration(1800);
        //动画执行完毕的监听
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (animImageView != null) {
                    final FrameLayout viewRoot = (FrameLayout) activity.get().getWindow().getDecorView();
                    viewRoot.removeView(animImageView);
                }
            }
        });
        animatorSet.start();
    }
}
