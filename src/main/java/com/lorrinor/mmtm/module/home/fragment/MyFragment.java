package com.lorrinor.mmtm.module.home.fragment;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.androidtools.SPUtils;
import com.github.fastshape.MyImageView;
import com.github.fastshape.MyTextView;
import com.github.interbus.BusCallback;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseFragment;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.dialog.ShareDialog;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.module.classify.response.SharedRes;
import com.lorrinor.mmtm.module.my.activity.AddressListActivity;
import com.lorrinor.mmtm.module.my.activity.LoginActivity;
import com.lorrinor.mmtm.module.my.activity.MyCollectionActivity;
import com.lorrinor.mmtm.module.my.activity.MyCouponActivity;
import com.lorrinor.mmtm.module.my.activity.MyMessageTypeActivity;
import com.lorrinor.mmtm.module.my.activity.MyOrderActivity;
import com.lorrinor.mmtm.module.my.activity.MyWalletActivity;
import com.lorrinor.mmtm.module.my.activity.PersonInfoActivity;
import com.lorrinor.mmtm.module.my.activity.ServiceActivity;
import com.lorrinor.mmtm.module.my.activity.SettingActivity;
import com.lorrinor.mmtm.module.my.response.MsgCountRes;
import com.lorrinor.mmtm.module.my.response.UserInfoRes;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.TJ;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 我的
 */
public class MyFragment extends BaseFragment {
    private boolean needReload;
    private FrameLayout rlWaitEvaluation, rlReturn;
    private FrameLayout rlWaitPay;
    private FrameLayout rlWaitSend;
    private FrameLayout rlWaitTake;
    private ImageButton ibMySetting, ibMyMsg;
    private Intent intent;
    private LinearLayout llMyWallet, llMyCollection, llMyAddress, llMyCoupon, llMyService, llMyShare;
    private ImageView ivWaitPay;
    private ImageView ivWaitSend;
    private ImageView ivWaitTake;
    private ImageView ivWaitEvaluation;
    private ImageView ivReturn;
    private MyImageView ivMyHead;
    private MyTextView tvReturnCount, tvWaitEvaluateCount, tvWaitTakeCount, tvWaitSendCount, tvWaitPayCount;
    private TextView tvMyMsgCount, tvMyName, tvMyVip, tvMyBalance;
    private MyTextView tvMyLookAllOrder;

    @Override
    protected int getContentView() {
        return R.layout.my_frag;
    }

    @Override
    protected void initViewAfter(View view) {

    }

    @Override
    protected void initView(View view) {
        tvMyMsgCount = view.findViewById(R.id.tvMyMsgCount);
        ibMySetting = view.findViewById(R.id.ibMySetting);
        ibMyMsg = view.findViewById(R.id.ibMyMsg);
        ivMyHead = view.findViewById(R.id.ivMyHead);
        tvMyName = view.findViewById(R.id.tvMyName);
        tvMyVip = view.findViewById(R.id.tvMyVip);
        tvMyBalance = view.findViewById(R.id.tvMyBalance);
        tvMyLookAllOrder = view.findViewById(R.id.tvMyLookAllOrder);
        //待付款
        rlWaitPay = view.findViewById(R.id.rlWaitPay);
        tvWaitPayCount = view.findViewById(R.id.tvWaitPayCount);
        //待发货
        rlWaitSend = view.findViewById(R.id.rlWaitSend);
        tvWaitSendCount = view.findViewById(R.id.tvWaitSendCount);
        //待收货
        rlWaitTake = view.findViewById(R.id.rlWaitTake);
        tvWaitTakeCount = view.findViewById(R.id.tvWaitTakeCount);
        //待评价
        rlWaitEvaluation = view.findViewById(R.id.rlWaitEvaluation);
        tvWaitEvaluateCount = view.findViewById(R.id.tvWaitEvaluateCount);
        //售后
        rlReturn = view.findViewById(R.id.rlReturn);
        tvReturnCount = view.findViewById(R.id.tvReturnCount);

        llMyWallet = view.findViewById(R.id.llMyWallet);
        llMyCollection = view.findViewById(R.id.llMyCollection);
        llMyAddress = view.findViewById(R.id.llMyAddress);
        llMyCoupon = view.findViewById(R.id.llMyCoupon);
        llMyService = view.findViewById(R.id.llMyService);
        llMyShare = view.findViewById(R.id.llMyShare);

        setClick(ibMySetting);
        setClick(ibMyMsg);
        setClick(ivMyHead);
        //余额
        setClick(tvMyBalance);
        setClick(tvMyLookAllOrder);
        //待付款
        setClick(rlWaitPay);
        //待发货
        setClick(rlWaitSend);
        //待收货
        setClick(rlWaitTake);
        //待评价
        setClick(rlWaitEvaluation);
        //售后
        setClick(rlReturn);

        setClick(llMyWallet);
        setClick(llMyCollection);
        setClick(llMyAddress);
        setClick(llMyCoupon);
        setClick(llMyService);
        setClick(llMyShare);
    }

