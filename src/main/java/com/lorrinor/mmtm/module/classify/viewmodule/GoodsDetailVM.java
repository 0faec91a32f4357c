/*
 * Drives a goods detail screen. setData fills the header views (title, tags, coupon count,
 * freight, service badges, shop and comments) and then computeActive decides whether a timed-sale
 * banner with a countdown and a sold percentage is shown. A bottom spec dialog is built on first
 * open by initSpecView and lets the user pick one value per spec row. Once every row has a choice,
 * the sorted value ids are joined into a key that finds a SkuPrice in skuPriceMap, and that
 * SkuPrice drives stock, price, the banner and a fresh discount request. The chosen SkuPrice, the
 * quantity goodsNum and the shared goodsInfo then feed add-to-cart or buy-now, which either post
 * to the server or open an order confirmation screen. setData must run before any click or bus
 * handler, since they all read goodsInfo.
 */
package com.lorrinor.mmtm.module.classify.viewmodule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.BaseDividerListItem;
import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.github.androidtools.PhoneUtils;
import com.github.androidtools.ToastUtils;
import com.github.androidtools.inter.MyOnClickListener;
import com.github.fastshape.FlowLayout;
import com.github.fastshape.MyFrameLayout;
import com.github.fastshape.MyImageView;
import com.github.fastshape.MyLinearLayout;
import com.github.fastshape.MyTextView;
import com.github.fastshape.viewhelper.FirstHelper;
import com.github.fastshape.viewhelper.SecondHelper;
import com.github.interbus.BusCallback;
import com.github.interbus.InterBus;
import com.github.load.Loading;
import com.github.progress.MyProgress;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.BaseVM;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.dialog.GoodsDetailGetCouponDialog;
import com.lorrinor.mmtm.dialog.SpecDialog;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.module.classify.activity.GoodsListActivity;
import com.lorrinor.mmtm.module.classify.activity.SureOrderActivity;
import com.lorrinor.mmtm.module.classify.activity.SureVirtualOrderActivity;
import com.lorrinor.mmtm.module.classify.adapter.GoodsDetailEvaluateAdapter;
import com.lorrinor.mmtm.module.classify.helper.FindSkuHelper;
import com.lorrinor.mmtm.module.classify.helper.GoodsHelper;
import com.lorrinor.mmtm.module.classify.request.CheckLimitGoodsStoreNumReq;
import com.lorrinor.mmtm.module.classify.request.GetOrderInfoReq;
import com.lorrinor.mmtm.module.classify.response.GoodsInfoRes;
import com.lorrinor.mmtm.module.classify.response.GoodsNumRes;
import com.lorrinor.mmtm.module.classify.response.GoodsPreferentialRes;
import com.lorrinor.mmtm.module.classify.response.ObtainCouponRes;
import com.lorrinor.mmtm.module.classify.response.SKU;
import com.lorrinor.mmtm.module.classify.response.SkuInfo;
import com.lorrinor.mmtm.module.classify.response.SkuPrice;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.network.ApiHelper;
import com.lorrinor.mmtm.utils.BitmapUtils;
import com.lorrinor.mmtm.utils.DisplayUtils;
import com.lorrinor.mmtm.utils.SpanUtils;
import com.lorrinor.mmtm.utils.StringUtil;
import com.lorrinor.mmtm.utils.TJ;
import com.lorrinor.mmtm.utils.UserUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Views registered with this class as their click listener are handled in onNoDoubleClick. That
 * covers the four header views and the three spec dialog buttons.
 */
public class GoodsDetailVM extends BaseVM {
    /**
     * Holds the goods passed to setData. Its currentStoreCount field is rewritten by
     * computeGoodsSpec to the chosen spec's stock, and the preferential adapter reads that field
     * as the stock to compare offers against.
     */
    private GoodsInfoRes goodsInfo;
    private TextView tvGoodsDetailIntroduce;
    private TextView tvGoodsDetailSubtitle;
    private TextView tvGoodsDetailFreight;
    private TextView tvGoodsDetailPrice;
    private TextView tvGoodsDetailOldPrice;
    private MyTextView tvGoodsDetailActiveHour;
    private MyTextView tvGoodsDetailActiveMinute;
    private MyTextView tvGoodsDetailActiveSecond;
    private TextView tvGoodsDetailCouponNum;
    private TextView tvGoodsDetailSelectSpec;
    private TextView tvGoodsDetailSelectSpecNum;
    private TextView tvGoodsDetailActivePrice;
    MyTextView tvGoodsDetailPreferential;
    private TextView tvGoodsDetailStoreName;
    private TextView tvGoodsDetailStoreTitle;
    private TextView tvGoodsDetailStoreAll;
    private TextView tvGoodsEvaluateNum;
    private TextView tvGoodsEvaluateLookAll;
    private MyTextView tvGoodsDetailActiveTitle;
    private TextView tvGoodsDetailActivePrompt;
    private TextView tvGoodsDetailProgress;

    private FlowLayout flGoodsDetailExplain;
    private RecyclerView rvGoodsDetailEvaluation;
    private MyLinearLayout llGoodsDetailActive;
    private MyLinearLayout llGoodsDetailActivePrice;
    private LinearLayout llGoodsDetailProgress;
    private FrameLayout flGoodsDetailActive;
    /**
     * Holds at most one running countdown. startCountDown cancels the old timer before replacing
     * it, and onDestroy cancels and clears it.
     */
    private CountDownTimer timer;
    private ImageView ivGoodsDetailStore;
    private MyProgress mpGoodsDetailProgress;
    private LinearLayout llGoodsDetailEvaluation;
    RecyclerView rvGoodsDetailPreferential;

    private MyAdapter specAdapter;
    RecyclerView rvGoodsDetailSpec;
    TextView tvGoodsDetailSpecSure;
    private SpecDialog specDialog;
    MyImageView ivGoodsDetailSpec;
    MyTextView tvGoodsDetailSpecChoose;
    TextView tvGoodsDetailSpecStock;
    TextView tvGoodsDetailSpecChoosePrompt;
    ImageButton ibGoodsDetailSpecClose;
    ImageView ivGoodsDetailSpecSub;
    ImageView ivGoodsDetailSpecPlus;
    TextView tvGoodsDetailSpecNum;
    TextView tvGoodsSpecPrice;
    TextView tvGoodsDetailSpecAddCart;//加入购物车
    TextView tvGoodsDetailSpecBuy; //立即购买
    private GoodsDetailGetCouponDialog detailGetCouponDialog;
    /**
     * The three dialog modes are stored as a tag on tvGoodsDetailSpecSure when the dialog opens.
     * They choose which buttons are visible and what the Sure button does when tapped.
     */
    private final int dialog_show_spec = 0; //显示
    private final int dialog_add_cart = 1; //添加购物车
    private final int dialog_now_buy = 2; //立即购买
    private GoodsPreferentialRes goodsPreferentialInfo;
    private MyAdapter preferentialAdapter;
    /**
     * Purchase quantity shared by the main page and the dialog; it starts at 1. It is raised by a
     * picked discount offer and by the minimum buy number, capped to stock when a spec is chosen,
     * and stepped by the plus and minus buttons.
     */
    private int goodsNum = 1;
    /**
     * Price text for the dialog, set by initSpecInfo: either a single value or a "min~max" range
     * over all spec prices.
     */
    private String minMaxSpecPrice;
    private String minMaxSpecStoreCount;//库存信息
    /**
     * Screen position of the dialog's product image, written by the dialog listener's change
     * callback. It is sent with the animation event after a cart add and stays null until change
     * fires.
     */
    private int[] ivGoodsDetailSpecLocation;
    /**
     * Maps a spec row's adapter position to the item view currently selected in that row, so the
     * previous highlight in the same row can be cleared when another value is picked.
     */
    final SparseArrayCompat<View> specView = new SparseArrayCompat();
    /**
     * Maps a spec row's adapter position to the SkuInfo selected in that row. isChooseAllSpec
     * compares its size with the row count to tell when every row has a choice.
     */
    final SparseArrayCompat<SkuInfo> skuInfoSparse = new SparseArrayCompat<>();
    /**
     * Set only when the full selection's key is found in skuPriceMap, and cleared when it is not.
     * Cart and buy refuse to proceed while it is null and spec prices exist.
     */
    SkuPrice skuPriceCheck; //选中的规格
    /**
     * Written by initSpecInfo with the sale price during an active timed sale, otherwise with the
     * regular goods price.
     */
    private double showPrice = 0.0;
    //key = key_id .... 例如 2_40_42 value = skuPrice
    Map<String, SkuPrice> skuPriceMap = new HashMap<>();

    public GoodsDetailVM(Activity context) {
        super(context);
    }

    @Override
    protected int getContentView() {
        return R.layout.goods_detail_frag_layout;
    }

