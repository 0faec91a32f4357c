/*
 * Drives the shopping cart screen, a two-column RecyclerView whose adapter pages recommended goods
 * below header views. The headers are, in order, the empty, not-logged-in, cart list and
 * invalid-goods list states, then a bold "guess you like" title. The initial load,
 * pull-to-refresh, a login-status event and a RefreshCartEvent all run getOtherData, which resets
 * the totals and fetches the cart, and then getData(1, false), which reloads the recommendations.
 * Check changes come back from cartListVM through CartCheckListener and update the select-all box,
 * the total and the settlement count. The bottom bar's settle, collect and delete actions all read
 * the checked rows from cartListVM, and a successful delete posts RefreshCartEvent so the whole
 * screen reloads.
 */
package com.lorrinor.mmtm.module.home.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.fastshape.MyCheckBox;
import com.github.fastshape.MyFrameLayout;
import com.github.fastshape.MyTextView;
import com.github.interbus.BusCallback;
import com.github.interbus.InterBus;
import com.github.load.Loading;
import com.github.mydialog.MyDialog;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseFragment;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.event.LoginStatusEvent;
import com.lorrinor.mmtm.module.cart.listener.CartCheckListener;
import com.lorrinor.mmtm.module.cart.viewmodule.CartEmptyVM;
import com.lorrinor.mmtm.module.cart.viewmodule.CartListVM;
import com.lorrinor.mmtm.module.cart.viewmodule.CartNoGoodsListVM;
import com.lorrinor.mmtm.module.cart.viewmodule.CartNoLoginVM;
import com.lorrinor.mmtm.module.classify.activity.SureOrderActivity;
import com.lorrinor.mmtm.module.classify.request.GetOrderInfoReq;
import com.lorrinor.mmtm.module.classify.response.CollectRes;
import com.lorrinor.mmtm.module.home.request.CartReq;
import com.lorrinor.mmtm.module.home.response.CartGoods;
import com.lorrinor.mmtm.module.home.response.ReportCartRes;
import com.lorrinor.mmtm.module.home.response.ShoppingCartRes;
import com.lorrinor.mmtm.module.my.activity.LoginActivity;
import com.lorrinor.mmtm.module.my.activity.MyMessageTypeActivity;
import com.lorrinor.mmtm.module.my.adapter.GuessYouLikeAdapter;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.network.response.GuessYouLikeRes;
import com.lorrinor.mmtm.utils.DisplayUtils;
import com.lorrinor.mmtm.utils.TJ;
import com.lorrinor.mmtm.utils.UserUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartFragment extends BaseFragment {
	private TextView tbShoppingCartEdit;
	private ImageButton ivShoppingCartMsg;
	private FrameLayout flShoppingCartPrompt;//提示
	private TextView tvShoppingCartPrompt;
	private ImageButton ibShoppingCartClosePrompt;
	private RecyclerView rvShoppingCart;
	private MyCheckBox cbShoppingCartSelectAll;
	private LinearLayout llShoppingCartSettlement;//没有编辑
	private TextView tvShoppingCartTotal;
	private TextView tvShoppingCartSettlement;
	private LinearLayout llShoppingCartEdit;//编辑状态栏
	private MyTextView tvShoppingCartAddCollection;
	private MyTextView tvShoppingCartDelete;
	private MyFrameLayout flShoppingCartBottom;

	/**
	 * Flipped only by editCart after its guard passes. resetView does not clear it, so the edit
	 * mode survives a cart refresh.
	 */
	private boolean isEdit;//是否处于编辑状态
	/**
	 * Accumulates the negative of every scroll delta, so it is 0 only when the list is back at the
	 * offset where tracking began. For example, scrolling down 300 and then up 300 gives -300 +
	 * 300 = 0.
	 */
	private int rvDy;//列表滑动距离
	private TextView tvCartMsgCount;

	//默认显示提示
	private boolean showPrompt = true;
	private TextView guessYouLikeView;//猜你喜欢

	@Override
	protected void initView(View view) {
		rlLoad.addIgnoreViewId(R.id.flShoppingCartBottom);

		tvCartMsgCount = findViewById(R.id.tvCartMsgCount, view);
		
		tbShoppingCartEdit = findViewById(R.id.tbShoppingCartEdit, view, true);
		ivShoppingCartMsg = findViewById(R.id.ivShoppingCartMsg, view, true);
		flShoppingCartPrompt = findViewById(R.id.flShoppingCartPrompt, view);
		tvShoppingCartPrompt = findViewById(R.id.tvShoppingCartPrompt, view);
		ibShoppingCartClosePrompt = findViewById(R.id.ibShoppingCartClosePrompt, view, true);
		rvShoppingCart = findViewById(R.id.rvShoppingCart, view);
		cbShoppingCartSelectAll = findViewById(R.id.cbShoppingCartSelectAll, view, true);
		llShoppingCartSettlement = findViewById(R.id.llShoppingCartSettlement, view);
		tvShoppingCartTotal = findViewById(R.id.tvShoppingCartTotal, view);
		tvShoppingCartSettlement = findViewById(R.id.tvShoppingCartSettlement, view, true);
		llShoppingCartEdit = findViewById(R.id.llShoppingCartEdit, view);
		tvShoppingCartAddCollection = findViewById(R.id.tvShoppingCartAddCollection, view, true);
		tvShoppingCartDelete = findViewById(R.id.tvShoppingCartDelete, view, true);
		flShoppingCartBottom = findViewById(R.id.flShoppingCartBottom, view);
		// The title is built in code rather than inflated, with 10pt of top and bottom padding
		// converted to pixels.
		guessYouLikeView = new TextView(mContext);
		guessYouLikeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		guessYouLikeView.setText("猜你喜欢");
		guessYouLikeView.setTypeface(Typeface.DEFAULT_BOLD);
		guessYouLikeView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 20);
		guessYouLikeView.setTextColor(ContextCompat.getColor(mContext, R.color.gray_33));
		int pt10 = DisplayUtils.pt2Px(mContext, 10);
		guessYouLikeView.setPadding(0, pt10, 0, pt10);
		// Keeps rvDy in step with the list position so that checkCanDoRefresh can tell whether the
		// list is at its start.
		rvShoppingCart.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				rvDy -= dy;
			}
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.cart_frag;
	}

	@Override
	protected void setPulltoRefresh(PtrClassicFrameLayout pcflRefresh) {
		pcflRefresh.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull only starts a refresh when the list has no net scroll, so pulling down
				// mid-list scrolls the list instead of refreshing.
				return rvDy==0;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Runs the same pair as initData but without showProgress.
				getOtherData();
				getData(1, false);
			}
		});
	}

	@Override
	protected void initViewAfter(View view) {
		rlLoad.addIgnoreViewId(R.id.tbShoppingCartEdit);
		adapter = new GuessYouLikeAdapter(mContext, R.layout.goods_item, pageSize);
		adapter.setOnLoadMoreListener(this);

		cartEmptyVM = new CartEmptyVM(mContext);
		cartEmptyVM.setView(cartEmptyVM.getView());
		cartEmptyVM.hide();
		cartNoLoginVM = new CartNoLoginVM(mContext);
		cartNoLoginVM.setView(cartNoLoginVM.getView());
		cartNoLoginVM.hide();
		cartListVM = new CartListVM(mContext);
		cartListVM.setView(cartListVM.getView());
		cartNoGoodsListVM = new CartNoGoodsListVM(mContext);
		cartNoGoodsListVM.setView(cartNoGoodsListVM.getView());

		// The order of addHeaderView calls sets the on-screen order, which puts the cart state
		// views above the title and the recommendation grid.
		adapter.addHeaderView(cartEmptyVM.getView());
		adapter.addHeaderView(cartNoLoginVM.getView());
		adapter.addHeaderView(cartListVM.getView());
		adapter.addHeaderView(cartNoGoodsListVM.getView());
		adapter.addHeaderView(guessYouLikeView, true);

		// A two-column grid for the recommended goods items.
		rvShoppingCart.setLayoutManager(new GridLayoutManager(mContext, 2));
		rvShoppingCart.setAdapter(adapter);
	}

	@Override
	protected void onReStart(boolean isFirst) {
		super.onReStart(isFirst);
		// Refreshes the message count badge every time the fragment restarts, not only on first
		// show.
		setMsgCount(tvCartMsgCount);
	}

	@Override
	protected void initData() {
		showProgress();
		getOtherData();
		getData(1,false);
	}

	@Override
	protected void initRxBus() {
		super.initRxBus();
		setEvent(LoginStatusEvent.class, new BusCallback<LoginStatusEvent>() {
			@Override
			public void accept(LoginStatusEvent data) {
				// A login change reruns the full load, so the no-login view and the real cart swap
				// places.
				initData();
			}
		});
		setEvent(Event.RefreshCartEvent.class, new BusCallback<Event.RefreshCartEvent>() {
			@Override
			public void accept(Event.RefreshCartEvent data) {
				getOtherData();
				getData(1,false);
			}
		});
	}

	@Override
	protected void getOtherData() {
		super.getOtherData();
		// Clearing the totals first means stale figures never show while the cart request is in
		// flight. CartCheckListener overwrites them once cartListVM has data.
		resetView();
		getCartList();
	}

	/**
	 * 恢复到默认状态
	 */
	private void resetView() {
		cbShoppingCartSelectAll.setChecked(false);
		tvShoppingCartTotal.setText("¥0");
		tvShoppingCartSettlement.setText("去结算(0)");
	}

	/**
	 * 获取购物车数据
	 */
	private void getCartList() {
		// When not logged in, no request is sent. setDifferentStatusView(true) sees noLogin() and
		// shows the no-login view instead of the empty one.
		if (noLogin()) {
			tbShoppingCartEdit.setVisibility(View.INVISIBLE);
			hideOrShowPrompt(true);
			setDifferentStatusView(true);
			hideList();
			return;
		}
		Map<String, Object> map = new HashMap<>();
		map.put("login_token", getToken());
		map.put("type", "0");
		Api.request0(ActionId.a5000, map, new MyCallBack<ShoppingCartRes>(mContext, pcflRefresh, rlLoad) {
			@Override
			public void onSuccess(ShoppingCartRes res, int code, String message) {
				// The response counts as non-empty when either the valid list or the invalid list
				// has rows.
				boolean emptyList = isEmptyList(res);//判空
				if (!emptyList) {
					tbShoppingCartEdit.setVisibility(View.VISIBLE);
					// The prompt stays hidden when only invalid goods exist, even though the list
					// views are shown.
					hideOrShowPrompt(res.getList() == null || res.getList().size() == 0);
					tvShoppingCartPrompt.setText(res.getCart_desc());
					setDifferentStatusView(false);

					// Each check change reports the total as a double concatenated directly. For
					// example, 12.5 gives "¥12.5" and 10 gives "¥10.0", with the count shown as
					// "去结算(2)".
					cartListVM.setData(res, new CartCheckListener() {
						@Override
						public void checkItem(double totalPrice, int checkedGoodsCount, boolean checkAll) {
							cbShoppingCartSelectAll.setChecked(checkAll);
							tvShoppingCartTotal.setText("¥" + totalPrice);
							tvShoppingCartSettlement.setText("去结算(" + checkedGoodsCount + ")");
						}
					});
					// The invalid-goods view gets the same response but no listener, so its rows
					// never affect the totals.
					cartNoGoodsListVM.setData(res, null);
					showList();
				}else {
					tbShoppingCartEdit.setVisibility(View.INVISIBLE);
					hideOrShowPrompt(true);
					setDifferentStatusView(true);
					hideList();
				}
			}

			@Override
			public void onError(Throwable e, boolean noToast) {
				// Passes true for noToast regardless of the real value, then falls back to
				// the empty or not-logged-in view.
				super.onError(e, true);
				tbShoppingCartEdit.setVisibility(View.INVISIBLE);
				setDifferentStatusView(true);
				hideList();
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
	 * 判断购物车列表是否为空
	 */
	private boolean isEmptyList(ShoppingCartRes res) {
		// Traced examples: an empty list with 2 invalid rows gives false, 1 list row with a null
		// invalid list gives false, and both null or empty gives true.
		if (res==null) {
			return true;
		}
		boolean isEmpty=false;
		if (res.getList() == null || res.getList().size() == 0) {
			isEmpty=true;
		}
		if (res.getInvalid() == null || res.getInvalid().size() == 0) {
			if (isEmpty) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 猜你喜欢
	 */
	@Override
	protected void getData(int page, boolean isLoad) {
		// A refresh replaces the adapter list and sets pageNum to 2, the next page to request;
		// each load-more then appends and advances it, for example 2 to 3. The request itself uses
		// the page argument, not pageNum.
		super.getData(page, isLoad);
		Map<String, Object> map = new HashMap<>();
		map.put("page", page);
		map.put("limit", pageSize);
		Api.request0(ActionId.a5005, map, new MyCallBack<GuessYouLikeRes>(mContext, pcflRefresh, rlLoad) {
			@Override
			public void onSuccess(GuessYouLikeRes res, int code, String message) {
				if (isLoad) {
					pageNum++;
					adapter.addList(res!=null? res.getList():null,true);
				}else {
					pageNum = 2;
					adapter.setList(res!=null? res.getList():null,true);
				}
			}
		});

	}

	@Override
	protected void onFastClick(View view) {
		super.onFastClick(view);
		switch (view.getId()) {
			case R.id.cbShoppingCartSelectAll:
				// Pushes the box's new state into cartListVM, which reports the resulting totals
				// back through CartCheckListener.
				cartListVM.setCheckAll(cbShoppingCartSelectAll.isChecked());
				break;
			case R.id.tbShoppingCartEdit:
				editCart();
				break;
		}
	}

	/**
	 * 切换编辑状态
	 */
	private void editCart() {
		// With no login or no cart rows, isEdit stays unchanged and only a message is shown.
		if (noLogin() || cartListVM.getList() == null || cartListVM.getList().size() == 0) {
			showMsg("暂无商品");
			return;
		}
		isEdit = !isEdit;
		if (isEdit) {
			// The analytics event fires only when entering edit mode.
			TJ.onEvent(mContext,"f0002");
			tbShoppingCartEdit.setText("完成");
			// The settlement bar turns INVISIBLE and keeps its space, while leaving edit mode sets
			// the edit bar to GONE.
			llShoppingCartSettlement.setVisibility(View.INVISIBLE);
			llShoppingCartEdit.setVisibility(View.VISIBLE);
		}else {
			tbShoppingCartEdit.setText("编辑");
			llShoppingCartSettlement.setVisibility(View.VISIBLE);
			llShoppingCartEdit.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.ivShoppingCartMsg:
			// A logged-out user is sent to login instead of the message screen.
			if (noLogin()){
				STActivity(LoginActivity.class);
				return;
			}
			TJ.onEvent(mContext,"f0001");
			STActivity(MyMessageTypeActivity.class);
			break;
		case R.id.ibShoppingCartClosePrompt:
			// Besides hiding the prompt now, this stops later refreshes from showing it again.
			showPrompt = false;
			flShoppingCartPrompt.setVisibility(View.GONE);
			break;
		case R.id.tvShoppingCartSettlement:
			settlement();
			break;
		case R.id.tvShoppingCartAddCollection:
			joinCollection();
			break;
		case R.id.tvShoppingCartDelete:
			// The confirm dialog opens only when at least one row is checked.
			if (!cartListVM.isCheckGoods()) {
				showMsg("请选择要删除的商品");
				return;
			}
			deleteGoodsPrompt();
			break;
		}	
	}

	/**
	 * 结算
	 */
	private void settlement() {
		//判断哪些有选中
		boolean checkGoods = cartListVM.isCheckGoods();
		if (!checkGoods) {
			showMsg("请选择商品");
			return;
		}
		TJ.onEvent(mContext,"f0004");
		showLoading();

		CartReq cartReq = new CartReq();
		cartReq.setLogin_token(getToken());

		// The keys are positions in cartListVM.getList(), and the values are not read.
		SparseIntArray checkedGoods = cartListVM.getCheckPosition();
		List<CartGoods> goodsList = new ArrayList<>();
		//提交到订单页的信息
		GetOrderInfoReq orderInfoReq = new GetOrderInfoReq();
		List<GetOrderInfoReq.OrderInfo> orderInfoList = new ArrayList<>();
		for (int i = 0; i < checkedGoods.size(); i++) {
			CartGoods goods = (CartGoods) cartListVM.getList().get(checkedGoods.keyAt(i));
			// Checked rows of type 0 are skipped, so neither the cart report nor the order info
			// includes them. For example, checked keys {0, 2, 3}, with row 0 of type 0, send two
			// goods.
			if (goods.type != 0) {
				goodsList.add(goods);
				GetOrderInfoReq.OrderInfo info = new GetOrderInfoReq.OrderInfo();
				info.setGoods_id(goods.getGoods_id());
				info.setGoods_num(goods.getGoods_num());
				info.setGoods_spec(goods.getSpec_key());
				orderInfoList.add(info);
			}
		}
		cartReq.setGoods_list(goodsList);
		orderInfoReq.setGoods(orderInfoList);
		// The checked goods are reported to the server first, and the order confirmation screen
		// opens only after that succeeds.
		Api.request1(ActionId.a5002, cartReq, new MyCallBack<ReportCartRes>(mContext) {
			@Override
			public void onSuccess(ReportCartRes res, int code, String message) {
				// Token, buy-now flag 0 and default address are filled in at success time, so they
				// reflect the state when the response arrives.
				orderInfoReq.setLogin_token(UserUtils.getToken());
				orderInfoReq.setIs_buy_now(0);
				orderInfoReq.setAddress_id(UserUtils.getDefAddress());
				Intent intent = new Intent(mContext, SureOrderActivity.class);
				intent.putExtra(SureOrderActivity.intent_buyType, 0);
				intent.putExtra(SureOrderActivity.intent_orderInfoReq, orderInfoReq);
				// The response type is passed on as the time-limit flag for the order screen.
				intent.putExtra(SureOrderActivity.intent_isTimeLimit, res.getType());
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * 加入收藏夹
	 *
	 */
	private void joinCollection() {
		List<CartGoods> list = cartListVM.getList();
		StringBuilder goodsId = new StringBuilder();
		// Collects the checked goods rows (type 1), e.g. ids 3 and 8 give "3,8," and then "3,8"
		// once the trailing comma is removed.
		for (CartGoods cartGoods : list) {
			if (cartGoods.type==1 && cartGoods.isSelect) {
				goodsId.append(cartGoods.getGoods_id() + ",");//获取ID
			}
		}
		// An empty builder means no checked type-1 row, so nothing is sent.
		if (TextUtils.isEmpty(goodsId)) {
			showMsg("请选择商品");
			return;
		}
		// Safe to drop the last char here because every non-empty builder ends with the comma
		// appended above.
		goodsId.deleteCharAt(goodsId.length()-1);
		Loading.show(mContext);
		Map<String, Object> map = new HashMap<>();
		map.put("login_token", UserUtils.getToken());
		map.put("goods_id", goodsId.toString());
		map.put("type", "1");
		Api.request0(ActionId.a6007,map,new MyCallBack<CollectRes>(mContext) {
			@Override
			public void onSuccess(CollectRes data, int code, String message) {
				showMsg(message);
				// Only collection listeners are told to reload; the cart itself is not refetched.
				InterBus.get().post(new Event.RefreshCollectEvent());
				TJ.onEvent(mContext,"f0008",goodsId.toString());
			}
		});
	}

	/**
	 * 弹出删除提示
	 */
	private void deleteGoodsPrompt() {
		MyDialog.Builder builder = new MyDialog.Builder(mContext);
		builder.setMessage("是否确认删除商品?");
		builder.setNegativeButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Deletion runs only from the positive button, after the dialog is dismissed.
				deleteGoods();
			}
		});
		builder.create().show();
	}

	/**
	 * 删除商品
	 */
	private void deleteGoods() {
		showLoading();
		// The ids are captured once, so the analytics event reports the same ids that were sent.
		final String cartId = cartListVM.getCartId();
		Map<String, Object> map = new HashMap<>();
		map.put("login_token", UserUtils.getToken());
		map.put("cart_id", cartId);
		Api.request0(ActionId.a5004, map, new MyCallBack<Object>(mContext){
			@Override
			public void onSuccess(Object data, int code, String message) {
				// This fragment's own RefreshCartEvent handler receives the event, resets the
				// totals and reloads both the cart and the recommendations.
				InterBus.get().post(new Event.RefreshCartEvent());
				TJ.onEvent(mContext,"f0007",cartId);
			}
		});
	}

	/**
	 * The adapter owns all header views, and each view model below is one of those headers, shown
	 * or hidden in place.
	 */
	GuessYouLikeAdapter adapter;
	CartEmptyVM cartEmptyVM;//购物车空状态
	CartNoLoginVM cartNoLoginVM;//购物车未登录状态
	CartListVM cartListVM;//购物车列表
	CartNoGoodsListVM cartNoGoodsListVM;//购物车失效列表

	/**
	 * 隐藏列表
	 */
	private void hideList() {
		// Hides the valid and invalid lists together, leaving only the state view chosen by
		// setDifferentStatusView.
		cartNoGoodsListVM.hide();
		cartListVM.hide();
	}

	/**
	 * 显示列表
	 */
	private void showList() {
		cartListVM.show();
		cartNoGoodsListVM.show();
	}

	/**
	 * 设置不同类型状态
	 * @param empty 空状态
	 */
	public void setDifferentStatusView(boolean empty) {
		// With empty true, noLogin() chooses between the no-login and empty views and the bottom
		// bar is removed. With empty false, both state views are hidden and the bar returns.
		if (!empty) {
			cartEmptyVM.hide();
			cartNoLoginVM.hide();
			flShoppingCartBottom.setVisibility(View.VISIBLE);
		}else {
			if(noLogin()){
				cartEmptyVM.hide();
				cartNoLoginVM.show();
			}else {
				cartEmptyVM.show();
				cartNoLoginVM.hide();
			}
			flShoppingCartBottom.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏或显示提示
	 * @param hide 是否隐藏
	 */
	private void hideOrShowPrompt(boolean hide) {
		// Does nothing once the user has closed the prompt, whatever hide is.
		if (showPrompt) {
			flShoppingCartPrompt.setVisibility(hide ? View.GONE : View.VISIBLE);
		}
	}
}
