/*
 * Collects a text review for each item of one order and submits them all at once. initViewAfter
 * reads the order number and builds an adapter whose rows write typed text into their goods beans.
 * initData loads the order's goods from a3003 into waitEvaluationRes and the list. After a
 * confirmation dialog, evaluationCommit sends that same waitEvaluationRes object, with the login
 * token set on it, to a3004. On success it broadcasts RefreshOrderList, returns RESULT_OK and
 * finishes.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.github.interbus.InterBus;
import com.github.mydialog.MyDialog;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.module.my.response.WaitEvaluationRes;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.DisplayUtils;
import com.lorrinor.mmtm.utils.TJ;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe:发表评价
 */

public class PublishEvaluationActivity extends BaseActivity {

    /**
     * Intent extra key for the order number. getData sends that number as order_no, so the caller
     * must put it in the intent.
     */
    public static final String intent_order_no = "intent_order_no";

    private RecyclerView rvPublishEvaluation;
    private TextView tvPublishEvaluation;

    @Override
    protected int getContentView() {
        setAppTitle("发表评价");
        return R.layout.publish_evaluation_act;
    }

    @Override
    protected void initView() {
        rvPublishEvaluation = findViewById(R.id.rvPublishEvaluation);
        // No other click setup appears for this view, yet onViewClick handles its id to run
        // commit; the true argument is what ties them together.
        tvPublishEvaluation = findViewById(R.id.tvPublishEvaluation, true);
    }

    @Override
    protected void initViewAfter() {

        orderNo = getIntent().getStringExtra(intent_order_no);

        // Each row's EditText writes straight into its GoodsListBean, so the beans that are later
        // sent hold the typed text. Rows are recycled, so each bind removes the watcher of the
        // item the row showed before (kept in the EditText's tag) and adds one for its new item.
        adapter = new MyAdapter<WaitEvaluationRes.GoodsListBean>(R.layout.publish_evaluation_item, pageSize) {
            @Override
            public void bindData(CustomViewHolder holder, int position, final WaitEvaluationRes.GoodsListBean item) {
                final TextView tvPublishEvaluationLength = holder.getView(R.id.tvPublishEvaluationLength);
                TextView tvGoodsSpec = holder.getView(R.id.tvPublishEvaluationGoodsSpec);
                TextView tvGoodsName = holder.getView(R.id.tvPublishEvaluationGoodsName);
                ImageView ivGoods = holder.getView(R.id.ivPublishEvaluation);
                GlideUtils.intoD(mContext, item.getOriginal_img(), ivGoods, R.drawable.goods_defualt);
                if (TextUtils.isEmpty(item.getSpec_key_name())) {
                    // With no spec the label is just the count, e.g. 2 gives "2件". With a spec
                    // such as "Red" it becomes "Red;2件".
                    tvGoodsSpec.setText(item.getGoods_num() + "件");
                } else {
                    tvGoodsSpec.setText(item.getSpec_key_name() + ";" + item.getGoods_num() + "件");
                }
                tvGoodsName.setText(item.getGoods_name());

                final EditText etContent = holder.getView(R.id.etPublishEvaluationContent);
                if (etContent.getTag() != null) {
                    etContent.removeTextChangedListener((TextWatcher) etContent.getTag());
                }
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        item.setContent(editable.toString());
                        // The counter shows the typed length out of 500, e.g. 12 characters give
                        // "12/500". Nothing here enforces the 500.
                        tvPublishEvaluationLength.setText(item.getContent() == null ? "0/500" : item.getContent().length() + "/500");
                    }
                };
                etContent.addTextChangedListener(watcher);
                etContent.setTag(watcher);
                // setText runs after the new watcher is attached, so it fires afterTextChanged
                // once. That writes the item's own text back, and a null content becomes "".
                etContent.setText(item.getContent());
                tvPublishEvaluationLength.setText(item.getContent() == null ? "0/500" : item.getContent().length() + "/500");
            }
        };
        rvPublishEvaluation.setLayoutManager(new LinearLayoutManager(mContext));
        rvPublishEvaluation.addItemDecoration(getItemDivider(DisplayUtils.pt2Px(mContext, 13), R.color.transparent));
        rvPublishEvaluation.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        showProgress();
        // Page 1 with isMore false is a fresh load of the order's goods.
        getData(1, false);
    }

    private String orderNo;
    private WaitEvaluationRes waitEvaluationRes;

    @Override
    protected void getData(int page, boolean isMore) {
        super.getData(page, isMore);

        Map<String, Object> map = new HashMap<>();
        map.put("login_token", getToken());
        map.put("order_no", orderNo);
        map.put("status", "0");
        Api.request1(ActionId.a3003, map, new MyCallBack<WaitEvaluationRes>(mContext, pcflRefresh, rlLoad) {
            @Override
            public void onSuccess(WaitEvaluationRes response, int code, String msg) {
                if (null != response) {
                    waitEvaluationRes = response;
                    // A null response leaves waitEvaluationRes unset, which later makes
                    // evaluationCommit refuse to submit.
                    adapter.setList(response.getGoods_list(), true);
                }
            }
        });
    }

    MyAdapter adapter;

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.tvPublishEvaluation:
                //发表评价
                commit();
                break;
        }
    }

    private void commit() {
        MyDialog.Builder builder = new MyDialog.Builder(mContext);
        builder.setMessage("是否提交评价?");
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // Only the positive button goes on to evaluationCommit; the negative button just closes
        // the dialog.
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                evaluationCommit();
            }
        });
        builder.create().show();
    }

    private void evaluationCommit() {
        // waitEvaluationRes is null until a load succeeds. In that case a message is shown and the
        // refresh event is still posted, but the screen stays open and nothing is sent.
        if (null != waitEvaluationRes) {
            waitEvaluationRes.setLogin_token(getToken());
            showLoading();
            // The whole loaded response is sent, including the goods beans whose content fields
            // the row watchers filled in.
            Api.request0(ActionId.a3004, waitEvaluationRes, new MyCallBack<Object>(mContext) {
                @Override
                public void onSuccess(Object o, int code, String msg) {
                    TJ.onEvent(mContext, "i0008", orderNo);
                    showMsg("评价成功");
                    InterBus.get().post(new Event.RefreshOrderList());
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            showMsg("该订单暂时不能评价");
            InterBus.get().post(new Event.RefreshOrderList());
        }
    }
}