    @Override
    protected void initData() {
        // A logged-out user gets placeholder text and hidden badges and no network calls, since
        // every request needs the login token.
        if (noLogin()) {
            setEmptyData();
            return;
        }
        // Fires three independent requests; the progress shown here is tied to the user info
        // request, which gets rlLoad.
        showProgress();
        getShareData(false);
        getMsgNum();
        getData(1, false);
    }

    private void setEmptyData() {
        Glide.with(mContext).load(R.drawable.default_person).into(ivMyHead);
        tvMyName.setText("登录/注册");
        tvMyVip.setText("-");
        tvMyBalance.setText("-");
        tvMyMsgCount.setVisibility(View.INVISIBLE);
        tvWaitPayCount.setVisibility(View.INVISIBLE);
        tvWaitSendCount.setVisibility(View.INVISIBLE);
        tvWaitTakeCount.setVisibility(View.INVISIBLE);
        tvWaitEvaluateCount.setVisibility(View.INVISIBLE);
    }


    private SharedRes sharedRes;

    /**
     * Fetches the share content at most once: returns at once when sharedRes is already set. With
     * isShow true, the dialog opens as soon as the reply arrives, so shareDialog must already
     * exist; only the share click path passes true, and it creates the dialog first.
     */
    private void getShareData(final boolean isShow) {
        if (sharedRes != null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("login_token", getToken());
        map.put("share_type", "1");
        map.put("goods_id", "");
        Api.request0(ActionId.a1011, map, new MyCallBack<SharedRes>(mContext) {
            @Override
            public void onSuccess(SharedRes res, int code, String message) {
                sharedRes = res;
                if (isShow) {
                    shareDialog.setShareInfo(sharedRes);
                    shareDialog.show();
                }
            }
        });
    }


    private void getMsgNum() {
        Map<String, String> map = new HashMap<>();
        map.put("login_token", getToken());
        Api.request0(ActionId.a7000, map, new MyCallBack<MsgCountRes>(mContext) {
            @Override
            public void onSuccess(MsgCountRes res, int code, String message) {
                if (res != null) {
                    setMsgNum(res.getUnread_count());
                }
            }

            // Always passes true so no failure is toasted whatever the caller asked for.
            @Override
            public void onError(Throwable e, boolean noToast) {
                super.onError(e, true);
            }

            // Returning false keeps an expired or rejected token from opening the login screen
            // during this background query.
            @Override
            public boolean needJumpLogin() {
                return false;
            }
        });
    }


    /**
     * Runs when the fragment comes back into view. The badge is first redrawn from the cached
     * count, then user info is fetched again. needReload, set by a failed user info request,
     * brings the progress indicator back for the retry.
     */
    @Override
    protected void onReStart(boolean isFirst) {
        super.onReStart(isFirst);
        if (noLogin()) {
            setEmptyData();
            return;
        }
        if (!isFirst) {
            if (needReload) {
                needReload = false;
                showProgress();
            }
            // Uses the count stored by the last setMsgNum(int) rather than a new request; a fresh
            // count only comes through getMsgNum, e.g. on a QueryMessageNum event.
            setMsgNum();
            getData(1, false);
        }
    }

    @Override
    protected void initRxBus() {
        super.initRxBus();
        // Lets other screens ask for the unread message count to be fetched again through the bus.
        setEvent(Event.QueryMessageNum.class, new BusCallback<Event.QueryMessageNum>() {
            @Override
            public void accept(Event.QueryMessageNum queryMessageNum) {
                getMsgNum();
            }
        });
    }

    @Override
    protected void getData(int page, boolean isLoadMore) {
        super.getData(page, isLoadMore);
        Map<String, String> map = new HashMap<>();
        map.put("login_token", getToken());
        Api.request0(ActionId.a2009, map, new MyCallBack<UserInfoRes>(mContext, rlLoad) {
            @Override
            public void onSuccess(UserInfoRes res, int code, String message) {
                if (res != null) {
                    setData(res);
                    SPUtils.setPrefString("nick", res.getNickname());
                    SPUtils.setPrefString("head_url", res.getHead_url());
                    SPUtils.setPrefInt("sex", res.getSex());
                    SPUtils.setPrefString("phone", res.getPhone());
                    // The cast drops the fraction, so a balance of 12.99 is stored as 12; the
                    // label above shows the exact value.
                    SPUtils.setPreLong("money", (long) res.getUser_money());
                } else {
                    tvMyName.setText("匿名用户");
                    tvMyBalance.setText("¥0");
                    tvMyVip.setText("普通会员");
                }
            }

            @Override
            public void onError(Throwable e, boolean noToast) {
                super.onError(e, true);
                // Marks the next return to this screen to show progress while it retries.
                needReload = true;
            }

            @Override
            public boolean needJumpLogin() {
                return false;
            }
        });
    }
    /**
     * The nickname falls back to the phone number when empty, and is passed through Html.fromHtml,
     * so markup in it is rendered rather than shown as text.
     */
    private void setData(UserInfoRes res){
        GlideUtils.intoD(mContext, res.getHead_url(), ivMyHead, R.drawable.default_person);
        String nickname = res.getNickname();
        if (TextUtils.isEmpty(nickname)){
            nickname = res.getPhone();
        }
        tvMyName.setText(Html.fromHtml(nickname));
        // Two decimals, e.g. 8.5 shows as ¥8.50.
        tvMyBalance.setText(String.format("¥%.2f", res.getUser_money()));
        orderNum(res);
        tvMyVip.setText("普通会员");
    }

    /**
     * Each order badge follows the same rule: above 99 shows "99+", 1 to 99 shows the number, and
     * zero or negative hides it with GONE. The after-sales count tvReturnCount is never set here.
     */
    private void orderNum(UserInfoRes res) {
        if (res.getNot_pay_num() > 99) {
            tvWaitPayCount.setVisibility(View.VISIBLE);
            tvWaitPayCount.setText("99+");
        } else if (res.getNot_pay_num() > 0) {
            tvWaitPayCount.setVisibility(View.VISIBLE);
            tvWaitPayCount.setText(String.valueOf(res.getNot_pay_num()));
        } else {
            tvWaitPayCount.setVisibility(View.GONE);
        }
        if (res.getNot_shipping_num() > 99) {
            tvWaitSendCount.setVisibility(View.VISIBLE);
            tvWaitSendCount.setText("99+");
        } else if (res.getNot_shipping_num() > 0) {
            tvWaitSendCount.setVisibility(View.VISIBLE);
            tvWaitSendCount.setText(String.valueOf(res.getNot_shipping_num()));
        } else {
            tvWaitSendCount.setVisibility(View.GONE);
        }
        if (res.getNot_revived_num() > 99) {
            tvWaitTakeCount.setVisibility(View.VISIBLE);
            tvWaitTakeCount.setText("99+");
        } else if (res.getNot_revived_num() > 0) {
            tvWaitTakeCount.setVisibility(View.VISIBLE);
            tvWaitTakeCount.setText(String.valueOf(res.getNot_revived_num()));
        } else {
            tvWaitTakeCount.setVisibility(View.GONE);
        }
        if (res.getNot_order_coment_num() > 99) {
            tvWaitEvaluateCount.setVisibility(View.VISIBLE);
            tvWaitEvaluateCount.setText("99+");
        } else if (res.getNot_order_coment_num() > 0) {
            tvWaitEvaluateCount.setVisibility(View.VISIBLE);
            tvWaitEvaluateCount.setText(String.valueOf(res.getNot_order_coment_num()));
        } else {
            tvWaitEvaluateCount.setVisibility(View.GONE);
        }


    }

    @Override
    public void onViewClick(View view) {
        // Every click, including share, sends a logged-out user to login first, so the handlers
        // below can assume a token.
        if (noLogin()) {
            STActivity(LoginActivity.class);
            return; }
        switch (view.getId()) {
            case R.id.ibMySetting:
                TJ.onEvent(mContext, "g0002");
                STActivity(SettingActivity.class);
                break;
            case R.id.ibMyMsg:
                TJ.onEvent(mContext, "g0001");
                STActivity(MyMessageTypeActivity.class);
                break;
            case R.id.ivMyHead:
                STActivity(PersonInfoActivity.class);
                break;
            //余额
            case R.id.tvMyBalance:
                STActivity(MyWalletActivity.class);
                break;
            //全部订单
            case R.id.tvMyLookAllOrder:
                STActivity(MyOrderActivity.class);
                TJ.onEvent(mContext, "g0012");
                break;
            //待付款
            case R.id.rlWaitPay:
                // intent_index picks the starting tab in MyOrderActivity: 1 pending payment, 2
                // pending shipment, 3 pending receipt, 4 pending review. The plain all-orders
                // entry passes none.
                intent = new Intent();
                intent.putExtra(MyOrderActivity.intent_index, 1);
                STActivity(intent, MyOrderActivity.class);
                TJ.onEvent(mContext, "g0013");
                break;
            //待发货
            case R.id.rlWaitSend:
                intent = new Intent();
                intent.putExtra(MyOrderActivity.intent_index, 2);
                STActivity(intent, MyOrderActivity.class);
                TJ.onEvent(mContext, "g0014");
                break;
            //待收货
            case R.id.rlWaitTake:
                intent = new Intent();
                intent.putExtra(MyOrderActivity.intent_index, 3);
                STActivity(intent, MyOrderActivity.class);
                TJ.onEvent(mContext, "g0015");
                break;
            //待评价
            case R.id.rlWaitEvaluation:
                intent = new Intent();
                intent.putExtra(MyOrderActivity.intent_index, 4);
                STActivity(intent, MyOrderActivity.class);
                TJ.onEvent(mContext, "g0016");
                break;
            //售后
            case R.id.rlReturn:
                STActivity(ServiceActivity.class);
                TJ.onEvent(mContext, "g0017");
                break;
            //我的钱包
            case R.id.llMyWallet:
                STActivity(MyWalletActivity.class);
                TJ.onEvent(mContext, "g0018");
                break;
            //我的收藏
            case R.id.llMyCollection:
                STActivity(MyCollectionActivity.class);
                TJ.onEvent(mContext, "g0019");
                break;
            //地址管理
            case R.id.llMyAddress:
                STActivity(AddressListActivity.class);
                TJ.onEvent(mContext, "g0021");
                break;
            //优惠劵
            case R.id.llMyCoupon:
                STActivity(MyCouponActivity.class);
                TJ.onEvent(mContext, "g0022");
                break;
            //客服
            case R.id.llMyService:
                STActivity(ServiceActivity.class);
                TJ.onEvent(mContext, "g0023");
                break;
            //分享
            case R.id.llMyShare:
                // The dialog and its listener are built once and reused; cancel and fail both log
                // the same event.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(mContext);
                    shareDialog.setShareType(ShareDialog.type_app);
                    shareDialog.setListener(new ShareDialog.ShareResultListener() {
                        @Override
                        public void onSuccess(ShareHolder holder) {
                            TJ.onEvent(mContext, "g0024");
                        }

                        @Override
                        public void onCancel(ShareHolder holder) {
                            TJ.onEvent(mContext, "g0025");
                        }

                        @Override
                        public void onFail(ShareHolder holder) {
                            TJ.onEvent(mContext, "g0025");
                        }
                    });
                }
                // initView runs on every open, not only when the dialog is first built.
                shareDialog.initView(mContext);
                // On the first share before the content has loaded, the dialog opens from
                // getShareData's callback rather than here.
                if (sharedRes == null) {
                    getShareData(true);
                } else {
                    shareDialog.setShareInfo(sharedRes);
                    shareDialog.show();
                }
                break;
        }
    }

