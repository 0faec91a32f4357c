/*
 * Binds each saved delivery address to a list row and handles the row's actions: marking it as
 * default, editing it, picking it for the caller, and deleting it. Each successful change posts a
 * RefreshAddressEvent on InterBus instead of editing the list, leaving the reload to whoever
 * listens. Setting the default and deleting both show a loading indicator and then call the server
 * through Api with the user's login token. Picking returns a result only when the owner has set
 * action, through setAction, to AddressListActivity.action_selectAddress.
 */
package com.lorrinor.mmtm.module.my.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.github.activitytools.ActTools;
import com.github.activitytools.ResultCallback;
import com.github.androidtools.inter.MyOnClickListener;
import com.github.fastshape.MyLinearLayout;
import com.github.interbus.InterBus;
import com.github.load.Loading;
import com.github.mydialog.MyDialog;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.module.my.activity.AddressListActivity;
import com.lorrinor.mmtm.module.my.activity.EditAddressActivity;
import com.lorrinor.mmtm.module.my.response.AddressRes;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class AddressAdapter extends MyAdapter<AddressRes> {

    /**
     * Null or any other value makes row taps do nothing.
     */
    private String action;

    public void setAction(String action) {
        this.action = action;
    }

    public AddressAdapter(Activity activity, int itemLayoutId, int pageSize) {
        super(activity, itemLayoutId, pageSize);
    }

    @Override
    public void bindData(CustomViewHolder holder, int position, final AddressRes item) {
        holder.setText(R.id.tvAddressName, item.getConsignee());
        holder.setText(R.id.tvAddressPhone, item.getPhone());
        holder.setText(R.id.tvAddressDetail, item.getAddress());

        final CheckBox checkbox = holder.getView(R.id.cbAddressSet);
        final TextView tvAddressEdit = holder.getView(R.id.tvAddressEdit);

        // Binding also stores a default row's id in UserUtils, so the stored default follows
        // whichever bound row the server marks as default.
        checkbox.setChecked(item.getIs_default() == 1);
        if (item.getIs_default() == 1) {
            UserUtils.setDefAddress(item.getAddress_id());
        }
        // The listener returns true for every event, consuming it, so a touch never toggles the
        // checkbox itself. Its checked state comes only from binding.
        checkbox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the lifting finger sets the default, so one tap sends one request.
                if (event.getAction() == MotionEvent.ACTION_UP && item.getIs_default() != 1) {
                    setDefaultAddress(item);
                }
                return true;
            }
        });

        tvAddressEdit.setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(EditAddressActivity.intent_address, item);
                // The edit screen is started through ActTools, so its result arrives in this
                // callback instead of the activity's onActivityResult. The cast requires the
                // activity to be a FragmentActivity.
                ActTools.get((FragmentActivity) activity).startForResult(intent, EditAddressActivity.class, new ResultCallback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            Loading.show(activity);
                            InterBus.get().post(new Event.RefreshAddressEvent());
                        }
                    }
                });

            }
        });

        MyLinearLayout layoutView = holder.getView(R.id.llAddressListItem);

        // The default row is filled light gray with no border. Other rows are white with a border
        // width of 2.
        if (item.getIs_default() == 1) {
            layoutView.getViewHelper().setSolidColor(ContextCompat.getColor(activity, R.color.gray_f9))
                    .setBorderWidth(0)
                    .complete();
        } else {
            layoutView.getViewHelper().setSolidColor(ContextCompat.getColor(activity, R.color.white))
                    .setBorderWidth(2)
                    .complete();
        }


        holder.getView(R.id.llAddressListItem).setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Only in select mode does a row tap finish the activity with this address as its
                // result. In any other mode the tap does nothing.
                if (AddressListActivity.action_selectAddress.equals(action)) {
                    Intent intent = new Intent();
                    intent.putExtra(AddressListActivity.result_address, item);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        });

        holder.getView(R.id.ibAddressListDelete).setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                deleteAddressPrompt(item.getAddress_id());
            }
        });
    }

    /**
     * Sends the address back through a4002 with is_default set to 1. On success, the locally
     * stored default and a refresh event follow.
     */
    private void setDefaultAddress(final AddressRes address) {
        Loading.show(activity);

        AddressRes model = new AddressRes();
        model.setLogin_token(UserUtils.getToken());
        model.setAddress_id(address.getAddress_id());
        model.setConsignee(address.getConsignee());
        model.setPhone(address.getPhone());

        // Splits on the first three spaces into at most four parts and keeps the last one. For
        // example, "A B C D E" gives "D E", "A B" gives "B", and text without spaces is sent
        // whole.
        String[] split = address.getAddress().split(" ", 4);
        if (split.length > 3) {
            model.setAddress(split[3]);
        } else {
            model.setAddress(split[split.length - 1]);
        }
        model.setIs_default(1);
        Api.request1(ActionId.a4002, model, new MyCallBack<Object>(activity, true) {
            @Override
            public void onSuccess(Object object, int code, String msg) {
                UserUtils.setDefAddress(address.getAddress_id());
                InterBus.get().post(new Event.RefreshAddressEvent());
            }
        });

    }

    /**
     * Asks for confirmation first. Both buttons dismiss the dialog, and only the positive one
     * calls deleteAddress.
     */
    private void deleteAddressPrompt(final int address_id) {
        MyDialog.Builder builder = new MyDialog.Builder(activity);
        builder.setMessage("确定要删除该地址吗?");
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
                deleteAddress(address_id);
            }
        });
        builder.create().show();
    }

    private void deleteAddress(int address_id) {
        Loading.show(activity);

        Map<String, Object> map = new HashMap<>();
        map.put("login_token",UserUtils.getToken());
        map.put("address_id",address_id);

        // Unlike setDefaultAddress, this sends a plain map through request0 holding only the token
        // and the id.
        Api.request0(ActionId.a4004,map,new MyCallBack<Object>(activity){

            @Override
            public void onSuccess(Object object, int code, String msg) {
                InterBus.get().post(new Event.RefreshAddressEvent());
            }
        });
    }
}