    @Override
    public void initView(View root) {
        // Only the views needed later are kept as fields. The spec row is a local because it is
        // only wired to a click listener.
        flGoodsDetailActive = findViewById(R.id.flGoodsDetailActive);
        llGoodsDetailActive = findViewById(R.id.llGoodsDetailActive);
        llGoodsDetailActivePrice = findViewById(R.id.llGoodsDetailActivePrice);
        tvGoodsDetailActivePrice = findViewById(R.id.tvGoodsDetailActivePrice);
        tvGoodsDetailActiveTitle = findViewById(R.id.tvGoodsDetailActiveTitle);
        tvGoodsDetailActivePrompt = findViewById(R.id.tvGoodsDetailActivePrompt);
        tvGoodsDetailActiveHour = findViewById(R.id.tvGoodsDetailActiveHour);
        tvGoodsDetailActiveMinute = findViewById(R.id.tvGoodsDetailActiveMinute);
        tvGoodsDetailActiveSecond = findViewById(R.id.tvGoodsDetailActiveSecond);
        tvGoodsDetailIntroduce = findViewById(R.id.tvGoodsDetailIntroduce);
        tvGoodsDetailSubtitle = findViewById(R.id.tvGoodsDetailSubtitle);
        tvGoodsDetailPrice = findViewById(R.id.tvGoodsDetailPrice);
        tvGoodsDetailOldPrice = findViewById(R.id.tvGoodsDetailOldPrice);

        llGoodsDetailProgress = findViewById(R.id.llGoodsDetailProgress);
        tvGoodsDetailProgress = findViewById(R.id.tvGoodsDetailProgress);
        mpGoodsDetailProgress = findViewById(R.id.mpGoodsDetailProgress);
        tvGoodsDetailCouponNum = findViewById(R.id.tvGoodsDetailCouponNum);
        tvGoodsDetailSelectSpec = findViewById(R.id.tvGoodsDetailSelectSpec);
        tvGoodsDetailSelectSpecNum = findViewById(R.id.tvGoodsDetailSelectSpecNum);
        View llGoodsDetailSelectSpec = findViewById(R.id.llGoodsDetailSelectSpec);
        tvGoodsDetailFreight = findViewById(R.id.tvGoodsDetailFreight);
        flGoodsDetailExplain = findViewById(R.id.flGoodsDetailExplain);
        llGoodsDetailEvaluation = findViewById(R.id.llGoodsDetailEvaluation);
        tvGoodsEvaluateNum = findViewById(R.id.tvGoodsEvaluateNum);
        tvGoodsEvaluateLookAll = findViewById(R.id.tvGoodsEvaluateLookAll);
        rvGoodsDetailEvaluation = findViewById(R.id.rvGoodsDetailEvaluation);
        ivGoodsDetailStore = findViewById(R.id.ivGoodsDetailStore);
        tvGoodsDetailStoreName = findViewById(R.id.tvGoodsDetailStoreName);
        tvGoodsDetailStoreTitle = findViewById(R.id.tvGoodsDetailStoreTitle);
        tvGoodsDetailStoreAll = findViewById(R.id.tvGoodsDetailStoreAll);
        tvGoodsDetailPreferential = findViewById(R.id.tvGoodsDetailPreferential);
        rvGoodsDetailPreferential = findViewById(R.id.rvGoodsDetailPreferential);

        // These four views report to onNoDoubleClick. The spec dialog's buttons are wired
        // separately in initSpecView, once the dialog is built.
        tvGoodsDetailCouponNum.setOnClickListener(this);
        llGoodsDetailSelectSpec.setOnClickListener(this);
        tvGoodsEvaluateLookAll.setOnClickListener(this);
        tvGoodsDetailStoreAll.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onNoDoubleClick(View v) {
        // Dispatches clicks from the header views and from the spec dialog buttons. Branches that
        // read goodsInfo assume setData has already run.
        switch (v.getId()) {
            case R.id.tvGoodsEvaluateLookAll:
                InterBus.get().post(new Event.LookGoodsAllEvaluation());
                break;
            case R.id.tvGoodsDetailCouponNum:
                getCanObtainCoupon();
                break;
            case R.id.tvGoodsDetailStoreAll:
                // The shop id is turned into a String by concatenation because GoodsListActivity
                // receives the id as a String extra.
                lookAllGoodsForStore("" + goodsInfo.getShop_id(), goodsInfo.getShop_name());
                break;
            case R.id.llGoodsDetailSelectSpec:
                showGoodsSpecDialog();
                break;
            case R.id.tvGoodsDetailSpecAddCart://加入购物车
                addShoppingCart();
                break;
            case R.id.tvGoodsDetailSpecBuy:
                prepareRightNowBuy();
                break;
            case R.id.tvGoodsDetailSpecSure:
                // The tag is set by showGoodsSpecDialog before every show, so the cast always
                // finds a value. In the show-spec mode Sure is hidden, so only the cart and buy
                // types reach these branches.
                int type = (int) tvGoodsDetailSpecSure.getTag(R.id.tagType);
                if (type == dialog_add_cart) {
                    addShoppingCart();
                } else if (type == dialog_now_buy) {
                    prepareRightNowBuy();
                }
                break;
        }
    }

    /**
     * 获取可用的优惠券
     */
    private void getCanObtainCoupon() {
        // Requests the coupons that can be claimed for this goods, using the user's token. A
        // successful response opens the coupon dialog.
        Map params = new HashMap();
        params.put("goods_id", goodsInfo.getGoods_id());
        params.put("login_token", UserUtils.getToken());
        Api.request0(ActionId.a2021, params, new MyCallBack<ObtainCouponRes>(mContext) {
            @Override
            public void onSuccess(ObtainCouponRes obtainCouponRes, int code, String msg) {
                // An empty response opens nothing.
                if (obtainCouponRes == null) {
                    return;
                }
                // The dialog and its list are created once, from the first response. Later taps
                // call this request again but reopen the same dialog with the list it was given
                // first.
                if (detailGetCouponDialog == null) {
                    detailGetCouponDialog = new GoodsDetailGetCouponDialog(mContext);
                    detailGetCouponDialog.setList(obtainCouponRes.getList(), goodsInfo.getGoods_id());
                }
                detailGetCouponDialog.start(mContext);
            }
        });
    }

    /**
     * 立即购买
     */
    private void prepareRightNowBuy() {
        // When the goods has spec prices but the current selection matched no key, the purchase
        // stops with a "please choose a spec" toast. With no spec prices, the purchase goes on
        // without a key.
        if (skuPriceCheck == null && skuPriceMap.size() > 0) {
            ToastUtils.showToast("请选择规格");
            return;
        }
        int goods_type = 0;
        boolean isActive;
        // The chosen spec's prom_type takes precedence over the goods-level prom_type. A value of
        // 1 marks a timed sale, and that becomes goods_type 1 in the order request.
        if (skuPriceCheck != null) {
            isActive = skuPriceCheck.getProm_type() == 1; //限时购
        } else {
            isActive = goodsInfo.getProm_type() == 1;
        }
        if (isActive) {
            goods_type = 1; //限时购
        }
        // Buy-now sends an empty key when no spec is chosen, whereas addShoppingCart sends "0" in
        // the same case.
        String skuKey = "";
        if (skuPriceCheck != null) {
            skuKey = skuPriceCheck.getKey();
        }
        //限时购且非实物商品时，先检查限购库存
        if (isActive && goodsInfo.getIs_real() == 0) {
            // The stock check runs on the server and is asynchronous. rightNowBuy is only reached
            // from its success callback, so a failed check leaves the user on this screen.
            checkLimitGoodsStoreNum(skuKey, goods_type);
        } else { //其他情况下直接购买
            // Physical goods and timed sales of physical goods skip the stock check and go
            // straight to the confirmation screen.
            rightNowBuy(skuKey, goods_type);
        }
    }

    /**
     * 立即购买
     */
    private void rightNowBuy(String skuKey, int goods_type) {
        TJ.onEvent(mContext, "h0002", goodsInfo.getGoods_id() + "");
        // The request already carries goods id, quantity, spec key and timed-sale type inside its
        // single goods entry. goods_type and the virtual flag are also set at request level.
        GetOrderInfoReq orderInfoReq = getInitOrderInfoReqBean(skuKey, goods_type);
        orderInfoReq.setGoodsType(goods_type);
        orderInfoReq.setVirtualGoods(goodsInfo.getFictitious());
        // is_real 1 opens the physical-goods confirmation screen. Any other value opens the
        // virtual-goods screen, which also gets the goods id, spec key, quantity and fictitious id
        // at request level.
        if(goodsInfo.getIs_real()==1){   //实物
            Intent intent = new Intent(mContext, SureOrderActivity.class);
            intent.putExtra(SureOrderActivity.intent_orderInfoReq, orderInfoReq);
            intent.putExtra(SureOrderActivity.intent_isTimeLimit, goods_type);
            mContext.startActivity(intent);
        }else { //虚拟
            Intent intent = new Intent(mContext, SureVirtualOrderActivity.class);
            orderInfoReq.setFictitious_id(goodsInfo.getFictitious_id());
            orderInfoReq.setGoodsId(goodsInfo.getGoods_id());
            orderInfoReq.setGoods_spec(skuKey);
            orderInfoReq.setGoods_num(goodsNum);
            intent.putExtra(SureVirtualOrderActivity.intent_orderInfoReq, orderInfoReq);
            intent.putExtra(SureVirtualOrderActivity.intent_isTimeLimit, goods_type);
            mContext.startActivity(intent);
        }
        // The dialog is dismissed after the confirmation screen has been started, so returning to
        // this screen shows the page without the dialog.
        if (specDialog!=null){
            specDialog.dismiss();
        }

    }

    /**
     * 请求订单信息的请求参数格式
     */
    private GetOrderInfoReq getInitOrderInfoReqBean(String skuKey, int goods_type) {
        // Builds a buy-now request holding one goods entry with the current quantity and spec key.
        // The prom type is the caller's goods_type (0 or 1), and the address is the user's default
        // address.
        GetOrderInfoReq orderInfoReq = new GetOrderInfoReq();
        orderInfoReq.setLogin_token(UserUtils.getToken());
        orderInfoReq.setIs_buy_now(1); //1直接购买
        List<GetOrderInfoReq.OrderInfo> goodsBeanList = new ArrayList<>();
        GetOrderInfoReq.OrderInfo orderInfo = new GetOrderInfoReq.OrderInfo();
        orderInfo.setGoods_id(goodsInfo.getGoods_id());
        orderInfo.setGoods_num(goodsNum);
        orderInfo.setGoods_spec(skuKey);
        orderInfo.setProm_type(goods_type);
        goodsBeanList.add(orderInfo);
        orderInfoReq.setGoods(goodsBeanList);
        orderInfoReq.setAddress_id(UserUtils.getDefAddress());
        return orderInfoReq;
    }

    /**
     * 立即购买时提交订单前检查限购商品库存
     */
    private void checkLimitGoodsStoreNum(final String skuKey, final int goods_type) {
        // Shows the loading indicator, then sends a single-entry stock check for this goods with
        // the current quantity and spec key.
        Loading.show(mContext);
        List<CheckLimitGoodsStoreNumReq.Repertory> list = new ArrayList<>();
        CheckLimitGoodsStoreNumReq.Repertory repertory = new CheckLimitGoodsStoreNumReq.Repertory();
        repertory.setGoods_id(goodsInfo.getGoods_id());
        repertory.setGoods_num(goodsNum);
        repertory.setSpec_key(skuKey);
        list.add(repertory);
        CheckLimitGoodsStoreNumReq req = new CheckLimitGoodsStoreNumReq();
        req.setLogin_token(UserUtils.getToken());
        req.setGoods_list(list);


        // Only the success path continues to rightNowBuy with the same key and type captured from
        // prepareRightNowBuy.
        Api.request1(ActionId.a3005, req, new MyCallBack<Object>(mContext) {
            @Override
            public void onSuccess(Object obj, int code, String msg) {
                TJ.onEvent(mContext, "g0002", goodsInfo.getGoods_id() + "", goodsInfo.getGoods_name());
                //通过
                rightNowBuy(skuKey, goods_type);
            }
        });
    }

    /**
     * 添加到购物车
     */
    private void addShoppingCart() {
        // Uses the same spec guard as buy-now: with spec prices present, a missing full selection
        // blocks the request.
        if (skuPriceCheck == null && skuPriceMap.size() > 0) {
            ToastUtils.showToast("请选择规格");
            return;
        }
        Loading.show(mContext);
        // "0" is the sku id sent for goods without a matched spec. cart_id "0" is sent with every
        // add.
        String skuKey = "0";
        if (skuPriceCheck != null) {
            skuKey = skuPriceCheck.getKey();
        }

        Map params = new HashMap<>();
        params.put("login_token", UserUtils.getToken());
        params.put("goods_id", goodsInfo.getGoods_id());
        params.put("goods_num", goodsNum);
        params.put("sku_id", skuKey);
        params.put("cart_id", "0");
        // Reports success in several steps: it asks other screens to refresh the cart, shows a
        // toast, closes the dialog, and posts an animation event.
        Api.request1(ActionId.a5001, params, new MyCallBack<GoodsNumRes>(mContext) {
            @Override
            public void onSuccess(GoodsNumRes goodsNumRes, int code, String msg) {
                InterBus.get().post(new Event.RefreshCartEvent());
                ToastUtils.showToast("添加成功");
                specDialog.dismiss();
                TJ.onEvent(mContext, "h0001", goodsInfo.getGoods_id() + "");
                // The animation event carries the dialog image's width, its current drawable and
                // the screen position recorded by the dialog listener. That position is null if
                // change never fired.
                InterBus.get().post(new Event.Animation(ivGoodsDetailSpec.getWidth(), ivGoodsDetailSpec.getDrawable(), ivGoodsDetailSpecLocation));
            }
        });
    }


    /**
     * 进入所有商品列表
     */
    private void lookAllGoodsForStore(String shopId, String title) {
        // Opens the goods list in store mode, passing this goods' shop id and shop name as the
        // list title.
        Intent intent = new Intent(mContext, GoodsListActivity.class);
        intent.setAction(GoodsListActivity.action_store);
        intent.putExtra(GoodsListActivity.intent_id, shopId);
        intent.putExtra(GoodsListActivity.intent_title, title);
        mContext.startActivity(intent);
        TJ.onEvent(mContext, "h0017", goodsInfo.getGoods_id() + "", goodsInfo.getShop_id()+"");

    }

    @Override
    public void initRxBus() {
        super.initRxBus();
        // setEventSingle registers each handler against mContext. AddCart and RightNowBuy events
        // posted elsewhere open the dialog in cart or buy mode, which shows only the Sure button.
        InterBus.get().setEventSingle(mContext, Event.AddCart.class, new BusCallback<Event.AddCart>() {
            @Override
            public void accept(Event.AddCart addCart) {
                showGoodsSpecDialog(dialog_add_cart);
            }
        });

        InterBus.get().setEventSingle(mContext, Event.RightNowBuy.class, new BusCallback<Event.RightNowBuy>() {
            @Override
            public void accept(Event.RightNowBuy rightNowBuy) {
                showGoodsSpecDialog(dialog_now_buy);
            }
        });
        //注册一个优惠券数量更新的监听
        InterBus.get().setEventSingle(mContext, Event.RefreshObtainCouponNum.class, new BusCallback<Event.RefreshObtainCouponNum>() {
            @Override
            public void accept(Event.RefreshObtainCouponNum refreshObtainCouponNum) {
                // The tag holds the coupon count set in setData. Each event lowers it by one and
                // rewrites the text, so a count of 3 becomes "有2张可用优惠券,立即领取". Before setData has
                // run, the tag is null and the event is ignored.
                Object obj = tvGoodsDetailCouponNum.getTag();
                if (obj != null) {
                    int num = (int) obj;
                    num = num - 1;
                    tvGoodsDetailCouponNum.setText("有"+num+"张可用优惠券,立即领取");
                    tvGoodsDetailCouponNum.setTag(num);
                }
            }
        });
    }



    /**
     * 刷新优惠数据
     */
    private void refreshPreferential(GoodsPreferentialRes goodsPreferentialInfo) {
        // Stores the offers, then either hides the discount label and list or fills the list.
        // Offers come from setData and, later, from the request made after a spec is chosen.
        this.goodsPreferentialInfo = goodsPreferentialInfo;
        // A null response, a null list or an empty list all hide both views, and the adapter is
        // left as it was.
        if (this.goodsPreferentialInfo == null || this.goodsPreferentialInfo.getList() == null || this.goodsPreferentialInfo.getList().size() <= 0) {
            tvGoodsDetailPreferential.setVisibility(View.GONE);
            rvGoodsDetailPreferential.setVisibility(View.GONE);
        } else {
            tvGoodsDetailPreferential.setVisibility(View.VISIBLE);
            rvGoodsDetailPreferential.setVisibility(View.VISIBLE);
            // The adapter, horizontal layout manager and divider are set up on the first non-empty
            // offers only. Later calls just replace the list, so the divider decoration is not
            // added twice.
            if (preferentialAdapter == null) {
                preferentialAdapter = new MyAdapter<GoodsPreferentialRes.ListBean>(R.layout.goods_detail_preferential_item, pageSize) {
                    // The item view highlighted as the current offer. It lives in the adapter, so
                    // it persists across binds and list replacements.
                    MyTextView checkView;//选中的

                    @Override
                    public void bindData(CustomViewHolder holder, int position, final GoodsPreferentialRes.ListBean data) {
                        final MyTextView tvGoodsDetailPreferentialContent = holder.getView(R.id.tvGoodsDetailPreferentialContent);
                        tvGoodsDetailPreferentialContent.setText(data.getGoods_num() + "件装" + " | " + "单件" + StringUtil.formatDb(data.getGoods_price()));
                        // Uses goodsInfo.currentStoreCount, which becomes the chosen spec's stock
                        // once computeGoodsSpec matches a key. Each offer's required count is
                        // compared against that stock.
                        final int storeCount = goodsInfo.currentStoreCount; //当前库存，默认显示商品库存
                        final int activeGoodsNum = data.getGoods_num(); //当前优惠购买数量
                        boolean check = storeCount >= activeGoodsNum; //当前商品库存大于活动必须的件数，即覆盖该活动
                        SecondHelper viewHelper = tvGoodsDetailPreferentialContent.getViewHelper();
                        // Position 0 is the synthetic single-item entry from getManJianList, so
                        // position 1 is the first real offer. It is preselected when stock covers
                        // its count. Example: offer of 3 items, stock 5: the price becomes the
                        // offer price and goodsNum rises to at least 3.
                        boolean isFirst = position == 1;
                        if (isFirst && check) {
                            checkView = tvGoodsDetailPreferentialContent;
                            tvGoodsDetailPreferentialContent.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                            viewHelper.setBorderColor(ContextCompat.getColor(mContext, R.color.red)).complete();
                            tvGoodsDetailPreferential.setText(data.getGoods_discount()+"折");
                            tvGoodsDetailPrice.setText("¥" + StringUtil.formatDb(data.getGoods_price()));
                            goodsNum = Math.max(goodsNum, data.getGoods_num());
                            setSpecNum();
                        } else {
                            tvGoodsDetailPreferentialContent.setTextColor(ContextCompat.getColor(mContext, R.color.gray_99));
                            viewHelper.setBorderColor(ContextCompat.getColor(mContext, R.color.gray_cc)).complete();
                        }
                        // The label is hidden for the single-item row and for offers needing more
                        // than the stock. Each bind writes this visibility, so the row bound last
                        // sets what is shown.
                        if (activeGoodsNum > storeCount || position == 0) {
                            tvGoodsDetailPreferential.setVisibility(View.INVISIBLE);
                        } else {
                            tvGoodsDetailPreferential.setVisibility(View.VISIBLE);
                        }
                        tvGoodsDetailPreferentialContent.setOnClickListener(new MyOnClickListener() {
                            @Override
                            protected void onNoDoubleClick(View v) {
                                // Offers that need more items than are in stock cannot be picked.
                                // Clicking the already selected item changes nothing; with nothing
                                // preselected, the click selects this offer.
                                if (activeGoodsNum <= storeCount) {
                                    if (checkView == tvGoodsDetailPreferentialContent) {
                                        return;
                                    }
                                    if (checkView != null) {
                                        checkView.getViewHelper().setBorderColor(ContextCompat.getColor(mContext, R.color.gray_cc)).complete();
                                        checkView.setTextColor(ContextCompat.getColor(mContext, R.color.gray_99));
                                    }
                                    checkView = tvGoodsDetailPreferentialContent;
                                    checkView.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                    checkView.getViewHelper().setBorderColor(ContextCompat.getColor(mContext, R.color.red)).complete();
                                    // A positive discount is shown as "N折". Otherwise the label is
                                    // hidden, while the price and quantity are still switched to
                                    // the picked entry.
                                    if (data.getGoods_discount() > 0) {
                                        tvGoodsDetailPreferential.setText(data.getGoods_discount() + "折");
                                        tvGoodsDetailPreferential.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGoodsDetailPreferential.setVisibility(View.INVISIBLE);
                                    }
                                    tvGoodsDetailPrice.setText("¥" + StringUtil.formatDb(data.getGoods_price()));
                                    // Picking an offer never lowers the quantity. Example: with
                                    // goodsNum 5, picking a 3-item offer keeps 5; with goodsNum 1,
                                    // it becomes 3.
                                    goodsNum = Math.max(goodsNum, data.getGoods_num());
                                    setSpecNum();
                                } else {
                                    ToastUtils.showToast("当前库存不足");
                                }
                            }
                        });
                    }
                };
                // The list is the single-item entry followed by the server offers, which is why
                // offer positions start at 1.
                List<GoodsPreferentialRes.ListBean> list = getManJianList(goodsPreferentialInfo);
                preferentialAdapter.setList(list);
                rvGoodsDetailPreferential.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                rvGoodsDetailPreferential.addItemDecoration(new BaseDividerListItem(mContext, DisplayUtils.pt2Px(mContext, 10), R.color.transparent));
                rvGoodsDetailPreferential.setAdapter(preferentialAdapter);
            } else {
                List<GoodsPreferentialRes.ListBean> list = getManJianList(goodsPreferentialInfo);
                preferentialAdapter.setList(list, true);
            }
        }
    }

    //构建单件的优惠数据
    @NonNull
    private List<GoodsPreferentialRes.ListBean> getManJianList(GoodsPreferentialRes goodsPreferentialInfo) {
        // Builds the single-item entry: one item at the goods' own current and market prices, with
        // limit 0, placed ahead of the server offers. The caller has already checked that the
        // server list is non-null and non-empty.
        GoodsPreferentialRes.ListBean bean = new GoodsPreferentialRes.ListBean();
        bean.setLimit_num(0);
        bean.setGoods_num(1);//1件
        bean.setMarket_price(goodsInfo.getMarket_price());//原价
        bean.setGoods_price(goodsInfo.getGoods_price());//现价
        List<GoodsPreferentialRes.ListBean> list = new ArrayList<>();
        list.add(bean);
        list.addAll(goodsPreferentialInfo.getList());//组合
        return list;
    }

    /**
     * 设置数据
     */
    public void setData(GoodsInfoRes data, GoodsPreferentialRes goodsPreferentialInfo) {
        // goodsInfo is assigned first because refreshPreferential's binding and every later step
        // read it.
        goodsInfo = data;
        refreshPreferential(goodsPreferentialInfo);
        // Called before the dialog exists, so only the main page's quantity text is updated here;
        // the dialog's quantity view is still null.
        setSpecNum();
        //商品标题和标签
        tvGoodsDetailIntroduce.setText(data.getGoods_name());
        // goods_tag is typed as Object. Only a List is joined with "|", so ["A","B"] shows "A|B".
        // Any other value, including null, hides the subtitle.
        Object goods_tag = data.getGoods_tag();
        if (goods_tag instanceof List) {
            StringBuilder builder = new StringBuilder();
            for (String str : (List<String>) goods_tag) {
                builder.append(str + "|");
            }
            // Drops the trailing separator. An empty list leaves an empty, but visible, subtitle.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            tvGoodsDetailSubtitle.setText(builder.toString());
            tvGoodsDetailSubtitle.setVisibility(View.VISIBLE);
        } else {
            tvGoodsDetailSubtitle.setVisibility(View.GONE);
        }

        // The count is kept as the tag so the coupon event handler can lower it without another
        // request.
        tvGoodsDetailCouponNum.setTag(data.getCoupon_num());
        tvGoodsDetailCouponNum.setText("有"+data.getCoupon_num()+"张可用优惠券,立即领取");
        // An empty spec name is shown as-is. A non-empty one gets a ";" suffix, matching what
        // setGoodsSpecStr writes later.
        if (TextUtils.isEmpty(data.getSpec_name())) {
            tvGoodsDetailSelectSpec.setText(data.getSpec_name());
        } else {
            tvGoodsDetailSelectSpec.setText(data.getSpec_name() + ";");
        }
        //邮费
        tvGoodsDetailFreight.setText(data.getFreight());

        //商品小标题
        flGoodsDetailExplain.removeAllViews();
        // service_explan is typed as Object. Only a List produces badges, each with 2dp top and
        // bottom margins, a 6dp right margin and a check icon; other values leave the row empty.
        Object service_explan = data.getService_explan();
        int top = PhoneUtils.dipToPx(mContext, 2f);
        int right = PhoneUtils.dipToPx(mContext, 6f);
        if (service_explan instanceof List) {
            List<String> list = (List<String>) service_explan;
            for (int i = 0, size = list.size(); i < size; i++) {
                MyTextView myTextView = new MyTextView(mContext);
                FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = top;
                params.bottomMargin = top;
                params.rightMargin = right;
                myTextView.setLayoutParams(params);
                myTextView.setText(list.get(i));
                myTextView.setTextSize(12);
                myTextView.setGravity(Gravity.CENTER_VERTICAL);
                myTextView.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                myTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.goods_detail_check, 0, 0, 0);
                myTextView.setCompoundDrawablePadding(DisplayUtils.pt2Px(mContext, 3));
                flGoodsDetailExplain.addView(myTextView);
            }
        }

        //店铺
        GlideUtils.into(mContext, data.getShop_icon(), ivGoodsDetailStore);
        tvGoodsDetailStoreName.setText(data.getShop_name());
        tvGoodsDetailStoreTitle.setText("正品保障,迅速发货");
        //评价
        setEvaluation();
        // Evaluates the timed sale against the goods' default spec key. computeActive falls back
        // to goods-level sale data when that key is empty or unmatched.
        computeActive(data.getSpec_key());

    }