    /**
     * Kept as a field so activity results from the share flow can be forwarded to it.
     */
    private ShareDialog shareDialog;

    /**
     * Results are forwarded only after the dialog exists; before the first share click they are
     * dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Badge rule matches the order counts, except zero hides with INVISIBLE so the layout keeps
     * its space. Negative counts are stored as 0 for the cached path.
     */
    private void setMsgNum(int msgnum) {
        if (msgnum > 99) {
            tvMyMsgCount.setText("99+");
            tvMyMsgCount.setVisibility(View.VISIBLE);
        } else if (msgnum > 0) {
            tvMyMsgCount.setText(String.valueOf(msgnum));
            tvMyMsgCount.setVisibility(View.VISIBLE);
        } else {
            tvMyMsgCount.setVisibility(View.INVISIBLE);
        }
        SPUtils.setPrefInt("msgNum", msgnum > 0 ? msgnum : 0);
    }

    /**
     * Re-shows the cached count while logged in; otherwise clears the badge and resets the stored
     * count to 0.
     */
    private void setMsgNum() {
        if (isLogin()) {
            setMsgNum(SPUtils.getInt("msgNum", 0));
        } else {
            setMsgNum(0);
        }
    }

    /**
     * Same forwarding as onActivityResult, for when the host passes results in directly.
     */
    public void setResult(int requestCode, int resultCode, Intent data) {
         if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
