/*
 * Drives the cart list: a RecyclerView adapter over a flat list of CartGoods where type 0 and type
 * 2 rows act as headers, each holding a cartGoodsList of type 1 goods rows. Selection lives both
 * in each row's isSelect and in checkPosition, keyed by adapter position; every bind re-registers
 * a row's isSelect there, and each checkbox click toggles it, propagates down (checkChildStatus)
 * or up (checkParentStatus), then calls itemPriceChange to report totals to the CartCheckListener.
 * Quantity buttons send the new count to the server and change the local row only on success,
 * while clearing invalid goods posts a RefreshCartEvent through InterBus instead of editing the
 * list.
 */
package com.lorrinor.mmtm.module.cart.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.androidtools.PhoneUtils;
import com.github.androidtools.ToastUtils;
import com.github.androidtools.inter.MyOnClickListener;
import com.github.fastshape.MyCheckBox;
import com.github.interbus.InterBus;
import com.github.load.Loading;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.module.cart.listener.CartCheckListener;
import com.lorrinor.mmtm.module.cart.listener.CartItemClickListener;
import com.lorrinor.mmtm.module.cart.response.CartNumChangeRes;
import com.lorrinor.mmtm.module.home.response.CartGoods;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.TJ;
import com.lorrinor.mmtm.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartHolder> {

    /**
     * View types 10000, 10001 and 10002, chosen in getItemViewType from CartGoods.type 0, 1 and 2.
     */
    private static final int CartAdapter_item_type_0 = 1000 * 10;
    private static final int CartAdapter_item_type_1 = 1000 * 10 + 1;
    private static final int CartAdapter_item_type_2 = 1000 * 10 + 2;

    private Activity activity;
    private LayoutInflater layoutInflater;
    public CartCheckListener listener;
    public CartItemClickListener clickListener;

    //保存当前选中的条目
    private SparseIntArray checkPosition = new SparseIntArray();

    /**
     * Stays null until setList or addList runs; getItemCount then reports 0, so nothing is bound.
     */
    private List<CartGoods> data;
    /**
     * Set only by setNoGoods and never cleared; while true, every click handler returns early and
     * child rows are greyed out.
     */
    private boolean noGoods;

    public CartAdapter(Activity activity) {
        this.activity = activity;
        layoutInflater = LayoutInflater.from(activity);
    }

    public void setListener(CartCheckListener listener) {
        this.listener = listener;
    }

    public void setClickListener(CartItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Returns the live map itself, so callers see later changes; keys and values are both the
     * adapter position.
     */
    public SparseIntArray getCheckPosition() {
        return checkPosition;
    }

    /**
     * True as soon as any position is recorded, header rows included, not only goods rows.
     */
    public boolean isCheckGoods() {
        return checkPosition != null && checkPosition.size() != 0;
    }

    @Override
    public CartHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Any type other than the three constants yields null, which happens when CartGoods.type
        // falls outside 0 to 2.
        if (type == CartAdapter_item_type_0) {
            return new CartHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cart_group_item, viewGroup, false));
        } else if (type == CartAdapter_item_type_1) {
            CartHolder cartHolder = new CartHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cart_child_item, viewGroup, false));
            // Listeners are attached only here, at holder creation, so setClickListener must be
            // called before rows are created or goods rows never get image and title clicks.
            if (clickListener != null)
                cartHolder.ivCartItemGoods.setOnClickListener(getItemClick(cartHolder));
            if (clickListener != null)
                cartHolder.tvCartItemTitle.setOnClickListener(getItemClick(cartHolder));
            return cartHolder;
        } else if (type == CartAdapter_item_type_2) {
            return new CartHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cart_group_invalid_item, viewGroup, false));
        }
        return null;
    }

    @NonNull
    private MyOnClickListener getItemClick(CartHolder cartHolder) {
        return new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (noGoods)
                    return;
                // Reads the position at click time rather than bind time, so the clicked row is
                // looked up where it currently sits.
                int adapterPosition = cartHolder.getAdapterPosition();
                CartGoods cartGoods = getData().get(adapterPosition);
                clickListener.onClick(cartGoods, adapterPosition);
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull CartHolder cartHolder, final int position) {
        // Routes by the same type mapping used for creation, so each row is bound with the layout
        // inflated for it.
        int itemViewType = getItemViewType(position);
        if (itemViewType == CartAdapter_item_type_0) {
            bindParent(cartHolder, position, data.get(position));
        } else if (itemViewType == CartAdapter_item_type_1) {
            bindChild(cartHolder, position, data.get(position));
        } else if (itemViewType == CartAdapter_item_type_2) {
            bindInvalid(cartHolder, position, data.get(position));
        }
    }

    //删除无效商品
    private void deleteInvalidGoods() {
        // Joins the cart ids of every type 1 row with commas; ids 12 and 15 give "12,15" once the
        // trailing comma is removed, and no request is sent when there are none.
        StringBuilder cartIds = new StringBuilder();
        List<CartGoods> cartGoodsList = getData();
        for (CartGoods cartGoods:cartGoodsList){
            if (cartGoods.type==1){
                cartIds.append(cartGoods.getCart_id()+",");
            }
        }
        if (cartIds.length()>0){
            cartIds.deleteCharAt(cartIds.length()-1);
            Loading.show(activity);
            Map<String, Object> params = new HashMap<>();
            params.put("login_token", UserUtils.getToken());
            params.put("cart_id", cartIds.toString());
            Api.request0(ActionId.a5004, params, new MyCallBack<Object>(activity) {
                @Override
                public void onSuccess(Object data, int code, String message) {
                    // The rows are not removed locally; listeners of RefreshCartEvent are expected
                    // to reload the cart and call setList again.
                    InterBus.get().post(new Event.RefreshCartEvent());
                    TJ.onEvent(activity, "f0006");
                }
            });
        }
    }

    private void bindParent(CartHolder cartHolder, int position, CartGoods cartGoods) {
        // Re-registering on every bind keeps checkPosition in step with isSelect for rows that
        // have been bound.
        addItemPosition(cartGoods.isSelect, position);
        cartHolder.cbCartItemCheck.setText(cartGoods.parentName);
        cartHolder.cbCartItemCheck.setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (noGoods)
                    return;
                // Uses the bind-time position captured in this closure; the header is toggled
                // first so checkChildStatus copies the new value to its children before totals are
                // recomputed.
                cartGoods.isSelect = !cartGoods.isSelect;
                addItemPosition(cartGoods.isSelect, position);
                checkChildStatus(position);
                itemPriceChange();
            }
        });
        cartHolder.cbCartItemCheck.setChecked(cartGoods.isSelect);
    }

    private void bindInvalid(CartHolder cartHolder, int position, CartGoods cartGoods) {
        // Invalid headers also join checkPosition when selected, which matters for the
        // all-selected test in itemPriceChange.
        addItemPosition(cartGoods.isSelect, position);
        if (cartHolder.tvCartItemClearAll!=null){
            cartHolder.tvCartItemClearAll.setOnClickListener(new MyOnClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    deleteInvalidGoods();
                }
            });
        }
    }

    /**
     * Only the keys are read elsewhere; putting the same position twice just overwrites the entry.
     */
    private void addItemPosition(boolean add, int position) {
        if (add) {
            checkPosition.put(position, position);
        } else {
            checkPosition.delete(position);
        }
    }

    private void bindChild(CartHolder cartHolder, final int position, final CartGoods cartGoods) {
        addItemPosition(cartGoods.isSelect, position);
        cartHolder.cbCartItemCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noGoods)
                    return;
                // Mirror of the header click: toggle this row, let checkParentStatus recompute its
                // header, then recompute totals.
                cartGoods.isSelect = !cartGoods.isSelect;
                addItemPosition(cartGoods.isSelect, position);
                checkParentStatus(position);
                itemPriceChange();
            }
        });
        cartHolder.cbCartItemCheck.setChecked(cartGoods.isSelect);
        //商品图标
        GlideUtils.intoC(activity, cartGoods.getGoods_picter(), cartHolder.ivCartItemGoods, R.color.white);
        //商品标题
        if (cartGoods.getProm_type() == 1) {
            String string = activity.getResources().getString(R.string.cartSpace);
            string = String.format(string, cartGoods.getGoods_name());
            cartHolder.tvCartItemTitle.setText(string);
            cartHolder.tvCartItemFlag.setVisibility(View.VISIBLE);
        } else {
            cartHolder.tvCartItemFlag.setVisibility(View.GONE);
            cartHolder.tvCartItemTitle.setText(cartGoods.getGoods_name());
        }
        //商品规格
        if (!TextUtils.isEmpty(cartGoods.getSpec_name())) {
            cartHolder.tvCartSpecPrompt.setVisibility(View.VISIBLE);
            cartHolder.tvCartItemSpec.setVisibility(View.VISIBLE);
            cartHolder.tvCartItemSpec.setText(cartGoods.getSpec_name());
        } else {
            // INVISIBLE rather than GONE keeps the space of the spec views, so rows with and
            // without a spec line up.
            cartHolder.tvCartSpecPrompt.setVisibility(View.INVISIBLE);
            cartHolder.tvCartItemSpec.setVisibility(View.INVISIBLE);
        }
        //价格
        cartHolder.tvCartItemPrice.setText("\u00A5" + cartGoods.getGoods_price());
        //数量
        cartHolder.ivCartItemGoodsSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noGoods)
                    return;
                itemChangeNum(cartGoods, true, position);
            }
        });
        cartHolder.tvCartItemGoodsNum.setText(cartGoods.getGoods_num() + "");
        cartHolder.ivCartItemGoodsPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noGoods)
                    return;
                itemChangeNum(cartGoods, false, position);
            }
        });
        //是否是无效商品
        if (noGoods)
            cartHolder.setInvalid();
    }

    //修改商品数量
    private void itemChangeNum(CartGoods cartGoods, boolean isSub, int position) {
        // Subtracting stops at 1 and adding stops at goods_store, so a request is sent only for a
        // count in 1..goods_store; for example 3 in stock and count 3 shows the toast instead.
        if (isSub) {
            if (cartGoods.getGoods_num() > 1) {
                changeGoodsNum(position, cartGoods, -1);
            }
        } else {
            if (cartGoods.getGoods_num() < cartGoods.getGoods_store()) {
                changeGoodsNum(position, cartGoods, 1);
            } else {
                ToastUtils.showToast("数量不能超过库存");
            }
        }
    }

    //修改购物车中商品数量
    private void changeGoodsNum(int position, CartGoods cartGoods, int change) {
        // Sends the target count rather than the delta; with count 3 and change -1 the request
        // carries goods_num 2, and sku_id falls back to "0" when the spec key is empty.
        Loading.show(activity);
        Map<String, Object> params = new HashMap<>();
        params.put("login_token", UserUtils.getToken());
        params.put("goods_id", cartGoods.getGoods_id());
        params.put("goods_num", cartGoods.getGoods_num() + change);
        params.put("sku_id", TextUtils.isEmpty(cartGoods.getSpec_key()) ? "0" : cartGoods.getSpec_key());
        params.put("cart_id", cartGoods.getCart_id());
        Api.request1(ActionId.a5001, params, new MyCallBack<CartNumChangeRes>(activity) {
            @Override
            public void onSuccess(CartNumChangeRes data, int code, String message) {
                // The local count moves only after the server accepts it, so a failed request
                // leaves the row unchanged.
                cartGoods.setGoods_num(cartGoods.getGoods_num() + change);
                if (data != null && data.getList() != null) {
                    // Replaces the row price with the one returned for the new count, when the
                    // response carries it.
                    getData().get(position).setGoods_price(data.getList().getGoods_price());
                }
                // Rebinds only this row so its count and price refresh, then totals are recomputed
                // with the new values.
                notifyItemChanged(position);
                itemPriceChange();
            }

            @Override
            public void onError(Throwable e, boolean noToast) {
                // Never shows a toast, whatever noToast was passed in.
                super.onError(e, true);
            }
        });
    }

    //设置全选状态
    public void setCheckAll(boolean isCheckAll) {
        // Does nothing before any list is set.
        if (getData() == null)
            return;
        // Selecting all records every position, headers included, so checkPosition.size() equals
        // getItemCount() and the listener sees all-selected.
        if (isCheckAll) {
            for (int i = 0; i < getData().size(); i++) {
                getData().get(i).isSelect = true;
                checkPosition.put(i, i);
            }
        } else {
            for (CartGoods goods : getData()) {
                goods.isSelect = false;
            }
            checkPosition.clear();
        }
        notifyDataSetChanged();
        itemPriceChange();
    }

    //计算价格
    private void itemPriceChange() {
        // Sums price times count for selected type 1 rows only, combining values through
        // PhoneUtils.chengFa and PhoneUtils.jiaFa; headers are skipped, so selected counts of 2
        // and 1 give allCount 3.
        double allPrice = 0;
        int allCount = 0;
        for (int i = 0; i < checkPosition.size(); i++) {
            int keyAt = checkPosition.keyAt(i);
            CartGoods cartGoods = getData().get(keyAt);
            if (cartGoods.type == 1) {
                allPrice = PhoneUtils.jiaFa(allPrice, PhoneUtils.chengFa(cartGoods.getGoods_price(), cartGoods.getGoods_num()));
                allCount += cartGoods.getGoods_num();
            }
        }
        // The third argument is true only when every row, headers included, is recorded as
        // selected.
        if (listener != null)
            listener.checkItem(allPrice, allCount, checkPosition.size() == getItemCount());
    }

    //选中子条目
    private void checkChildStatus(int parentPosition) {
        // The children are taken to sit right after their header, so child i is at parentPosition +
        // 1 + i; this holds only while cartGoodsList matches that order.
        CartGoods goods = getData().get(parentPosition);
        // Assumes the header's cartGoodsList holds the same objects as the rows after it, so
        // setting isSelect here is what those rows show when rebound.
        List<CartGoods> child = goods.cartGoodsList;
        for (int i = 0; i < child.size(); i++) {
            child.get(i).isSelect = goods.isSelect;
            addItemPosition(goods.isSelect, parentPosition + 1 + i);
        }
        // A full refresh is used because the header and any number of children change together.
        notifyDataSetChanged();
    }

    //改变父条目状态
    private void checkParentStatus(int position) {
        // Walks upward from the clicked child to the nearest type 0 or type 2 row; if none is
        // found the loop ends at -1 and nothing changes.
        while (position >= 0) {
            CartGoods goods = getData().get(position);
            if (goods.type != 0 && goods.type != 2) {
                position--;
                continue;
            }
            // A header counts as selected only when all its children are; an empty child list
            // leaves it selected.
            boolean isCheckAll = true;
            List<CartGoods> child = goods.cartGoodsList;
            for (CartGoods cartGoods : child) {
                if (!cartGoods.isSelect) {
                    isCheckAll = false;
                    break;
                }
            }
            goods.isSelect = isCheckAll;
            if (isCheckAll) {
                checkPosition.put(position, position);
            } else {
                checkPosition.delete(position);
            }
            notifyItemChanged(position);
            // Stops after the first header found, so only the child's own group is recomputed.
            break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        CartGoods cartGoods = data.get(position);
        if (cartGoods.type == 0) {
            return CartAdapter_item_type_0;
        } else if (cartGoods.type == 1) {
            return CartAdapter_item_type_1;
        } else if (cartGoods.type == 2) {
            return CartAdapter_item_type_2;
        }
        // The default view type from RecyclerView matches none of the constants, so
        // onCreateViewHolder returns null for such rows.
        return super.getItemViewType(position);
    }

    public List<CartGoods> getData() {
        return data;
    }

    public void setList(List<CartGoods> list) {
        setList(list, false);
    }

    public void setList(List<CartGoods> list, boolean isNotify) {
        // A null list becomes an empty one, and the selection is always cleared because its
        // positions would no longer match the new rows.
        this.data = list == null ? new ArrayList<CartGoods>() : list;
        checkPosition.clear();
        // Without isNotify the caller must notify the adapter itself.
        if (isNotify)
            notifyDataSetChanged();
    }

    public void addList(List<CartGoods> list) {
        addList(list, false);
    }

    /**
     * Leaves checkPosition untouched, since appended rows sit after the existing positions; list
     * must not be null because addAll is called on it.
     */
    public void addList(List<CartGoods> list, boolean isNotify) {
        if (data == null)
            data = new ArrayList<>();
        data.addAll(list);
        if (isNotify)
            notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * One holder type serves all three layouts, so views missing from a layout stay null and only
     * the bind path for that layout may use them.
     */
    public static class CartHolder extends RecyclerView.ViewHolder {

        MyCheckBox cbCartItemCheck;
        ImageView ivCartItemGoods;
        TextView tvCartItemFlag;
        TextView tvCartItemTitle;
        TextView tvCartSpecPrompt;
        TextView tvCartItemSpec;
        TextView tvCartItemPrice;
        ImageView ivCartItemGoodsSub;
        TextView tvCartItemGoodsNum;
        ImageView ivCartItemGoodsPlus;
        /**
         * Null in layouts without R.id.tvCartItemClearAll, which is why bindInvalid checks it.
         */
        TextView tvCartItemClearAll;

        public CartHolder(View v) {
            super(v);
            cbCartItemCheck = v.findViewById(R.id.cbCartItemCheck);
            ivCartItemGoods = v.findViewById(R.id.ivCartItemGoods);
            tvCartItemFlag = v.findViewById(R.id.tvCartItemFlag);
            tvCartItemTitle = v.findViewById(R.id.tvCartItemTitle);
            tvCartSpecPrompt = v.findViewById(R.id.tvCartSpecPrompt);
            tvCartItemSpec = v.findViewById(R.id.tvCartItemSpec);
            tvCartItemPrice = v.findViewById(R.id.tvCartItemPrice);
            ivCartItemGoodsSub = v.findViewById(R.id.ivCartItemGoodsSub);
            tvCartItemGoodsNum = v.findViewById(R.id.tvCartItemGoodsNum);
            ivCartItemGoodsPlus = v.findViewById(R.id.ivCartItemGoodsPlus);
            tvCartItemClearAll = v.findViewById(R.id.tvCartItemClearAll);
        }

        /**
         * Swaps the checkbox's left drawable, disables it, and greys the title, spec and price
         * text.
         */
        public void setInvalid() {
            cbCartItemCheck.getViewHelper()
                    .setNormal_drawable_left(ContextCompat.getDrawable(cbCartItemCheck.getContext(), R.drawable.cart_invalid))
                    .complete();
            cbCartItemCheck.setEnabled(false);
            tvCartItemTitle.setTextColor(Color.parseColor("#CCCCCC"));
            tvCartItemSpec.setTextColor(Color.parseColor("#CCCCCC"));
            tvCartItemPrice.setTextColor(Color.parseColor("#CCCCCC"));
        }
    }

    /**
     * One-way switch; there is no method here to turn it back off.
     */
    public void setNoGoods() {
        noGoods = true;
    }

    /**
     * Joins the cart ids of selected type 1 rows with commas in ascending position order,
     * returning an empty string when only headers or nothing is selected.
     */
    public String getCartId() {
        StringBuilder cartIds = new StringBuilder();
        for (int i=0;i<checkPosition.size();i++){
            int keyAt = checkPosition.keyAt(i);
            CartGoods cartGoods = getData().get(keyAt);
            if (cartGoods.type==1){
                cartIds.append(cartGoods.getCart_id()+",");
            }
        }
        if (!TextUtils.isEmpty(cartIds)){
            cartIds.deleteCharAt(cartIds.length( )-1);
        }
        return cartIds.toString();
    }
}
