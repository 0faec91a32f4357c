/*
 * Adds, edits or deletes one delivery address. If the intent carries an AddressRes under
 * intent_address, isEdit is true and initData loads region ids and names from a4003 to fill the
 * form. Otherwise the form starts empty. The region comes from an AreaDialog filled from a4000.
 * Save checks the fields and sends the AddressRes itself to a4002, and delete asks first and then
 * calls a4004. Both end with RESULT_OK and finish, which AddressListActivity uses to reload its
 * list.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.github.fastshape.MyCheckBox;
import com.github.fastshape.MyEditText;
import com.github.fastshape.MyTextView;
import com.github.mydialog.MyDialog;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.dialog.AreaDialog;
import com.lorrinor.mmtm.module.my.response.AddressRes;
import com.lorrinor.mmtm.module.my.response.City;
import com.lorrinor.mmtm.module.my.response.QueryAddressRes;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditAddressActivity extends BaseActivity {
    public static final String intent_address = "intent_address";
    /**
     * The address being edited, also used as the save request body. It is null for a new address
     * until addOrEditAddress creates one.
     */
    AddressRes addressRequest;
    /**
     * Set once in initViewAfter. It stays false for a new address even after addOrEditAddress
     * creates addressRequest, so the success message still reads as an add.
     */
    boolean isEdit;
    private MyEditText etEditAddressName;
    private MyEditText etEditAddressPhone;
    private MyTextView tvEditAddressArea;
    private EditText etEditAddressContent;
    private MyCheckBox cbEditAddressDefault;
    private MyTextView tvEditAddressSave;
    private AreaDialog areaDialog;

    /**
     * Region ids where 0 means not chosen, which addOrEditAddress rejects. They are filled from
     * the a4003 response or from the area dialog.
     */
    private int provinceId;
    private int cityId;
    private int areaId;

    @Override
    protected int getContentView() {
        setAppTitle("编辑地址");
        // The delete title shows in both modes. For a new address it only closes the screen (see
        // onViewClick).
        setAppRightTitle("删除");
        return R.layout.edit_address_act;
    }

    @Override
    protected void initView() {
        etEditAddressName = findViewById(R.id.etEditAddressName);
        etEditAddressPhone = findViewById(R.id.etEditAddressPhone);
        tvEditAddressArea = findViewById(R.id.tvEditAddressArea, true);
        etEditAddressContent = findViewById(R.id.etEditAddressContent);
        cbEditAddressDefault = findViewById(R.id.cbEditAddressDefault);
        tvEditAddressSave = findViewById(R.id.tvEditAddressSave, true);
    }

    @Override
    protected void initViewAfter() {
        addressRequest = (AddressRes) getIntent().getSerializableExtra(intent_address);
        isEdit = addressRequest != null;
    }

    @Override
    protected void initData() {
        // getData reads addressRequest's id, so it runs only when an address was passed in.
        if (addressRequest != null) {
            showProgress();
            getData(1, false);
        }
    }

    @Override
    protected void getData(int pageIndex, boolean isLoad) {
        super.getData(pageIndex, isLoad);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("login_token", getToken());
        parameters.put("address_id", addressRequest.getAddress_id());
        Api.request1(ActionId.a4003, parameters, new MyCallBack<QueryAddressRes>(mContext,
                rlLoad) {
            @Override
            public void onSuccess(QueryAddressRes result, int code, String msg) {
                if (result != null) {
                    // Region ids and names come from the a4003 response. Name, phone, default flag
                    // and detail text come from the AddressRes passed in.
                    provinceId = result.getProvince();
                    cityId = result.getCity();
                    areaId = result.getDistrict();
                    etEditAddressName.setText(addressRequest.getConsignee());
                    etEditAddressPhone.setText(addressRequest.getPhone());
                    tvEditAddressArea.setText(result.getProvince_name() + " " +
                        result.getCity_name() + " " + result.getDistrict_name());
                    // An is_default value of 1 checks the box. Any other value leaves it
                    // unchecked.
                    cbEditAddressDefault.setChecked(addressRequest.getIs_default() == 1);
                    // The stored address is split on its first three spaces and the fourth part,
                    // the rest of the text, is used as the detail. For example, "P C D Street 5"
                    // gives "Street 5". With three parts or fewer the last part is used, so
                    // "Street" alone gives "Street".
                    String[] datas = addressRequest.getAddress().split(" ", 4);
                    if (datas.length > 3) {
                        etEditAddressContent.setText(datas[3]);
                    } else {
                        etEditAddressContent.setText(datas[datas.length - 1]);
                    }
                }
            }
        });
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.appTvRightTitle: // 删除
                // With nothing saved yet there is nothing to delete, so the screen closes without
                // a request.
                if (!isEdit) {
                    finish();
                    return;
                }
                deleteAddressPrompt();
                break;
            case R.id.tvEditAddressArea: // 选择地区
                showSelectAreaDialog();
                break;
            case R.id.tvEditAddressSave: // 保存
                addOrEditAddress();
                break;
        }
    }

    /**
     * 保存
     */
    private void addOrEditAddress() {
        String name = getSStr(etEditAddressName);
        String phone = getSStr(etEditAddressPhone);
        String addressContent = getSStr(etEditAddressContent);
        // Fields are checked in the order name, phone, region, detail. The first failure shows its
        // message and stops the save.
        if (TextUtils.isEmpty(name)) {
            showMsg("请输入收件人");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showMsg("请输入正确手机号");
            return;
        }
        // All three ids must be non-zero, so a region must have been loaded or picked in the
        // dialog.
        if (provinceId == 0 || cityId == 0 || areaId == 0) {
            showMsg("请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(addressContent)) {
            showMsg("请输入详细地址");
            return;
        }
        // A new address gets address_id 0 in the request, because it has no id yet.
        if (addressRequest == null) {
            addressRequest = new AddressRes();
            addressRequest.setAddress_id(0);
        }
        addressRequest.setIs_default(cbEditAddressDefault.isChecked() ? 1 : 0);
        addressRequest.setConsignee(name);
        addressRequest.setPhone(phone);
        addressRequest.setProvince(provinceId);
        addressRequest.setCity(cityId);
        addressRequest.setDistrict(areaId);
        // Only the detail text goes into address. The region is sent through the three id fields.
        addressRequest.setAddress(addressContent);
        // The token goes inside the object because the whole AddressRes is the request body,
        // unlike the map-based calls.
        addressRequest.setLogin_token(getToken());
        showLoading();
        Api.request1(ActionId.a4002, addressRequest, new MyCallBack<Object>
                (mContext) {
            @Override
            public void onSuccess(Object result, int code, String msg) {
                // isEdit is checked here instead of addressRequest, because addressRequest is
                // never null at this point.
                if (isEdit) {
                    showMsg("修改成功");
                } else {
                    showMsg("添加成功");
                }
                // RESULT_OK makes AddressListActivity reload page 1.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * 显示选择地址dialog
     */
    private void showSelectAreaDialog() {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        // The region list is fetched again, with region_id 0, each time the dialog is opened.
        params.put("region_id", 0);
        Api.request0(ActionId.a4000, params, new MyCallBack<List<City>>(mContext) {
            @Override
            public void onSuccess(List<City> result, int code, String msg) {
                // A null result means no dialog is shown. The dialog object is reused, but
                // initView and setProvince run again with the fresh list on each opening.
                if (result != null) {
                    if (areaDialog == null) {
                        areaDialog = new AreaDialog(mContext);
                    }
                    areaDialog.initView(mContext);
                    areaDialog.setProvince(result);
                    areaDialog.setInter(new AreaDialog.ResultInter() {
                        @Override
                        public void result(City province, City city, City area) {
                            // The picked province, city and area replace all three ids and the
                            // area text, and the save later sends these ids.
                            provinceId = province.getRegion_id();
                            cityId = city.getRegion_id();
                            areaId = area.getRegion_id();
                            tvEditAddressArea.setText(province.getRegion_name() + " " +
                                    city.getRegion_name() + " " + area.getRegion_name());
                        }
                    });
                    areaDialog.show();
                }
            }
        });
    }

    /**
     * 显示删除地址提示
     */
    private void deleteAddressPrompt() {
        // Both buttons dismiss the dialog first, and only the positive one goes on to
        // deleteAddress.
        MyDialog.Builder builder = new MyDialog.Builder(mContext);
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
                deleteAddress();
            }
        });
        builder.create().show();
    }

    /**
     * 删除
     */
    private void deleteAddress() {
        showLoading();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("login_token", getToken());
        // deleteAddress is reached only when isEdit is true, so addressRequest holds the id of the
        // address passed in.
        parameters.put("address_id", addressRequest.getAddress_id());
        Api.request0(ActionId.a4004, parameters, new MyCallBack<Object>(mContext) {
            @Override
            public void onSuccess(Object result, int code, String msg) {
                // Returning RESULT_OK, as a save does, makes the address list reload.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

}
