/*
 * Renders one payment option row from order_pay_dialog_item: an icon loaded through GlideUtils, a
 * name, a second line of text, and a status image that PayWayDialog switches between rb_check and
 * rb_normal. The row also holds the pay type that PayWayDialog reads when it starts a payment and
 * when it reports the result.
 */
package com.lorrinor.mmtm.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.module.classify.response.PaySourceRes;

public class PayWayItemView extends RelativeLayout {
    private ImageView ivPay;
    private TextView tvPayName;
    private TextView tvPaySlogan;
    private ImageView ivPayStatus;

    /**
     * Stays 0 until setData runs for position 0 or PayWayDialog calls setPayType when the row is
     * tapped.
     */
    private int payType;

    public PayWayItemView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PayWayItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public PayWayItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * All three constructors inflate into this view, so the child lookups that follow find their
     * targets.
     */
    private void init(Context context) {
        inflate(context, R.layout.order_pay_dialog_item, this);
        ivPay = findViewById(R.id.ivPay);
        tvPayName = findViewById(R.id.tvPayName);
        tvPaySlogan = findViewById(R.id.tvPaySlogan);
        ivPayStatus = findViewById(R.id.ivPayStatus);
    }


    public void setData(PaySourceRes paySourceRes,int position) {
        GlideUtils.into(ivPay.getContext(),paySourceRes.getIcon(),ivPay);
        tvPayName.setText( paySourceRes.getName());
        // Balance rows show their price with a "元" suffix, e.g. price 20 gives "20元"; every other
        // type shows its description text.
        if(PayWayDialog.payType_YUE==paySourceRes.getPay_type()){
            tvPaySlogan.setText( paySourceRes.getPrice()+ "元");
        }else {
            tvPaySlogan.setText(paySourceRes.getDescribe());
        }
        // Only the first row starts checked and stores its pay type, which matches PayWayDialog
        // choosing that row as the initial selection.
        if(position==0){
            this.payType=paySourceRes.getPay_type();
            ivPayStatus.setImageResource(R.drawable.rb_check);
        } else {
            ivPayStatus.setImageResource(R.drawable.rb_normal);
        }
    }

    public ImageView getIvPay() {
        return ivPay;
    }

    /**
     * These setters replace only the field reference; the inflated child stays in the layout.
     */
    public void setIvPay(ImageView ivPay) {
        this.ivPay = ivPay;
    }


    public TextView getTvPayName() {
        return tvPayName;
    }

    public void setTvPayName(TextView tvPayName) {
        this.tvPayName = tvPayName;
    }


    public TextView getTvPaySlogan() {
        return tvPaySlogan;
    }

    public void setTvPaySlogan(TextView tvPaySlogan) {
        this.tvPaySlogan = tvPaySlogan;
    }


    public ImageView getIvPayStatus() {
        return ivPayStatus;
    }

    public void setIvPayStatus(ImageView ivPayStatus) {
        this.ivPayStatus = ivPayStatus;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