    //设置评价
    private void setEvaluation() {
        // With comments, a new adapter is created and attached on every call. With none, only the
        // count text is set and the list is left untouched.
        if (goodsInfo.getComment_count() > 0) {
            tvGoodsEvaluateNum.setText("商品评论(" + goodsInfo.getComment_count() + ")");
            GoodsDetailEvaluateAdapter adapter = new GoodsDetailEvaluateAdapter(mContext, R.layout.goods_detail_evaluate_layout_item, pageSize);
            adapter.setList(goodsInfo.getComment_list());
            rvGoodsDetailEvaluation.setLayoutManager(new LinearLayoutManager(mContext));
            rvGoodsDetailEvaluation.setAdapter(adapter);
        } else {
            tvGoodsEvaluateNum.setText("商品评论(0)");
        }
    }

    /**
     * 设置商品价格
     *
     * @param goodsPrice  现价
     * @param marketPrice 原价
     */
    private void setGoodsPrice(double goodsPrice, double marketPrice) {
        // Shows the current price and the struck-through original price, both formatted by
        // StringUtil.formatDb.
        tvGoodsDetailPrice.setText("¥" + StringUtil.formatDb(goodsPrice));
        // toString() drops the span, so the strike-through that is actually visible comes from the
        // paint flag set on the next line.
        tvGoodsDetailOldPrice.setText(new SpanUtils().append("¥ " + StringUtil.formatDb(marketPrice)).setStrikethrough().create().toString());
        tvGoodsDetailOldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }


    /**
     * 获取选中规格的活动规格
     */
    private SkuPrice getActiveSku(String key) {
        // A null price list or an empty key returns null, and callers then use the goods-level
        // sale fields instead.
        if (goodsInfo.getSku_price_list() == null || TextUtils.isEmpty(key)) {
            return null;
        }
        List<SkuPrice> skuPrices = goodsInfo.getSku_price_list(); //核心数据结构
        //借助 FindSkuHelper 的 equals 规则查找
        int index = skuPrices.indexOf(new FindSkuHelper(key));
        // No match also returns null, giving the same fallback as a missing key.
        if (index > -1) {
            return skuPrices.get(index);
        }
        return null;
    }

    /**
     * 获取百分比
     */
    private double getSaleNumPercent(double sellRate) {
        // Zero or negative rates give 0. Otherwise the rate is passed to PhoneUtils.chengFa with
        // 100, and the result is shown as a percentage.
        if (sellRate <= 0) {
            return 0;
        }
        return PhoneUtils.chengFa(sellRate, 100);
    }

    /**
     * Decides whether the timed-sale banner shows. showTime also sets prices, banner colors, the
     * prompt and the countdown as side effects, and the sold percentage is then pushed into the
     * progress bar.
     */
    private void computeActive(String key) {
        SkuPrice skuPrice = null;
        if (!TextUtils.isEmpty(key)) {
            skuPrice = getActiveSku(key); //获取选中的规格，实际key value规则 5_22_23 这种就行
        }
        boolean showTime = false; //根据是否是限时购显示特殊的显示逻辑
        double sellRate;
        // A matched spec supplies its own sale window and prices, with getPrice as the sale price.
        // Otherwise the goods-level window is used, with getSale_price as the sale price.
        if (skuPrice != null) {//如果规格有活动数据则使用规格的活动数据
            showTime = showTime(skuPrice.getSale_start_time(), skuPrice.getSale_end_time(), skuPrice.getGoods_price(), skuPrice.getMarket_price(), skuPrice.getPrice());
            sellRate = getSaleNumPercent(skuPrice.getSell_rate());
        } else {
            showTime = showTime(goodsInfo.getSale_start_time(), goodsInfo.getSale_end_time(), goodsInfo.getGoods_price(), goodsInfo.getMarket_price(), goodsInfo.getSale_price());
            sellRate = getSaleNumPercent(goodsInfo.getSell_rate());
        }

        // Both shaders are reapplied on every call, so the progress bar is styled before it is
        // first shown.
        mpGoodsDetailProgress.setProgressShader(BitmapUtils.getProgressShader(mContext));
        mpGoodsDetailProgress.setBgShader(BitmapUtils.getProgressBgShader(mContext));
        // The banner is visible both before and during the sale, showing text such as "已抢35.0%".
        // The bar width is set from the same percentage, and after the sale the whole block is
        // hidden.
        if (showTime) {
            flGoodsDetailActive.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpanUtils()
                    .append("已抢")
                    .setForegroundColor(Color.parseColor("#666666"))
                    .append(sellRate + "%")
                    .setForegroundColor(Color.parseColor("#cc0000"))
                    .create();
            tvGoodsDetailProgress.setText(builder);
            //宽度
            mpGoodsDetailProgress.setNowProgress((float) sellRate).complete();

        } else {
            flGoodsDetailActive.setVisibility(View.GONE);
        }
    }


