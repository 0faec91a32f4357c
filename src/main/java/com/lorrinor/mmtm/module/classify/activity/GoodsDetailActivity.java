/*
 * Shows the detail page of one product, whose ids arrive in the GoodsIntentBean passed under
 * intent_goods_bean. On start it fires three independent requests: share data, cart count and
 * goods info. The goods-info success updates the collect button and chains into the offer request,
 * and only that second success builds the three-tab pager. Bus events from other screens switch to
 * the evaluation tab, refresh the cart badge, reload after login and play the add-to-cart
 * animation. Add-to-cart and buy-now only post bus events, and the share dialog is built lazily
 * and fed cached or freshly fetched share data.
 */
package com.lorrinor.mmtm.module.classify.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.fastshape.MyTextView;
import com.github.interbus.BusCallback;
import com.github.interbus.InterBus;
import com.github.load.Loading;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.FragmentAdapter;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.dialog.ShareDialog;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.event.LoginStatusEvent;
import com.lorrinor.mmtm.module.classify.bean.GoodsIntentBean;
import com.lorrinor.mmtm.module.classify.fragment.GoodsDetailEvaluateFragment;
import com.lorrinor.mmtm.module.classify.fragment.GoodsDetailFragment;
import com.lorrinor.mmtm.module.classify.fragment.GoodsDetailImageFragment;
import com.lorrinor.mmtm.module.classify.response.CollectRes;
import com.lorrinor.mmtm.module.classify.response.GoodsInfoRes;
import com.lorrinor.mmtm.module.classify.response.GoodsPreferentialRes;
import com.lorrinor.mmtm.module.classify.response.SharedRes;
import com.lorrinor.mmtm.module.classify.response.SkuPrice;
import com.lorrinor.mmtm.module.home.response.CartList;
import com.lorrinor.mmtm.module.home.response.ShoppingCartRes;
import com.lorrinor.mmtm.module.my.activity.LoginActivity;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.AnimUtils;
import com.lorrinor.mmtm.utils.DisplayUtils;
import com.lorrinor.mmtm.utils.TJ;
import com.lorrinor.mmtm.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情页
 */
public class GoodsDetailActivity extends BaseActivity {

    /**
     * Intent extra key; the extra must be present, since initView dereferences paramBean straight
     * away.
     */
    public static final String intent_goods_bean = "intent_goods_bean";
    private TabLayout tabGoodsDetail;
    private ViewPager vpGoodsDetail;
    private FrameLayout flGoodsDetailAddCollection;
    private ImageView ivGoodsDetailCollection;
    private TextView tvGoodsDetailCollectionPrompt;
    private FrameLayout flGoodsDetailShoppingCart;
    private MyTextView tvGoodsDetailShoppingCartNum;
    private TextView tvGoodsDetailAddShoppingCart;
    private TextView tvGoodsDetailBuyNow;

    /**
     * Carries goodsId, skuId and skuName from the intent; every request on this page reads from
     * it.
     */
    private GoodsIntentBean paramBean;
    /**
     * Null until the goods-info request succeeds; setPageData, the collect click and the share
     * callbacks all read it.
     */
    private GoodsInfoRes goodsInfo;

    private GoodsDetailFragment goodsDetailFragment;
    private GoodsDetailEvaluateFragment evaluateFragment;
    private GoodsDetailImageFragment imageFragment;
    private FragmentAdapter adapter;
    /**
     * Set only by the offer request and handed to the goods fragment together with goodsInfo.
     */
    private GoodsPreferentialRes goodsPreferentialInfo;

    private ShareDialog shareDialog;
    /**
     * Cached share data, null until the share request succeeds; showShareDialog reuses it instead
     * of fetching again.
     */
    private SharedRes sharedResponse;

    @Override
    protected int getContentView() {
        // The right toolbar image is the share icon; its clicks reach onViewClick as appIbRight.
        setAppRightImg(R.drawable.goods_detail_share);
        return R.layout.goods_detail_act;
    }

