/*
 * Lets the user pick a province, then a city, then a district from a bottom-sheet list, and hands
 * all three to a ResultInter. initView must run before setProvince, since it creates the adapter
 * that setProvince fills. Tapping a row stores that level, clears the levels below it and requests
 * the next level's list with getCityList. The reply replaces the list and moves index forward.
 * Picking a district reports the three choices and dismisses the dialog. The header texts let the
 * user go back to an earlier level.
 */
package com.lorrinor.mmtm.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.CustomAdapter;
import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.github.androidtools.ToastUtils;
import com.github.androidtools.inter.MyOnClickListener;
import com.github.mydialog.TheDialog;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.module.my.response.City;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.DisplayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择地址对话框
 */
public class AreaDialog extends TheDialog {
    /**
     * Passed to each MyCallBack as its context. dismiss clears it, and initView sets it again on
     * every call, even when the view already exists.
     */
    private Activity activity;
    private View dialogView;
    /**
     * Kept so the province header can show this list again without a request.
     */
    private List<City> province;//所有省
    /**
     * Through the row clicks, choosing a level sets every level below it back to null.
     */
    public City provinceBean;//省
    public City cityBean;//市
    public City areaBean;//区
    private MyAdapter<City> adapter;

    private ImageButton ibAreaDialogClose;
    private TextView tvAreaDialogProvince;
    private TextView tvAreaDialogCity;
    private TextView tvAreaDialogArea;
    private TextView tvAreaDialogPrompt;
    private RecyclerView rvAreaDialog;

    /**
     * Says what a row click means. It changes only when a list is actually shown: in setProvince,
     * on the province header, or when getCityList accepts a reply. So it always matches the
     * adapter's list.
     */
    private int index;//显示的列表是哪个 0是省 1是市 2是区
    private ResultInter inter;

    public void setInter(ResultInter inter) {
        this.inter = inter;
    }

    public interface ResultInter {
        void result(City province, City city, City area);
    }

    public AreaDialog(@NonNull Context context) {
        super(context);
    }

    public AreaDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public AreaDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void initView(Activity activity) {
        this.activity = activity;
        // The view is built only once; later calls only refresh the activity.
        if (dialogView == null) {
            dialogView = getLayoutInflater().inflate(R.layout.select_area_dialog, null);
            ibAreaDialogClose = dialogView.findViewById(R.id.ibAreaDialogClose);
            ibAreaDialogClose.setOnClickListener(getClickListener());
            tvAreaDialogProvince = dialogView.findViewById(R.id.tvAreaDialogProvince);
            tvAreaDialogProvince.setOnClickListener(getClickListener());
            tvAreaDialogCity = dialogView.findViewById(R.id.tvAreaDialogCity);
            tvAreaDialogCity.setOnClickListener(getClickListener());
            tvAreaDialogArea = dialogView.findViewById(R.id.tvAreaDialogArea);
            tvAreaDialogArea.setOnClickListener(getClickListener());
            tvAreaDialogPrompt = dialogView.findViewById(R.id.tvAreaDialogPrompt);
            rvAreaDialog = dialogView.findViewById(R.id.rvAreaDialog);
            adapter = new MyAdapter<City>(R.layout.select_area_dialog_item, 1) {
                @Override
                public void bindData(CustomViewHolder holder, int position, City item) {
                    holder.setText(R.id.tvAreaDialogAreaName, item.getRegion_name());
                }
            };
            adapter.setOnItemFastClickListener(new CustomAdapter.OnItemFastClickListener() {
                @Override
                public void onItemFastClick(View view, int position) {
                    City bean = adapter.getList().get(position);
                    if (index == 0) {
                        provinceBean = bean;
                        cityBean = null;
                        areaBean = null;
                        tvAreaDialogProvince.setText(bean.getRegion_name());
                        tvAreaDialogCity.setText("");
                        tvAreaDialogArea.setText("");
                        tvAreaDialogPrompt.setText("请选择城市");
                        // index stays 0 until the city list arrives. A second province tap in the
                        // meantime replaces provinceBean, so the first reply no longer matches it.
                        getCity();
                    } else if (index == 1) {
                        cityBean = bean;
                        areaBean = null;
                        tvAreaDialogCity.setText(bean.getRegion_name());
                        tvAreaDialogArea.setText("");
                        tvAreaDialogPrompt.setText("请选择区");
                        getArea();
                    } else if (index == 2) {
                        areaBean = bean;
                        tvAreaDialogArea.setText(bean.getRegion_name());
                        // The listener is optional; the dialog closes either way.
                        if (inter != null) {
                            inter.result(provinceBean, cityBean, areaBean);
                        }
                        dismiss();
                    }
                }
            });
            rvAreaDialog.setLayoutManager(new LinearLayoutManager(getContext()));
            rvAreaDialog.setAdapter(adapter);
            setContentView(dialogView);
            // Converts 426 pt to pixels and anchors the sheet to the bottom at full width.
            setFullWidth().setHeight(DisplayUtils.pt2Px(activity, 426)).setGravity(Gravity.BOTTOM);
        }
    }

    @NonNull
    private MyOnClickListener getClickListener() {
        return new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.ibAreaDialogClose:
                        dismiss();
                        break;
                    case R.id.tvAreaDialogProvince:
                        index = 0;
                        // Shows the stored province list again; no request is made.
                        adapter.setList(province, true);
                        break;
                    case R.id.tvAreaDialogCity:
                        // The city list is fetched again for the current province rather than
                        // taken from a store.
                        getCity();
                        break;
                    case R.id.tvAreaDialogArea:
                        getArea();
                        break;
                }
            }
        };
    }

    /**
     * 获取区的列表
     */
    private void getArea() {
        // With no city chosen, the user gets a toast and no request is sent.
        if (cityBean == null) {
            ToastUtils.showToast("请选择城市");
        } else {
            getCityList(2, cityBean.getRegion_id());
        }
    }

    /**
     * 获取城市的列表
     */
    private void getCity() {
        if (provinceBean == null) {
            ToastUtils.showToast("请选择省份");
        } else {
            getCityList(1, provinceBean.getRegion_id());
        }
    }

    /**
     * Requires a prior initView call, since the adapter is created there.
     */
    public void setProvince(List<City> province) {
        this.index = 0;
        this.province = province;
        adapter.setList(province, true);
    }

    /**
     * 获取下一级地区的列表
     */
    private void getCityList(final int index, final int regionId) {
        // regionId is the parent's id: the province for index 1, the city for index 2.
        Map<String, Object> params = new HashMap<>();
        params.put("region_id", regionId);
        Api.request0(ActionId.a4000, params, new MyCallBack<List<City>>(activity) {

            @Override
            public void onSuccess(List<City> data, int status, String statusText) {
                // A late answer for a parent that is no longer the chosen one is dropped.
                City parent = index == 1 ? provinceBean : cityBean;
                // Example: the user picks province 5 and then province 9 before the first reply.
                // The reply for 5 finds provinceBean's id is 9 and is ignored, while the reply for
                // 9 sets index to 1 and shows its cities.
                if (data != null && parent != null && parent.getRegion_id() == regionId) {
                    AreaDialog.this.index = index;
                    adapter.setList(data, true);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops the activity reference once the dialog is gone.
        activity = null;
    }
}
