/*
 * Binds up to four fixed category tiles on the home page from the first four entries of a
 * HomeCategory list. setData stores the list and fills the tiles by position. The click listeners
 * set in initView read that same field when a tap happens, so data may arrive after the views are
 * set up. The first tile logs an event and posts ScrollToTimeLimit on InterBus. Tiles two to four
 * log an event and open the goods list for their category.
 */
package com.lorrinor.mmtm.module.home.viewmodule;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.androidtools.inter.MyOnClickListener;
import com.github.interbus.InterBus;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseVM;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.module.classify.activity.GoodsListActivity;
import com.lorrinor.mmtm.module.home.bean.HomeCategory;
import com.lorrinor.mmtm.utils.TJ;

import java.util.List;

public class ClassifyVM extends BaseVM {

    /**
     * Shared between setData and the click listeners. Index 0 to 3 maps to tiles one to four.
     */
    private List<HomeCategory> list;

    /**
     * Each group of five views below belongs to one tile: its frame, title, prompt, icon and goods
     * image.
     */
    private FrameLayout flHomeClassifyOne;
    private TextView tvHomeClassifyOneTitle;
    private TextView tvHomeClassifyOnePrompt;
    private ImageView ivHomeClassifyOneIcon;
    private ImageView ivHomeClassifyOneGoods;

    private FrameLayout flHomeClassifySecond;
    private TextView tvHomeClassifySecondTitle;
    private TextView tvHomeClassifySecondPrompt;
    private ImageView ivHomeClassifySecondIcon;
    private ImageView ivHomeClassifySecondGoods;

    private FrameLayout flHomeClassifyThird;
    private TextView tvHomeClassifyThirdTitle;
    private TextView tvHomeClassifyThirdPrompt;
    private ImageView ivHomeClassifyThirdIcon;
    private ImageView ivHomeClassifyThirdGoods;

    private FrameLayout flHomeClassifyLastTitle;
    private TextView tvHomeClassifyLastTitle;
    private TextView tvHomeClassifyLastPrompt;
    private ImageView ivHomeClassifyLastIcon;
    private ImageView ivHomeClassifyLastGoods;

    public ClassifyVM(Activity mContext) {
        super(mContext);
    }

    @Override
    protected int getContentView() {
        return R.layout.home_goods_classify_layout;
    }