    @Override
    protected void initView() {
        paramBean = (GoodsIntentBean) getIntent().getSerializableExtra(intent_goods_bean);
        // Analytics event keyed by the goods id; the + "" turns it into a string.
        TJ.onEvent(mContext, "h0019", paramBean.goodsId + "");
        tabGoodsDetail = findViewById(R.id.tabGoodsDetail);
        vpGoodsDetail = findViewById(R.id.vpGoodsDetail);
        // The true flag is passed for exactly the four views whose ids onViewClick handles.
        flGoodsDetailAddCollection = findViewById(R.id.flGoodsDetailAddCollection, true);
        ivGoodsDetailCollection = findViewById(R.id.ivGoodsDetailCollection);
        tvGoodsDetailCollectionPrompt = findViewById(R.id.tvGoodsDetailCollectionPrompt);
        flGoodsDetailShoppingCart = findViewById(R.id.flGoodsDetailShoppingCart, true);
        tvGoodsDetailShoppingCartNum = findViewById(R.id.tvGoodsDetailShoppingCartNum);
        tvGoodsDetailAddShoppingCart = findViewById(R.id.tvGoodsDetailAddShoppingCart, true);
        tvGoodsDetailBuyNow = findViewById(R.id.tvGoodsDetailBuyNow, true);
    }

    @Override
    protected void initRxBus() {
        super.initRxBus();
        //跳转到评价
        setEvent(Event.LookGoodsAllEvaluation.class, new BusCallback<Event.LookGoodsAllEvaluation>() {
            @Override
            public void accept(Event.LookGoodsAllEvaluation event) {
                // Index 1 is the evaluation page, following the order in which setPageData adds
                // the fragments.
                vpGoodsDetail.setCurrentItem(1);
            }
        });

        setEvent(LoginStatusEvent.class, new BusCallback<LoginStatusEvent>() {
            @Override
            public void accept(LoginStatusEvent loginStatusEvent) {
                // Only a successful login triggers a reload; the cart count and the is_collect
                // flag both depend on login_token.
                if (loginStatusEvent.status) {
                    getShoppingCartNum();
                    //重新获取商品是否收藏
                    getData(1, false);
                }
            }
        });

        //更新购物车数字
        setEvent(Event.RefreshCartEvent.class, new BusCallback<Event.RefreshCartEvent>() {
            @Override
            public void accept(Event.RefreshCartEvent event) {
                getShoppingCartNum();
            }
        });

        //动画
        setEvent(Event.Animation.class, new BusCallback<Event.Animation>() {
            @Override
            public void accept(Event.Animation animation){
                // Flies the event's image from its start location onto the cart badge view.
                new AnimUtils().with(mContext).startViewLocation(animation.startViewLocation).endView(tvGoodsDetailShoppingCartNum).setImage(animation.image).start();
            }
        });
    }

    @Override
    protected void initViewAfter() {

    }

    @Override
    protected void initData() {
        // The three requests below run independently, so their callbacks may arrive in any order.
        showProgress();
        //获取分享数据
        getShareData(false);
        //获取购物车数字
        getShoppingCartNum();

        getData(1, false);
    }

