/*
 * Shows one summary row for each of three message categories: order, activity and system. initData
 * shows the progress view and calls getData, which fetches the summaries with the login token. The
 * success handler first blanks all rows through reset, then fills each row from the response entry
 * whose type is 0, 1 or 2. Tapping a row opens that category's list screen for a result. On return
 * the summaries are fetched again and a QueryMessageNum event is posted on InterBus.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.activitytools.ActTools;
import com.github.activitytools.ResultCallback;
import com.github.fastshape.MyTextView;
import com.github.interbus.InterBus;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.module.my.response.MessageTypeRes;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.TJ;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能 我的消息 类型
 */
public class MyMessageTypeActivity extends BaseActivity {

    private RelativeLayout rlMyMsgOrder;
    private ImageView ivMyMsgOrder;
    private TextView tvMyMsgOrderContent;
    private TextView tvMyMsgOrderTime;
    private MyTextView tvMyMsgOrderPoint;
    private RelativeLayout rlMyMsgActive;
    private ImageView ivMyMsgActive;
    private TextView tvMyMsgActiveContent;
    private TextView tvMyMsgActiveTime;
    private MyTextView tvMyMsgActivePoint;
    private RelativeLayout rlMyMsgSystem;
    private ImageView ivMyMsgSystem;
    private TextView tvMyMsgSystemContent;
    private TextView tvMyMsgSystemTime;
    private MyTextView tvMyMsgSystemPoint;

    @Override
    protected int getContentView() {
        setAppTitle("我的消息");
        return R.layout.my_message_type_act;
    }

    @Override
    protected void initView() {
        // The three row containers are the only views looked up with the extra true flag, and they
        // match the three ids handled in onViewClick.
        rlMyMsgOrder = findViewById(R.id.rlMyMsgOrder, true);
        ivMyMsgOrder = findViewById(R.id.ivMyMsgOrder);
        tvMyMsgOrderContent = findViewById(R.id.tvMyMsgOrderContent);
        tvMyMsgOrderTime = findViewById(R.id.tvMyMsgOrderTime);
        tvMyMsgOrderPoint = findViewById(R.id.tvMyMsgOrderPoint);

        rlMyMsgActive = findViewById(R.id.rlMyMsgActive, true);
        ivMyMsgActive = findViewById(R.id.ivMyMsgActive);
        tvMyMsgActiveContent = findViewById(R.id.tvMyMsgActiveContent);
        tvMyMsgActiveTime = findViewById(R.id.tvMyMsgActiveTime);
        tvMyMsgActivePoint = findViewById(R.id.tvMyMsgActivePoint);

        rlMyMsgSystem = findViewById(R.id.rlMyMsgSystem, true);
        ivMyMsgSystem = findViewById(R.id.ivMyMsgSystem);
        tvMyMsgSystemContent = findViewById(R.id.tvMyMsgSystemContent);
        tvMyMsgSystemTime = findViewById(R.id.tvMyMsgSystemTime);
        tvMyMsgSystemPoint = findViewById(R.id.tvMyMsgSystemPoint);
    }

    @Override
    protected void initViewAfter() {

    }

    @Override
    protected void initData() {
        // The progress view is shown only before this first load; reloads after returning from a
        // list screen skip it.
        showProgress();
        getData(1, false);
    }

    @Override
    protected void getData(int page, boolean isMore) {
        // super.getData runs first with the same page and flag, before the request is built.
        super.getData(page, isMore);

        Map<String, String> map = new HashMap<>();
        map.put("login_token", getToken());
        // pcflRefresh and llLoad are not declared here; they are inherited and passed to the
        // callback along with the context.
        Api.request0(ActionId.a7001, map, new MyCallBack<List<MessageTypeRes>>(mContext, pcflRefresh, llLoad) {

            @Override
            public void onSuccess(List<MessageTypeRes> list, int code, String message) {
                // A null list leaves the rows showing whatever they already had, while a non-null
                // list, even an empty one, first clears all three rows.
                if (list != null) {
                    reset();
                    for (MessageTypeRes res : list) {
                        // Types other than 0, 1 and 2 are skipped. If two entries share a type,
                        // the later one overwrites the earlier one in that row.
                        switch (res.getType()) {
                            case 0:
                                orderMsg(res);
                                break;
                            case 1:
                                activeMsg(res);
                                break;
                            case 2:
                                systemMsg(res);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears every row so that a category missing from a fresh response does not keep text from
     * the previous load.
     */
    private void reset() {
        orderMsg(null);
        activeMsg(null);
        systemMsg(null);
    }

    /**
     * Fills the activity row, while null blanks its text and hides its dot. orderMsg and systemMsg
     * do the same for their own rows.
     */
    private void activeMsg(MessageTypeRes res) {
        if (res == null) {
            tvMyMsgActiveContent.setText(null);
            tvMyMsgActiveTime.setText(null);
            tvMyMsgActivePoint.setVisibility(View.INVISIBLE);
        } else {
            tvMyMsgActiveContent.setText(res.getContent());
            tvMyMsgActiveTime.setText(res.getCreate_time());
            // An is_unread value of 1 hides the dot and any other value shows it, so 0 shows it.
            // The other two rows use the same test.
            if (res.getIs_unread() == 1) {
                tvMyMsgActivePoint.setVisibility(View.INVISIBLE);
            } else {
                tvMyMsgActivePoint.setVisibility(View.VISIBLE);
            }
        }
    }

    private void orderMsg(MessageTypeRes res) {
        if (res == null) {
            tvMyMsgOrderContent.setText(null);
            tvMyMsgOrderTime.setText(null);
            tvMyMsgOrderPoint.setVisibility(View.INVISIBLE);
        } else {
            tvMyMsgOrderContent.setText(res.getContent());
            tvMyMsgOrderTime.setText(res.getCreate_time());
            if (res.getIs_unread() == 1) {
                tvMyMsgOrderPoint.setVisibility(View.INVISIBLE);
            } else {
                tvMyMsgOrderPoint.setVisibility(View.VISIBLE);
            }
        }
    }

    private void systemMsg(MessageTypeRes res) {
        if (res == null) {
            tvMyMsgSystemContent.setText(null);
            tvMyMsgSystemTime.setText(null);
            tvMyMsgSystemPoint.setVisibility(View.INVISIBLE);
        } else {
            tvMyMsgSystemContent.setText(res.getContent());
            tvMyMsgSystemTime.setText(res.getCreate_time());
            if (res.getIs_unread() == 1) {
                tvMyMsgSystemPoint.setVisibility(View.INVISIBLE);
            } else {
                tvMyMsgSystemPoint.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            // All three cases follow one pattern and differ only in the target screen and the
            // event tag.
            case R.id.rlMyMsgOrder:
                TJ.onEvent(mContext, "g0026");
                ActTools.get(this).startForResult(OrderMessageListActivity.class, new ResultCallback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        getData(1, false);
                        InterBus.get().post(new Event.QueryMessageNum());
                    }
                });
                break;
            case R.id.rlMyMsgActive:
                TJ.onEvent(mContext, "g0027");
                ActTools.get(this).startForResult(ActiveMessageActivity.class, new ResultCallback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        getData(1, false);
                        InterBus.get().post(new Event.QueryMessageNum());
                    }
                });
                break;
            case R.id.rlMyMsgSystem:
                TJ.onEvent(mContext, "g0028");
                ActTools.get(this).startForResult(SystemMessageActivity.class, new ResultCallback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        getData(1, false);
                        InterBus.get().post(new Event.QueryMessageNum());
                    }
                });
                break;
        }
    }
}
