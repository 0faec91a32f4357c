/*
 * Shows recommended goods as cards with an image, name and price, and opens the goods detail
 * screen when a card is tapped. setStyle lays the cards out in a two-column grid.
 * onCreateViewHolder gives each content card the same margin on every side and attaches the tap
 * handler once per holder. A tap also records an event whose id depends on which of three
 * activities hosts the list.
 */
package com.lorrinor.mmtm.module.my.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.github.androidtools.inter.MyOnClickListener;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.module.classify.activity.GoodsDetailActivity;
import com.lorrinor.mmtm.module.classify.activity.SearchResultActivity;
import com.lorrinor.mmtm.module.classify.bean.GoodsIntentBean;
import com.lorrinor.mmtm.module.home.activity.HomeActivity;
import com.lorrinor.mmtm.module.my.activity.MyCollectionActivity;
import com.lorrinor.mmtm.network.response.GuessYouLikeRes;
import com.lorrinor.mmtm.utils.DisplayUtils;
import com.lorrinor.mmtm.utils.TJ;

public class GuessYouLikeAdapter extends MyAdapter<GuessYouLikeRes.ListBean> {
    public GuessYouLikeAdapter(Activity activity, int itemLayoutId, int pageSize) {
        super(activity, itemLayoutId, pageSize);
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final CustomViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // Only content holders get the margins and the click listener. Any other holder from
        // MyAdapter is returned unchanged.
        if (viewHolder.isContentView){
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DisplayUtils.pt2Px(activity,3);
            layoutParams.leftMargin = DisplayUtils.pt2Px(activity,3);
            layoutParams.rightMargin= DisplayUtils.pt2Px(activity,3);
            layoutParams.bottomMargin = DisplayUtils.pt2Px(activity,3);
            viewHolder.itemView.setLayoutParams(layoutParams);
        }
        if (!viewHolder.isContentView) return viewHolder;
        viewHolder.itemView.setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The item is looked up at tap time from the holder's current adapter position,
                // which getDataPosition maps to a list index. A holder reused for another row
                // therefore opens that row's goods.
                GuessYouLikeRes.ListBean bean = getList().get(getDataPosition(viewHolder.getAdapterPosition()));
                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                // Only the goods id is known here, so the sort id is sent as "0" and the shop id
                // as an empty string.
                intent.putExtra(GoodsDetailActivity.intent_goods_bean, GoodsIntentBean.get(bean.getGoods_id()+"","0",""));
                activity.startActivity(intent);
                // If the list is hosted by any other activity, the detail screen opens without
                // recording an event.
                if (activity instanceof SearchResultActivity) {
                    TJ.onEvent(activity, "e0004",bean.getGoods_id()+"",bean.getGoods_name());
                } else if (activity instanceof HomeActivity) {
                    TJ.onEvent(activity, "f0005",bean.getGoods_id()+"",bean.getGoods_name());
                } else if (activity instanceof MyCollectionActivity) {
                    TJ.onEvent(activity, "g0020",bean.getGoods_id()+"",bean.getGoods_name());
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void bindData(CustomViewHolder holder, int position, GuessYouLikeRes.ListBean item) {
        // A null item leaves the reused view showing whatever it was last bound to.
        if (item == null) {
            return;
        }

        ImageView imageView = holder.getView(R.id.ivGoodsImage);
        GlideUtils.intoD(activity, item.getOriginal_img(), imageView, R.drawable.goods_defualt);

        holder.setText(R.id.tvGoodsContent, item.getGoods_name());
        // The price is shown exactly as received, with a ¥ sign in front and no formatting.
        holder.setText(R.id.tvGoodsPrice, "¥" + item.getShop_price());
    }


    /**
     * Two columns, with both gaps set to 5 pt converted to pixels for this activity.
     */
    public void setStyle() {
        GridLayoutHelper gridHelper = new GridLayoutHelper(2);
        gridHelper.setGap(DisplayUtils.pt2Px(activity,5));
        gridHelper.setHGap(DisplayUtils.pt2Px(activity,5));
        setLayoutHelper(gridHelper);
    }
}