    /**
     * 是否还在活动时间内
     */
    private boolean isInActive(long startTimeS, long endTimeS) {
        // The times are in seconds and are multiplied by 1000 to compare with the clock in
        // milliseconds. The result is true when start <= now < end. Example: start 100, end 200:
        // now 150000 ms is true, 200000 ms is false.
        long nowTime = System.currentTimeMillis();
        long endTime = 1000 * endTimeS;
        long startTime = startTimeS * 1000;
        long untilEnd = endTime - nowTime;
        long sinceStart = nowTime - startTime;
        return untilEnd > 0 && sinceStart >= 0;
    }

    /**
     * true为活动中 或者活动时间未到
     */
    public boolean showTime(long saleStartTimeS, long endTimeS, double goodsPrice, double marketPrice, double salePrice) {
        // Picks one of three phases by comparing now with the sale window, after converting
        // seconds to milliseconds. Example: start 90 s from now gives a 90000 ms countdown to
        // start; a start already passed with end 60 s away gives a 60000 ms countdown to end.
        long nowTime = System.currentTimeMillis();
        long endTime = 1000 * endTimeS;
        long startTime = saleStartTimeS * 1000;
        long txStartTime = startTime - nowTime;
        long txEndTime = endTime - nowTime; //结束时间倒计时
        FirstHelper helper = llGoodsDetailActivePrice.getViewHelper();
        // Before the start, the sale price is shown on the start-phase colors with the "time until
        // start" prompt, the progress row is hidden, and type 0 is passed to the countdown.
        if (txStartTime > 0) { //活动还没开始
            setGoodsPrice(goodsPrice, marketPrice);
            tvGoodsDetailActivePrice.setText("¥" + salePrice);
            helper.setSolidColor(Color.parseColor("#EF9D1D")).complete();
            llGoodsDetailActive.getViewHelper().setSolidColor(Color.parseColor("#F7F4ED")).complete();
            tvGoodsDetailActivePrompt.setText("距离开始时间");
            llGoodsDetailProgress.setVisibility(View.INVISIBLE);
            startCountDown(txStartTime, 0);
            return true;
        } else if (txEndTime > 0) { //活动进行中
            llGoodsDetailProgress.setVisibility(View.VISIBLE);
            setGoodsPrice(goodsPrice, marketPrice);
            tvGoodsDetailActivePrice.setText("¥" + salePrice);
            helper.setSolidColor(ContextCompat.getColor(mContext, R.color.red)).complete();
            llGoodsDetailActive.getViewHelper().setSolidColor(Color.parseColor("#F7EDED")).complete();
            tvGoodsDetailActivePrompt.setText("本场剩余时间");
            startCountDown(txEndTime, 1);
            return true;
        } else if (nowTime - endTime >= 0) { //活动结束
            llGoodsDetailProgress.setVisibility(View.INVISIBLE);
            setGoodsPrice(goodsPrice, marketPrice);
            return false;
        }

        return false;
    }


    /**
     * Follows the same phase rules as showTime but always reads goods-level fields. It returns
     * nothing and leaves the progress row's visibility unchanged.
     */
    public void showTime2(GoodsInfoRes data) {
        long nowTime = System.currentTimeMillis();
        long endTime = 1000 * data.getSale_end_time();
        long startTime = data.getSale_start_time() * 1000;
        long txStartTime = startTime - nowTime;
        long txEndTime = endTime - nowTime; //结束时间倒计时
        FirstHelper helper = llGoodsDetailActivePrice.getViewHelper();
        if (txStartTime > 0) { //活动还没开始
            setGoodsPrice(data.getGoods_price(), data.getMarket_price());
            tvGoodsDetailActivePrice.setText("¥" + data.getSale_price());
            helper.setSolidColor(Color.parseColor("#EF9D1D")).complete();
            llGoodsDetailActive.getViewHelper().setSolidColor(Color.parseColor("#F7F4ED")).complete();
            tvGoodsDetailActivePrompt.setText("距离开始时间");
            startCountDown(txStartTime, 0);
        } else if (txEndTime > 0) { //活动进行中
            setGoodsPrice(data.getGoods_price(), data.getMarket_price());
            tvGoodsDetailActivePrice.setText("¥" + data.getSale_price());
            helper.setSolidColor(ContextCompat.getColor(mContext, R.color.red)).complete();
            llGoodsDetailActive.getViewHelper().setSolidColor(Color.parseColor("#F7EDED")).complete();
            tvGoodsDetailActivePrompt.setText("本场剩余时间");
            startCountDown(txEndTime, 1);
        } else if (nowTime - endTime >= 0) { //活动结束
            setGoodsPrice(data.getGoods_price(), data.getMarket_price());
        }
    }

    private void startCountDown(long time, int type) {
        // Cancelling first keeps two timers from writing to the same digits.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 1000 ms for the given duration and writes zero-padded hours, minutes and
        // seconds to the three banner views.
        timer = new CountDownTimer(time, 1000) {
            public void onTick(long millisUntilFinished) {
                // Example: 3725000 ms gives h = 1, m = 2, s = 5, shown as "01", "02", "05". Hours
                // are not wrapped at 24, so 100 hours shows "100".
                int h = (int) (millisUntilFinished / (60 * 60 * 1000));
                int m = (int) ((millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60));
                int s = (int) ((millisUntilFinished % (1000 * 60)) / 1000);
                String hou, min, sec;
                if (h < 10) {
                    hou = "0" + h;
                } else {
                    hou = h + "";
                }
                if (m < 10) {
                    min = "0" + m;
                } else {
                    min = m + "";
                }
                if (s < 10) {
                    sec = "0" + s;
                } else {
                    sec = s + "";
                }
                tvGoodsDetailActiveHour.setText(hou);
                tvGoodsDetailActiveMinute.setText(min);
                tvGoodsDetailActiveSecond.setText(sec);
            }

            // When the countdown ends, the state is worked out again for the chosen spec, or the
            // default one, as computeActive does: a finished "not started" countdown flows into
            // the "in progress" branch, which starts a new countdown, and an ended sale hides the
            // banner.
            public void onFinish() {
                //从新计算商品价格
                computeActive(skuPriceCheck != null ? skuPriceCheck.getKey() : goodsInfo.getSpec_key());
            }
        }.start();
    }