    /**
     * 获取购物车商品数量
     */
    private void getShoppingCartNum() {
        // Without login nothing is requested, so the badge keeps whatever state it already has.
        if (noLogin()) return;
        Map<String, String> map = new HashMap<>();
        map.put("login_token", getToken());

        Api.request0(ActionId.a5000, map, new MyCallBack<ShoppingCartRes>(mContext) {
            @Override
            public void onSuccess(ShoppingCartRes response, int code, String message) {
                // A null response or an empty cart hides the badge.
                if (null == response || null == response.getList() || response.getList().size() <= 0) {
                    tvGoodsDetailShoppingCartNum.setVisibility(View.INVISIBLE);
                    return;
                }
                List<CartList> cartLists = response.getList();
                int num = 0;
                // Counts goods entries across all cart groups and skips groups with a null goods
                // list; for example, groups holding 3 and 2 entries give 5.
                for (int i = 0; i < cartLists.size(); i++) {
                    if (null == cartLists.get(i).getGoods_list()) continue;
                    num += cartLists.get(i).getGoods_list().size();
                }
                // The badge is capped, so a count of 120 shows "99+", and a count of 0 hides it.
                if (num > 99) {
                    tvGoodsDetailShoppingCartNum.setText("99+");
                    tvGoodsDetailShoppingCartNum.setVisibility(View.VISIBLE);
                } else if (num > 0) {
                    tvGoodsDetailShoppingCartNum.setText(num + "");
                    tvGoodsDetailShoppingCartNum.setVisibility(View.VISIBLE);
                } else {
                    tvGoodsDetailShoppingCartNum.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(Throwable e, boolean noToast) {
                // Errors are always reported with noToast forced to true, whatever the
                // cause. Together with needJumpLogin false and noError true, this background
                // request never sends the user to login.
                super.onError(e, true);
            }

            @Override
            public boolean needJumpLogin() {
                return false;
            }

            @Override
            public boolean noError() {
                return true;
            }
        });
    }

    /**
     * 获取分享数据
     */
    private void getShareData(boolean isShow) {
        // isShow is true only when showShareDialog calls this, because no data was cached yet.
        Map<String, String> map = new HashMap<>();
        map.put("login_token", getToken());
        map.put("share_type", "2");
        map.put("goods_id", paramBean.goodsId);
        Api.request0(ActionId.a1011, map, new MyCallBack<SharedRes>(mContext) {
            @Override
            public void onSuccess(SharedRes response, int code, String message) {
                if (null == response) return;
                sharedResponse = response;
                // When isShow is true, showShareDialog has already created shareDialog before
                // making this request.
                if (isShow) {
                    shareDialog.setShareInfo(sharedResponse);
                    shareDialog.show();
                }
            }

            @Override
            public void onError(Throwable e, boolean noToast) {
                // Failures are reported with noToast forced to true, as in the cart-count request.
                super.onError(e, true);
            }

            @Override
            public boolean needJumpLogin() {
                return false;
            }

            @Override
            public boolean noError() {
                return true;
            }
        });
    }


    @Override
    protected void getData(int page, boolean isPullRefresh) {
        super.getData(page, isPullRefresh);
        Map<String, String> map = new HashMap<>();
        map.put("login_token", getToken());
        map.put("goods_id", paramBean.goodsId);
        // skuId may be "0", which getPreferentialData treats as no spec chosen.
        map.put("sku_id", paramBean.skuId);

        Api.request0(ActionId.a6004, map, new MyCallBack<GoodsInfoRes>(mContext) {
            @Override
            public void onSuccess(GoodsInfoRes response, int code, String message) {
                if (null == response) return;
                TJ.onEvent(mContext, "g0019", response.getGoods_id() + "", response.getGoods_name());
                // Seeds the spec from the intent; getPreferentialData may replace it with the
                // first SKU.
                response.setSpec_name(paramBean.skuName);
                response.setSpec_key(paramBean.skuId);
                goodsInfo = response;

                // is_collect 0 gives the uncollected look; any other value gives the collected
                // look, matching the styling in goodsCollect.
                if (goodsInfo.getIs_collect() == 0) {
                    ivGoodsDetailCollection.setImageResource(R.drawable.goods_detail_uncollect);
                    tvGoodsDetailCollectionPrompt.setText("加入收藏");
                    tvGoodsDetailCollectionPrompt.setTextColor(ContextCompat.getColor(mContext, R.color.gray_33));
                } else {
                    ivGoodsDetailCollection.setImageResource(R.drawable.goods_detail_collect);
                    tvGoodsDetailCollectionPrompt.setText("已收藏");
                    tvGoodsDetailCollectionPrompt.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                }
                // The page is built only once this second request succeeds.
                getPreferentialData(goodsInfo);
            }

            @Override
            public boolean needJumpLogin() {
                return false;
            }
        });
    }

    /**
     * 商品信息接口成功后请求优惠列表
     */
    private void getPreferentialData(GoodsInfoRes response) {
        // The map holds Object values because shop_price is a double.
        Map<String, Object> map = new HashMap<>();
        map.put("activity_type", response.getProm_type());
        map.put("goods_id", paramBean.goodsId);
        String skuKey = paramBean.skuId;
        String skuName = paramBean.skuName;

        List<SkuPrice> skuList = response.getSku_price_list();
        // Defaults come from the goods itself: its market price and its overall store count.
        double price = response.getMarket_price();

        response.currentStoreCount = response.getStore_count();
        //skuId为0时默认取第一个规格
        if ("0".equalsIgnoreCase(skuKey) && null != skuList && skuList.size() > 0) {
            skuKey = skuList.get(0).getKey();
            skuName = skuList.get(0).getKey_name();
            price = skuList.get(0).getMarket_price();

            response.currentStoreCount = skuList.get(0).getStore_count();
        }
        response.setSpec_key(skuKey);
        response.setSpec_name(skuName);

        map.put("sku_id", skuKey);
        map.put("shop_price", price);

        // Unlike the other requests, this callback is also given pcflRefresh and rlLoad.
        Api.request0(ActionId.a6017, map, new MyCallBack<GoodsPreferentialRes>(mContext, pcflRefresh, rlLoad) {
            @Override
            public void onSuccess(GoodsPreferentialRes response, int code, String message) {
                // The response is stored even when it is null, and setPageData runs either way.
                goodsPreferentialInfo = response;
                setPageData();
            }
        });
    }

    /**
     * 获取数据完成后设置界面数据
     */
    private void setPageData() {
        // is_real 0 hides add-to-cart and widens buy-now to 240pt, twice its normal 120pt, so it
        // fills the bar.
        if (0 == goodsInfo.getIs_real()) {//虚拟商品隐藏添加购物车显示立即购买通栏
            tvGoodsDetailAddShoppingCart.setVisibility(View.GONE);
            tvGoodsDetailBuyNow.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.pt2Px(mContext, 240), LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            tvGoodsDetailAddShoppingCart.setVisibility(View.VISIBLE);
            tvGoodsDetailBuyNow.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.pt2Px(mContext, 120), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        List fragmentList = new ArrayList();
        List<String> titles = new ArrayList();
        titles.add("商品");
        titles.add("评价");
        titles.add("详情");

        // The goods fragment is reused and updated on later loads, such as the reload after login.
        // The other two fragments and the adapter are created anew each time.
        if (null == goodsDetailFragment) {
            goodsDetailFragment = GoodsDetailFragment.newInstance(goodsInfo, goodsPreferentialInfo);
        } else {
            goodsDetailFragment.setGoodsInfo(goodsInfo, goodsPreferentialInfo);
        }

        evaluateFragment = GoodsDetailEvaluateFragment.newInstance(goodsInfo.getGoods_id() + "");
        ArrayList<String> images = new ArrayList();
        // goods_content serves as the image list only when it is a List; otherwise the image page
        // gets an empty list.
        if (goodsInfo.getGoods_content() instanceof List) {
            images = (ArrayList) goodsInfo.getGoods_content();
        }
        imageFragment = GoodsDetailImageFragment.newInstance(images, paramBean.goodsId);

        fragmentList.add(goodsDetailFragment);
        fragmentList.add(evaluateFragment);
        fragmentList.add(imageFragment);
        adapter = new FragmentAdapter(getSupportFragmentManager());

        adapter.setList(fragmentList);
        adapter.setTitleList(titles);
        vpGoodsDetail.setAdapter(adapter);
        // A limit of 2 keeps all three pages alive, so switching tabs does not recreate them.
        vpGoodsDetail.setOffscreenPageLimit(fragmentList.size() - 1);
        // The tabs take their titles from the adapter's title list set above.
        tabGoodsDetail.setupWithViewPager(vpGoodsDetail);
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            //收藏/取消收藏
            case R.id.flGoodsDetailAddCollection:
                // This needs goodsInfo to be loaded; a tap before getData succeeds has no goods to
                // act on and does nothing.
                if (TextUtils.isEmpty(getToken())) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                if (goodsInfo == null) {
                    return;
                }
                // Math.abs(is_collect - 1) maps 0 to 1 and 1 to 0, so the request asks for the
                // opposite of the current state.
                goodsCollect(goodsInfo.getGoods_id() + "", Math.abs(goodsInfo.getIs_collect() - 1));
                break;
            //进入购物车
            case R.id.flGoodsDetailShoppingCart:
                if (TextUtils.isEmpty(getToken())) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // Analytics event for opening the cart from this page.
                TJ.onEvent(mContext, "h0018", paramBean.goodsId);
                mContext.startActivity(new Intent(mContext, CartActivity.class));
                break;
            //加入购物车
            case R.id.tvGoodsDetailAddShoppingCart:
                // This activity only posts the event; whoever subscribes to it performs the add or
                // purchase.
                InterBus.get().post(new Event.AddCart());
                break;
            case R.id.tvGoodsDetailBuyNow:
                InterBus.get().post(new Event.RightNowBuy());
                break;
            case R.id.appIbRight:
                showShareDialog();
                break;
        }
    }

    /**
     * isCollect is the target state, sent as "type".
     */
    private void goodsCollect(final String goodsId, final int isCollect) {
        Loading.show(mContext);
        Map<String, Object> map = new HashMap<>();
        map.put("login_token", UserUtils.getToken());
        map.put("goods_id", goodsId);
        map.put("type", isCollect);
        Api.request0(ActionId.a6007, map, new MyCallBack<CollectRes>(mContext) {
            @Override
            public void onSuccess(CollectRes response, int code, String message) {
                if (null == response) return;
                // The server's collect_status is stored, so the next tap toggles from the
                // confirmed state rather than the requested one.
                goodsInfo.setIs_collect(response.getCollect_status());
                if (response.getCollect_status() == 1) {
                    TJ.onEvent(mContext, "h0015", goodsId);
                    ivGoodsDetailCollection.setImageResource(R.drawable.goods_detail_collect);
                    tvGoodsDetailCollectionPrompt.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                    tvGoodsDetailCollectionPrompt.setText("已收藏");
                } else {
                    TJ.onEvent(mContext, "h0016", goodsId);
                    ivGoodsDetailCollection.setImageResource(R.drawable.goods_detail_uncollect);
                    tvGoodsDetailCollectionPrompt.setTextColor(ContextCompat.getColor(mContext, R.color.gray_33));
                    tvGoodsDetailCollectionPrompt.setText("加入收藏");
                }
                // Tells other screens that the collection changed.
                InterBus.get().post(new Event.RefreshCollectEvent());
            }
        });
    }

    /**
     * 展示分享dialog
     */
    private void showShareDialog() {
        // The dialog and its listener are created once and reused on later shows.
        if (null == shareDialog) {
            shareDialog = new ShareDialog(mContext);
            shareDialog.setShareType(ShareDialog.type_goods);
            shareDialog.setListener(new ShareDialog.ShareResultListener() {
                @Override
                public void onSuccess(ShareHolder shareHolder) {
                    // The events name the goods, which a page that has not loaded does not have.
                    if (goodsInfo == null) return;
                    // Each known platform maps to its own success event code; any other platform
                    // is ignored.
                    switch (shareHolder.platform) {
                        case wx://微信
                            TJ.onEvent(mContext, "h0003", goodsInfo.getGoods_id() + "", goodsInfo.getGoods_name());
                            break;
                        case circle://微信朋友圈
                            TJ.onEvent(mContext, "h0004", goodsInfo.getGoods_id() + "", goodsInfo.getGoods_name());
                            break;
                        case QQ://QQ
                            TJ.onEvent(mContext, "h0005", goodsInfo.getGoods_id() + "", goodsInfo.getGoods_name());
                            break;
                        case Qzone://空间
                            TJ.onEvent(mContext, "h0006", goodsInfo.getGoods_id() + "", goodsInfo.getGoods_name());
                            break;
                        case sina://微博
                            TJ.onEvent(mContext, "h0007", goodsInfo.getGoods_id() + "", goodsInfo.getGoods_name());
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onCancel(ShareHolder shareHolder) {
                    // Cancel and failure share the same event codes through shareFail.
                    shareFail(shareHolder);
                }

                @Override
                public void onFail(ShareHolder shareHolder) {
                    shareFail(shareHolder);
                }

                private void shareFail(ShareHolder shareHolder) {
                    if (goodsInfo == null) return;
                    switch (shareHolder.platform) {
                        case wx://微信
                            TJ.onEvent(mContext, "h0008", goodsInfo.getGoods_id() + "", goodsInfo.getGoods_name());
                            break;
                        case circle://微信朋友圈
                            TJ.onEvent(mContext, "h0009", goodsInfo.getGoods_id() + "", goodsInfo.getGoods_name());
                            break;
                        case QQ://QQ
                            TJ.onEvent(mContext, "h0010", goodsInfo.getGoods_id() + "", goodsInfo.getGoods_name());
                            break;
                        case Qzone://空间
                            TJ.onEvent(mContext, "h0011", goodsInfo.getGoods_id() + "", goodsInfo.getGoods_name());
                            break;
                        case sina://微博
                            TJ.onEvent(mContext, "h0012", goodsInfo.getGoods_id() + "", goodsInfo.getGoods_name());
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // initView runs on every show, not only when the dialog is first created.
        shareDialog.initView(mContext);
        // On first use without cached data, the loading view shows and the dialog opens from the
        // share-request callback. Later shows use the cache directly.
        if (null == sharedResponse) {
            showLoading();
            getShareData(true);
        } else {
            shareDialog.setShareInfo(sharedResponse);
            shareDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to the share dialog only once it exists.
        if (null != shareDialog) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
