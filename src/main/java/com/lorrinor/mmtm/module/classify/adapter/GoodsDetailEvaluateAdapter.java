/*
 * Binds one goods evaluation into a reused list row: the reviewer avatar, nickname, time, review
 * text and an optional spec line. The avatar is loaded with the activity held by MyAdapter.
 * Because rows are reused, every view touched here is set on each call, including the cases where
 * data is missing.
 */
package com.lorrinor.mmtm.module.classify.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.github.fastshape.FlowLayout;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.module.classify.response.GoodsEvaluation;

public class GoodsDetailEvaluateAdapter extends MyAdapter<GoodsEvaluation> {

    public GoodsDetailEvaluateAdapter(Activity activity, int layResId, int pageSize) {
        super(activity, layResId, pageSize);
    }

    @Override
    public void bindData(CustomViewHolder holder, int position, GoodsEvaluation goodsEvaluation) {
        ImageView imageView = holder.getView(R.id.ivGoodsDetailEvaluationHead);
        GlideUtils.intoD(activity, goodsEvaluation.getHead_url(), imageView, R.drawable.default_person);
        holder.setText(R.id.tvGoodsDetailEvaluationName, goodsEvaluation.getNickname());
        holder.setText(R.id.tvGoodsDetailEvaluationTime, goodsEvaluation.getAdd_time());
        // Empty or null content shows a fixed default review text instead of a blank line.
        if (TextUtils.isEmpty(goodsEvaluation.getContent())) {
            holder.setText(R.id.tvGoodsDetailEvaluationContent, "默认好评");
        } else {
            holder.setText(R.id.tvGoodsDetailEvaluationContent, goodsEvaluation.getContent());
        }
        FlowLayout imageFlowLayout = holder.getView(R.id.flGoodsDetailEvaluationImage);
        // Cleared on every bind so that a reused row keeps no child views from the item it showed
        // before.
        imageFlowLayout.removeAllViews();
        View llSpec = holder.getView(R.id.llGoodsDetailEvaluationSpec);
        // Visibility is set in both branches because a reused row may arrive either hidden or
        // shown.
        if (TextUtils.isEmpty(goodsEvaluation.getSpec_key_name())) {
            llSpec.setVisibility(View.GONE);
        } else {
            llSpec.setVisibility(View.VISIBLE);
            holder.setText(R.id.tvGoodsDetailEvaluationGoodsSpec, goodsEvaluation.getSpec_key_name());
        }
    }
}