    /**
     * Opens the dialog in show-spec mode, which offers cart and buy buttons instead of Sure.
     */
    private void showGoodsSpecDialog() {
        showGoodsSpecDialog(dialog_show_spec);
    }

    /**
     * 显示规格选择弹窗
     */
    private void showGoodsSpecDialog(int dialog_type) {
        // The dialog is built once, on first open. initSpecView also fills skuPriceMap and the
        // spec list from goodsInfo, so later setData calls do not rebuild it. The dialog is full
        // width, 430pt tall and anchored to the bottom.
        if (specDialog == null) {
            View view = mContext.getLayoutInflater().inflate(R.layout.goods_detail_spec_dialog, null);
            initSpecView(view);
            specDialog = new SpecDialog(mContext);
            specDialog.setContentView(view);
            specDialog.setFullWidth().setHeight(DisplayUtils.pt2Px(mContext, 430)).setGravity(Gravity.BOTTOM).setPadding(0).setBackgroundColor(Color.TRANSPARENT);
        }

        // Refreshed on every open, because goodsNum may have changed on the main page since the
        // last one.
        tvGoodsDetailSpecNum.setText(goodsNum + "");
        // Records the mode for onNoDoubleClick's Sure branch.
        tvGoodsDetailSpecSure.setTag(R.id.tagType, dialog_type);

        // Show mode for physical goods offers both cart and buy. For virtual goods it offers buy
        // only. Cart and buy modes show just Sure. An is_real value other than 0 or 1 in show mode
        // falls into the last branch.
        if (dialog_type == dialog_show_spec && goodsInfo.getIs_real() == 1) {
            //显示 实物
            tvGoodsDetailSpecSure.setVisibility(View.GONE);
            tvGoodsDetailSpecAddCart.setVisibility(View.VISIBLE);
            tvGoodsDetailSpecBuy.setVisibility(View.VISIBLE);
        } else if (dialog_type == dialog_show_spec && goodsInfo.getIs_real() == 0) {
            //显示 虚拟
            tvGoodsDetailSpecSure.setVisibility(View.GONE);
            tvGoodsDetailSpecAddCart.setVisibility(View.GONE);
            tvGoodsDetailSpecBuy.setVisibility(View.VISIBLE);
        } else {
            tvGoodsDetailSpecSure.setVisibility(View.VISIBLE);
            tvGoodsDetailSpecAddCart.setVisibility(View.GONE);
            tvGoodsDetailSpecBuy.setVisibility(View.GONE);
        }

        // The listener is attached once. Its change callback records the product image's screen
        // position for the cart animation.
        if (specDialog.getListener() == null) {
            specDialog.setListener(new SpecDialog.ViewChangeListener() {
                @Override
                public void change() {
                    int[] location = new int[2];
                    ivGoodsDetailSpec.getLocationOnScreen(location);
                    ivGoodsDetailSpecLocation = location;
                }
            });
        }
        specDialog.show();
    }

