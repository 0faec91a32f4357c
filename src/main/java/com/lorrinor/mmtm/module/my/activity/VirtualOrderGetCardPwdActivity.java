/*
 * Displays the card password of a virtual order, with the product image, title, spec and price,
 * all taken from the CardPwdRes passed in the launching Intent, so no request is made here. The
 * copy control copies the shown password and is hidden when the password is empty.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.github.androidtools.PhoneUtils;
import com.github.fastshape.MyImageView;
import com.github.fastshape.MyTextView;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.module.my.response.CardPwdRes;

public class VirtualOrderGetCardPwdActivity extends BaseActivity {

    /**
     * Extra key for the CardPwdRes; initViewAfter uses the value without a null check, so callers
     * must set it.
     */
    public static final String intent_data = "intent_data";
    private CardPwdRes cardPwdRes;

    private MyImageView ivVirtualOrder;
    private TextView tvVirtualOrderTitle;
    private TextView tvVirtualOrderSpec;
    private TextView tvVirtualOrderPrice;
    private MyTextView tvCardPwdContent;
    private TextView tvCopyCardPwdContent;

    @Override
    protected int getContentView() {
        setAppTitle("提取卡密");
        return R.layout.virtual_order_get_card_pwd_act;
    }

    @Override
    protected void initView() {

        ivVirtualOrder = findViewById(R.id.ivVirtualOrder);
        tvVirtualOrderTitle = findViewById(R.id.tvVirtualOrderTitle);
        tvVirtualOrderSpec = findViewById(R.id.tvVirtualOrderSpec);
        tvVirtualOrderPrice = findViewById(R.id.tvVirtualOrderPrice);
        tvCardPwdContent = findViewById(R.id.tvCardPwdContent);
        tvCopyCardPwdContent = findViewById(R.id.tvCopyCardPwdContent, true);
    }

    @Override
    protected void initViewAfter() {
        cardPwdRes = (CardPwdRes) getIntent().getSerializableExtra(intent_data);
        tvVirtualOrderTitle.setText(cardPwdRes.getGoods_name());
        // goodsSpec, goodsPrice and imagePath are filled by the caller from the order's first
        // goods item, so they are unset when that list was empty.
        tvVirtualOrderSpec.setText(cardPwdRes.goodsSpec);
        tvVirtualOrderPrice.setText("¥" + cardPwdRes.goodsPrice);
        tvCardPwdContent.setText(cardPwdRes.getCard_pwd());
        if (TextUtils.isEmpty(cardPwdRes.getCard_pwd())) {
            // INVISIBLE, not GONE, keeps the copy control's space so the layout does not shift.
            tvCopyCardPwdContent.setVisibility(View.INVISIBLE);
        }
        GlideUtils.intoD(mContext, cardPwdRes.imagePath, ivVirtualOrder, R.drawable.goods_defualt);
    }

    /**
     * Left empty because all content comes from the Intent.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void getData(int page, boolean isLoadMore) {
        super.getData(page, isLoadMore);
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.tvCopyCardPwdContent:
                // Copies the text read from the content view rather than from cardPwdRes.
                PhoneUtils.copyText(mContext, getSStr(tvCardPwdContent));
                showMsg("卡密复制成功");
                break;
        }
    }
}