    @Override
    public void initView(View rootView) {
        flHomeClassifyOne = rootView.findViewById(R.id.flHomeClassifyOne);
        tvHomeClassifyOneTitle = rootView.findViewById(R.id.tvHomeClassifyOneTitle);
        tvHomeClassifyOnePrompt = rootView.findViewById(R.id.tvHomeClassifyOnePrompt);
        ivHomeClassifyOneIcon = rootView.findViewById(R.id.ivHomeClassifyOneIcon);
        ivHomeClassifyOneGoods = rootView.findViewById(R.id.ivHomeClassifyOneGoods);

        flHomeClassifySecond = rootView.findViewById(R.id.flHomeClassifySecond);
        tvHomeClassifySecondTitle = rootView.findViewById(R.id.tvHomeClassifySecondTitle);
        tvHomeClassifySecondPrompt = rootView.findViewById(R.id.tvHomeClassifySecondPrompt);
        ivHomeClassifySecondIcon = rootView.findViewById(R.id.ivHomeClassifySecondIcon);
        ivHomeClassifySecondGoods = rootView.findViewById(R.id.ivHomeClassifySecondGoods);

        flHomeClassifyThird = rootView.findViewById(R.id.flHomeClassifyThird);
        tvHomeClassifyThirdTitle = rootView.findViewById(R.id.tvHomeClassifyThirdTitle);
        tvHomeClassifyThirdPrompt = rootView.findViewById(R.id.tvHomeClassifyThirdPrompt);
        ivHomeClassifyThirdIcon = rootView.findViewById(R.id.ivHomeClassifyThirdIcon);
        ivHomeClassifyThirdGoods = rootView.findViewById(R.id.ivHomeClassifyThirdGoods);

        flHomeClassifyLastTitle = rootView.findViewById(R.id.flHomeClassifyLastTitle);
        tvHomeClassifyLastTitle = rootView.findViewById(R.id.tvHomeClassifyLastTitle);
        tvHomeClassifyLastPrompt = rootView.findViewById(R.id.tvHomeClassifyLastPrompt);
        ivHomeClassifyLastIcon = rootView.findViewById(R.id.ivHomeClassifyLastIcon);
        ivHomeClassifyLastGoods = rootView.findViewById(R.id.ivHomeClassifyLastGoods);

        // Listeners are attached once here. Each one checks the list size itself, because setData
        // may never have run or may have stored a short list.
        flHomeClassifyOne.setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The first tile does not open a goods list. It logs b0004 with the first category
                // and asks, through the event bus, for a scroll to the time-limited section.
                if (list == null || list.size() < 1) return;
                TJ.onEvent(mContext, "b0004", "" + list.get(0).getCategory_id(),
                        list.get(0).getName());
                InterBus.get().post(new Event.ScrollToTimeLimit());
            }
        });

        flHomeClassifySecond.setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A tile whose index is past the end of the list ignores taps. For example, with
                // two entries the third and fourth tiles return here.
                if (list == null || list.size() < 2) return;
                jumpGoodsList(list.get(1));
            }
        });

        flHomeClassifyThird.setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (list == null || list.size() < 3) return;
                jumpGoodsList(list.get(2));
            }
        });

        flHomeClassifyLastTitle.setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (list == null || list.size() < 4) return;
                jumpGoodsList(list.get(3));
            }
        });
    }

    @Override
    public void onNoDoubleClick(View v) {

    }

    /**
     * Logs b0004 with the category id and name, then opens GoodsListActivity with the name as
     * title, the id as a String, and the prom type as a String under args_promType. BannerVM
     * passes the same extras for its category banners.
     */
    private void jumpGoodsList(HomeCategory classify) {
        TJ.onEvent(mContext, "b0004", "" + classify.getCategory_id(),
                classify.getName());
        Intent intent = new Intent(mContext, GoodsListActivity.class);
        intent.putExtra(GoodsListActivity.intent_title, classify.getName());
        intent.putExtra(GoodsListActivity.intent_id, "" + classify.getCategory_id());
        intent.putExtra("args_promType", "" + classify.getProm_type());
        mContext.startActivity(intent);
    }

    /**
     * The list is stored even when it is null or empty, so taps on any tile become no-ops. Tiles
     * without a matching entry are not cleared and keep what they showed before. Entries past the
     * fourth are ignored.
     */
    public void setData(List<HomeCategory> list) {
        this.list = list;
        if (list == null || list.size() == 0) return;
        // For example, a list of three fills tiles one to three and leaves the last tile
        // unchanged.
        if (list.size() >= 4) {
            setOneData(list.get(0));
            setSecondData(list.get(1));
            setThirdData(list.get(2));
            setLastData(list.get(3));
        } else if (list.size() >= 3) {
            setOneData(list.get(0));
            setSecondData(list.get(1));
            setThirdData(list.get(2));
        } else if (list.size() >= 2) {
            setOneData(list.get(0));
            setSecondData(list.get(1));
        } else if (list.size() >= 1) {
            setOneData(list.get(0));
        }
    }

    /**
     * The category name goes to the title view and getTitle goes to the prompt view. Both images
     * load with a transparent placeholder. The other three setters below follow the same pattern
     * for their tiles.
     */
    private void setOneData(HomeCategory mData) {
        tvHomeClassifyOneTitle.setText(mData.getName());
        tvHomeClassifyOnePrompt.setText(mData.getTitle());
        //商品
        GlideUtils.intoC(mContext, mData.getImage_url(), ivHomeClassifyOneGoods, R.color.transparent);
        //图标
        GlideUtils.intoC(mContext, mData.getIcon_url(), ivHomeClassifyOneIcon, R.color.transparent);
    }

    private void setSecondData(HomeCategory mData) {
        tvHomeClassifySecondTitle.setText(mData.getName());
        tvHomeClassifySecondPrompt.setText(mData.getTitle());
        //商品
        GlideUtils.intoC(mContext, mData.getImage_url(), ivHomeClassifySecondGoods, R.color.transparent);
        //图标
        GlideUtils.intoC(mContext, mData.getIcon_url(), ivHomeClassifySecondIcon, R.color.transparent);
    }

    private void setThirdData(HomeCategory mData) {
        tvHomeClassifyThirdTitle.setText(mData.getName());
        tvHomeClassifyThirdPrompt.setText(mData.getTitle());
        //商品
        GlideUtils.intoC(mContext, mData.getImage_url(), ivHomeClassifyThirdGoods, R.color.transparent);
        //图标
        GlideUtils.intoC(mContext, mData.getIcon_url(), ivHomeClassifyThirdIcon, R.color.transparent);
    }

    private void setLastData(HomeCategory mData) {
        tvHomeClassifyLastTitle.setText(mData.getName());
        tvHomeClassifyLastPrompt.setText(mData.getTitle());
        //商品
        GlideUtils.intoC(mContext, mData.getImage_url(), ivHomeClassifyLastGoods, R.color.transparent);
        //图标
        GlideUtils.intoC(mContext, mData.getIcon_url(), ivHomeClassifyLastIcon, R.color.transparent);
    }
}