    /*初始化选中规格弹窗*/
    private void initSpecView(View view) {
        // Binds the dialog views to fields. The other methods check several of these fields for
        // null before use, because they stay null until the dialog is first built.
        ivGoodsDetailSpec = view.findViewById(R.id.ivGoodsDetailSpec);
        ibGoodsDetailSpecClose = view.findViewById(R.id.ibGoodsDetailSpecClose);
        tvGoodsSpecPrice = view.findViewById(R.id.tvGoodsSpecPrice);
        tvGoodsDetailSpecStock = view.findViewById(R.id.tvGoodsDetailSpecStock);
        tvGoodsDetailSpecChoosePrompt = view.findViewById(R.id.tvGoodsDetailSpecChoosePrompt);
        tvGoodsDetailSpecChoose = view.findViewById(R.id.tvGoodsDetailSpecChoose);
        ivGoodsDetailSpecSub = view.findViewById(R.id.ivGoodsDetailSpecSub);
        tvGoodsDetailSpecNum = view.findViewById(R.id.tvGoodsDetailSpecNum);
        ivGoodsDetailSpecPlus = view.findViewById(R.id.ivGoodsDetailSpecPlus);
        rvGoodsDetailSpec = view.findViewById(R.id.rvGoodsDetailSpec);
        // Nested scrolling is turned off so the spec list does not scroll on its own inside the
        // dialog.
        rvGoodsDetailSpec.setNestedScrollingEnabled(false);
        tvGoodsDetailSpecSure = view.findViewById(R.id.tvGoodsDetailSpecSure);
        //加入购物车 和 立即购买
        tvGoodsDetailSpecAddCart = view.findViewById(R.id.tvGoodsDetailSpecAddCart);
        tvGoodsDetailSpecBuy = view.findViewById(R.id.tvGoodsDetailSpecBuy);
        tvGoodsDetailSpecAddCart.setOnClickListener(this);
        tvGoodsDetailSpecBuy.setOnClickListener(this);
        tvGoodsDetailSpecSure.setOnClickListener(this);
        // The first gallery image is the dialog's initial picture. Picking a spec value replaces
        // it with that value's image.
        if (goodsInfo.getImg_list() != null && goodsInfo.getImg_list().size() > 0) {
            GlideUtils.into(mContext, goodsInfo.getImg_list().get(0).getImg_url(), ivGoodsDetailSpec);
        }
        // The chosen-spec text and its prompt stay hidden until a value is clicked or preselected.
        tvGoodsDetailSpecChoose.setVisibility(View.INVISIBLE);
        tvGoodsDetailSpecChoosePrompt.setVisibility(View.INVISIBLE);
        //商品属性和库存的数据构建
        initSpecInfo();
        // Each row is one spec dimension. Its values are laid out as tappable item views in a
        // FlowLayout.
        specAdapter = new MyAdapter<SKU>(mContext, R.layout.goods_detail_spec_dialog_item, pageSize) {
            @Override
            public void bindData(CustomViewHolder holder, final int position, final SKU data) {
                ((TextView) holder.getView(R.id.tvSpecSkuName)).setText(data.getName());
                FlowLayout flowLayout = holder.getView(R.id.tvSpecSkuInfo);
                // Rows can be rebound, so old value views are removed before the current ones are
                // added.
                flowLayout.removeAllViews();
                if (data.getSku_info() != null) {
                    final List<SkuInfo> list = data.getSku_info();
                    int sizeChild = list.size();
                    for (int i = 0; i < sizeChild; i++) {
                        final SkuInfo skuInfo = list.get(i);
                        // The item view starts with the value's own select flag, which
                        // clickCheckSpecItem sets for the chosen value and clears for the one it
                        // replaces.
                        final FrameLayout specItemView = getChildItemView(skuInfo.isSelect(), skuInfo.getSku_name(), skuInfo.getImage_url());
                        // Preselects a value when its sku_id is one of the ids joined by "_" in
                        // the goods' default spec_key; no key preselects nothing.
                        if (goodsInfo.getSpec_key() != null && Arrays.asList(goodsInfo.getSpec_key().split("_")).contains(list.get(i).getSku_id() + "")) { //初始进来判断是否有默认定位规格，有则选中
                            // Preselection runs inside binding, so a default key that covers every
                            // row completes a selection and triggers a price lookup as soon as the
                            // dialog lays out.
                            clickCheckSpecItem(skuInfo, position, specItemView);
                        }
                        flowLayout.addView(specItemView);
                        specItemView.setOnClickListener(new View.OnClickListener() { //规格点击联动处理
                            @Override
                            public void onClick(View v) {
                                clickCheckSpecItem(skuInfo, position, specItemView);
                            }
                        });
                    }
                }
            }

            // Shows the chosen-spec views, then ignores a repeat tap on the selected value.
            // Otherwise it highlights the new value, unhighlights and deselects the previous value
            // in the same row, records the new one and recomputes the selection.
            private void clickCheckSpecItem(SkuInfo skuInfo, int position, FrameLayout specItemView) {
                tvGoodsDetailSpecChoosePrompt.setVisibility(View.VISIBLE);
                tvGoodsDetailSpecChoose.setVisibility(View.VISIBLE);
                if (skuInfo.isSelect()) { //如果已经选中当前规格
                    return;
                }
                GlideUtils.into(mContext, skuInfo.getImage_url(), ivGoodsDetailSpec);
                skuInfo.setSelect(true);
                changeChildViewStatus(specItemView, skuInfo.isSelect());
                if (specView.get(position) != null) {
                    FrameLayout previousView = (FrameLayout) specView.get(position);
                    changeChildViewStatus(previousView, false);
                }
                specView.put(position, specItemView);
                if (skuInfoSparse.get(position) != null) {
                    skuInfoSparse.get(position).setSelect(false);
                }
                skuInfoSparse.put(position, skuInfo);
                computeGoodsSpec();
            }

            // Builds the display names from all chosen values. Once every row has a choice, it
            // also builds the lookup key, then applies the matching SkuPrice or clears
            // skuPriceCheck.
            private void computeGoodsSpec() { //计算选中的商品规格
                StringBuffer specNames = new StringBuffer(); //全部规格拼接调整，比如“颜色,尺寸”
                List<Integer> skuIds = new ArrayList<>();//保存选中的id最后排序
                int size1 = skuInfoSparse.size();
                // skuInfoSparse is keyed by the adapter row position. Reading it by index
                // 0..size-1 with valueAt visits the chosen value of each row in row order; rows
                // with no choice have no entry.
                for (int i = 0; i < size1; i++) {
                    SkuInfo skuInfo = skuInfoSparse.valueAt(i);
                    if (skuInfo != null) {
                        skuIds.add(skuInfo.getSku_id());
                        specNames.append(skuInfo.getSku_name() + ",");
                    }
                }
                // With no names, the main page shows just ";" via setGoodsSpecStr.
                if (TextUtils.isEmpty(specNames)) {
                    setGoodsSpecStr("");
                } else {
                    specNames.deleteCharAt(specNames.length() - 1);
                    tvGoodsDetailSpecChoose.setText(specNames.toString());
                    setGoodsSpecStr(specNames.toString());
                }

                // The ids are sorted ascending before joining, so picking 86 and then 58 gives
                // "58_86". The keys in skuPriceMap must use the same order for a match.
                if (isChooseAllSpec()) {
                    Collections.sort(skuIds);
                    StringBuffer skuKeyStr = new StringBuffer(); //规格id拼接，比如 86_58
                    for (int i = 0, size = skuIds.size(); i < size; i++) {
                        if (i == 0) {
                            skuKeyStr.append(skuIds.get(i));
                        } else {
                            skuKeyStr.append("_" + skuIds.get(i));
                        }
                    }
                    // Goods without spec prices stop here, and skuPriceCheck keeps its previous
                    // value.
                    if (skuPriceMap == null || skuPriceMap.size() == 0) {
                        return;
                    }
                    SkuPrice skuPrice = skuPriceMap.get(skuKeyStr.toString());
                    // On a match, the spec's stock becomes goodsInfo.currentStoreCount, which the
                    // preferential adapter reads. Then the labels, skuPriceCheck, price and stock,
                    // the banner and the offers are all refreshed from this spec.
                    if (skuPrice != null) {
                        goodsInfo.currentStoreCount = skuPrice.getStore_count();
                        tvGoodsDetailSpecChoose.setText(skuPrice.getKey_name());
                        setGoodsSpecStr(skuPrice.getKey_name());
                        skuPriceCheck = skuPrice;
                        computeStoreAndPrice(skuPrice);
                        computeActive(skuPrice.getKey()); //更新活动进度
                        // Requests the offers for this spec, using its prom type, the goods id,
                        // the joined key and the market price. The response replaces the offer
                        // list through refreshPreferential.
                        ApiHelper.getActiveSpec("" + skuPrice.getProm_type(), goodsInfo.getGoods_id() + "", skuKeyStr.toString(), skuPrice.getMarket_price() + "", new MyCallBack<GoodsPreferentialRes>(mContext) {
                            @Override
                            public void onSuccess(GoodsPreferentialRes goodsPreferentialRes, int code, String msg) {
                                refreshPreferential(goodsPreferentialRes); //选中规格后重新获取折扣信息
                            }
                        });
                    } else {
                        // An unmatched combination clears the chosen spec, so cart and buy ask the
                        // user to choose again.
                        skuPriceCheck = null;
                    }
                }
            }
        };
        // Rows appear only when the goods has a spec list. Without one, isChooseAllSpec returns
        // false because the adapter list stays null.
        if (goodsInfo.getSku_list() != null) {
            specAdapter.setList(goodsInfo.getSku_list());
        }
        rvGoodsDetailSpec.setLayoutManager(new LinearLayoutManager(mContext));
        rvGoodsDetailSpec.addItemDecoration(new BaseDividerListItem(mContext, DisplayUtils.pt2Px(mContext, 8), R.color.transparent));
        rvGoodsDetailSpec.setAdapter(specAdapter);

        // Raises the quantity to the minimum buy number when one is set. Example: minimum 3 with
        // goodsNum 1 gives 3; a minimum of 0 changes nothing.
        if (goodsNum < goodsInfo.getMin_buy_number() && goodsInfo.getMin_buy_number() > 0) {
            goodsNum = goodsInfo.getMin_buy_number();
        }
        tvGoodsDetailSpecNum.setText(goodsNum + "");

        ibGoodsDetailSpecClose.setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (specDialog != null) {
                    specDialog.dismiss();
                }
            }
        });
        //减
        ivGoodsDetailSpecSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With spec prices, the plus and minus buttons use the spec-aware limits;
                // otherwise they use the goods-level stock and limits.
                if (hasSpec()) { //有规格
                    multiSpecGoodsSubtraction();
                } else {
                    singleSpecGoodsSubtraction();
                }
            }

        });

        ivGoodsDetailSpecPlus.setOnClickListener(new View.OnClickListener() { //加
            @Override
            public void onClick(View v) {
                if (hasSpec()) {
                    multiSpecGoodsAddition();
                } else {
                    singleSpecGoodsAddition();
                }
            }
        });
    }

    private void setGoodsSpecStr(String str) {
        // Writes the chosen spec text to the main page's spec row, always followed by ";".
        if (tvGoodsDetailSelectSpec != null) {
            tvGoodsDetailSelectSpec.setText(str + ";");
        }
    }

    private boolean hasSpec() {
        // True when spec prices exist. The map is filled only by initSpecInfo, so before the
        // dialog is first built this returns false.
        if (skuPriceMap == null) {
            return false;
        }
        return skuPriceMap.size() != 0;
    }

    /**
     * @return true : 各个属性规格都选中了
     */
    private boolean isChooseAllSpec() {
        // True when each spec row has a chosen value. Example: two rows with one chosen gives
        // sizes 1 and 2, so false. A null adapter list also gives false.
        if (skuInfoSparse == null) { //无规格
            return false;
        }
        if (specAdapter.getList() == null) { //无规格
            return false;
        }
        return (skuInfoSparse.size() == specAdapter.getList().size());
    }

    /**
     * 根据价格所选规格重新计算价格库存数据等
     *
     * @param skuPrice
     */
    private void computeStoreAndPrice(SkuPrice skuPrice) {
        // Caps the quantity at the chosen spec's stock. Example: goodsNum 8 with stock 5 becomes
        // 5, and a stock of 0 sets it to 0.
        if (goodsNum > skuPrice.getStore_count()) { //重新选中规格，如果原来的购买数量超过了库存只能设置为最大库存
            goodsNum = skuPrice.getStore_count();
        }
        // Within the spec's sale window the sale price getPrice is shown; otherwise the regular
        // goods price is shown.
        if (isInActive(skuPrice.getSale_start_time(), skuPrice.getSale_end_time())) {
            setSpecPrice(skuPrice.getPrice() + "");
        } else {
            setSpecPrice(skuPrice.getGoods_price() + "");
        }
        setSpecStoreCount(skuPrice.getStore_count() + "");
        setSpecNum();
    }

    /**
     * 单规格商品加
     */
    private void singleSpecGoodsAddition() {
        // Goods without spec prices are limited by the goods-level stock and maximum buy number.
        computeAddGoods(goodsInfo.getStore_count(), goodsInfo.getMax_buy_number());
        setSpecNum();
    }

    /**
     * 单规格商品减
     */
    private void singleSpecGoodsSubtraction() {
        computeReduceGoods(goodsInfo.getMin_buy_number());
        setSpecNum();
    }

    /**
     * 多规格商品加
     */
    private void multiSpecGoodsAddition() {
        // With a full selection, the chosen spec's stock from skuPriceMap is the limit. Otherwise
        // the goods-level stock is used, while the goods-level maximum applies in both cases.
        if (isChooseAllSpec() && skuPriceCheck != null) { //选中所有规格
            SkuPrice skuPrice = skuPriceMap.get(skuPriceCheck.getKey());
            int storeCount = skuPrice.getStore_count();
            computeAddGoods(storeCount, goodsInfo.getMax_buy_number());
        } else {
            computeAddGoods(goodsInfo.getStore_count(), goodsInfo.getMax_buy_number());
        }
        setSpecNum();
    }

    /**
     * 多规格商品减
     */
    private void multiSpecGoodsSubtraction() {
        // Lowering uses the goods-level minimum whether or not specs exist.
        computeReduceGoods(goodsInfo.getMin_buy_number());
        setSpecNum();
    }

    /**
     * 计算所添加的商品数量
     *
     * @param storeCount   库存
     * @param maxBuyNumber 最大购买数量 指当前规格下限购最大数量
     */
    private void computeAddGoods(int storeCount, int maxBuyNumber) {

        // The quantity goes up only while it is below the stock and, when a maximum is set, below
        // that maximum; a maximum of 0 means no limit. Example: stock 10 and max 3 with goodsNum 3
        // gives the max toast; goodsNum 10 gives the stock toast.
        if (goodsNum < storeCount) {
            if (maxBuyNumber == 0) {
                goodsNum++;
            } else {
                if (goodsNum < maxBuyNumber) {
                    goodsNum++;
                } else { //超过了规格下预设的最大购买数量
                    ToastUtils.showToast("不能超过最大购买数量");
                }
            }
        } else {
            ToastUtils.showToast("库存不足");
        }
    }

    /**
     * 计算所减少的商品数量
     *
     * @param minBuyNumber 当前规格最小购买数量
     */
    private void computeReduceGoods(int minBuyNumber) {
        // The floor is the larger of 1 and the minimum buy number. Example: minimum 2 with
        // goodsNum 2 gives the toast, and minimum 0 with goodsNum 1 does too.
        if (goodsNum > 1 && goodsNum > minBuyNumber) {
            goodsNum--;
        } else {
            ToastUtils.showToast("不能减了呦");
        }
    }

    /**
     * 显示选中规格的具体价格
     *
     * @param price 价格
     */
    private void setSpecPrice(String price) {
        // The price view is null until the dialog is built, so the call is skipped before that.
        if (tvGoodsSpecPrice == null) {
            return;
        }
        tvGoodsSpecPrice.setText("¥" + price);
    }

    /**
     * 显示选中规格的库存信息
     */
    private void setSpecStoreCount(String count) {
        // Called only from computeStoreAndPrice, which runs after the dialog views exist.
        tvGoodsDetailSpecStock.setText("库存" + count);
    }

    /**
     * 设置选中规格的使用数量，在弹窗和主页面中分别显示
     */
    private void setSpecNum() {
        // Both views are null-checked, because setData calls this before the dialog is built and
        // the header views may not be bound yet.
        if (tvGoodsDetailSpecNum != null) {
            tvGoodsDetailSpecNum.setText(goodsNum + "");
        }
        if (tvGoodsDetailSelectSpecNum != null) {
            tvGoodsDetailSelectSpecNum.setText(goodsNum + "件");
        }
    }

    /**
     * 弹出规格的默认初始化显示，默认显示区间价
     */
    private void initSpecInfo() {
        //清空
        skuPriceMap.clear();
        // Clearing first lets the map be rebuilt from the current goodsInfo.
        double min;
        double max;
        // During an active timed sale, the default price is the sale price; otherwise it is the
        // regular goods price. Times are converted from seconds to milliseconds for GoodsHelper.
        if (goodsInfo.getProm_type() == 1 && GoodsHelper.isActivityTime(goodsInfo.getSale_start_time() * 1000, goodsInfo.getSale_end_time() * 1000)) {
            min = max = goodsInfo.getSale_price();
            showPrice = goodsInfo.getSale_price();
        } else {
            min = max = goodsInfo.getGoods_price();
            showPrice = goodsInfo.getGoods_price();
        }

        int minStore = goodsInfo.getStore_count();
        int maxStore = goodsInfo.getStore_count();
        List<SkuPrice> skuPriceList = goodsInfo.getSku_price_list(); //规格的价格数据列表，含库存
        // When spec prices exist, the goods-level price and stock are replaced by ranges over all
        // specs, and each spec is registered in skuPriceMap under its key.
        if (skuPriceList != null && skuPriceList.size() > 0) {
            // -1 marks the stock minimum as unset, so the first spec's stock seeds it.
            minStore = -1;//此时数值无效，占位
            min = 0;
            max = 0;
            maxStore = 0;
            for (int i = 0, size = skuPriceList.size(); i < size; i++) { //找到规格的min和max
                SkuPrice skuPrice = skuPriceList.get(i);
                //放入skuPriceMap，用 2_40_42 这样的key去get，就可以拿到对应的规格
                skuPriceMap.put(skuPrice.getKey(), skuPrice);
                //放入这里是为了展示 区间值
                if (min == 0) {
                    min = skuPrice.getPrice();
                }
                min = Math.min(min, skuPrice.getPrice());
                max = Math.max(max, skuPrice.getPrice());
                // Example: stocks 5, 0, 9 give minStore 0 and maxStore 9, shown as "库存:0~9".
                if (minStore < 0) {
                    minStore = skuPrice.getStore_count();
                }
                minStore = Math.min(minStore, skuPrice.getStore_count());
                maxStore = Math.max(maxStore, skuPrice.getStore_count());
            }
        }

        // Equal bounds show one value, so all specs at 30 show "30.0". Doubles concatenated into
        // text keep their ".0".
        if (min == max) {
            minMaxSpecPrice = min + "";
        } else {
            minMaxSpecPrice = min + "~" + max;
        }

        if (minStore == maxStore) {
            minMaxSpecStoreCount = "库存:" + minStore;
        } else {
            minMaxSpecStoreCount = "库存:" + minStore + "~" + maxStore;
        }
        setSpecPrice(minMaxSpecPrice);
        tvGoodsDetailSpecStock.setText(minMaxSpecStoreCount);
    }

    /**
     * @param isCheck true 为选中状态
     */
    private FrameLayout getChildItemView(boolean isCheck, String text, String imgUrl) {
        // Inflated without a parent, so FlowLayout layout params are set explicitly. A selected
        // value shows the fork mark with a red border and text; otherwise the mark is hidden and
        // gray colors are used.
        FrameLayout view = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.goods_detail_spec_dialog_item_item, null);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        MyFrameLayout flDialogSpecItemFork = view.findViewById(R.id.flDialogSpecItemFork);
        MyLinearLayout llDialogSpecItem = view.findViewById(R.id.llDialogSpecItem);
        ImageView ivDialogSpecItem = view.findViewById(R.id.ivDialogSpecItem);
        TextView tvDialogSpecItem = view.findViewById(R.id.tvDialogSpecItem);
        GlideUtils.into(mContext, imgUrl, ivDialogSpecItem);
        tvDialogSpecItem.setText(text);
        if (isCheck) {
            flDialogSpecItemFork.setVisibility(View.VISIBLE);
            llDialogSpecItem.getViewHelper().setBorderColor(ContextCompat.getColor(mContext, R.color.red)).complete();
            tvDialogSpecItem.setTextColor(ContextCompat.getColor(mContext, R.color.red));
        } else {
            flDialogSpecItemFork.setVisibility(View.INVISIBLE);
            llDialogSpecItem.getViewHelper().setBorderColor(ContextCompat.getColor(mContext, R.color.gray_cc)).complete();
            tvDialogSpecItem.setTextColor(ContextCompat.getColor(mContext, R.color.gray_33));
        }

        return view;
    }

    /**
     * Applies the same selected or unselected look as getChildItemView to an existing item view,
     * so a selection can move without re-inflating.
     */
    private void changeChildViewStatus(FrameLayout view, boolean isCheck) {
        MyFrameLayout flDialogSpecItemFork = view.findViewById(R.id.flDialogSpecItemFork);
        MyLinearLayout llDialogSpecItem = view.findViewById(R.id.llDialogSpecItem);
        TextView tvDialogSpecItem = view.findViewById(R.id.tvDialogSpecItem);

        if (isCheck) {
            flDialogSpecItemFork.setVisibility(View.VISIBLE);
            llDialogSpecItem.getViewHelper().setBorderColor(ContextCompat.getColor(mContext, R.color.red)).complete();
            tvDialogSpecItem.setTextColor(ContextCompat.getColor(mContext, R.color.red));
        } else {
            flDialogSpecItemFork.setVisibility(View.INVISIBLE);
            llDialogSpecItem.getViewHelper().setBorderColor(ContextCompat.getColor(mContext, R.color.gray_cc)).complete();
            tvDialogSpecItem.setTextColor(ContextCompat.getColor(mContext, R.color.gray_33));
        }
    }

    /**
     * 生成规格文字标签
     */
    private MyTextView getChildView(boolean isCheck, String text) {
        // Builds a rounded text tag with 9dp horizontal and 5dp vertical padding, a 10dp right
        // margin and a 4dp radius. The selected state uses white text on the red resource.
        MyTextView view = new MyTextView(mContext);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = PhoneUtils.dipToPx(mContext, 10f);
        view.setLayoutParams(params);
        view.setText(text);
        int horizontal = PhoneUtils.dipToPx(mContext, 9);
        int vertical = PhoneUtils.dipToPx(mContext, 5);
        view.setPadding(horizontal, vertical, horizontal, vertical);
        SecondHelper helper = view.getViewHelper();
        if (isCheck) {
            view.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            helper.setSolidColor(ContextCompat.getColor(mContext, R.color.red));
        } else {
            view.setTextColor(ContextCompat.getColor(mContext, R.color.gray_33));
            helper.setSolidColor(ContextCompat.getColor(mContext, R.color.c_press));
        }
        helper.setRadius(PhoneUtils.dip2px(mContext, 4)).complete();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from calling computeActive after the screen is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private boolean isActiveGoods(int prom_type) {
        // prom_type 1 is the timed-sale type, the same value prepareRightNowBuy checks.
        return prom_type == 1; //限时抢购
    }
}
