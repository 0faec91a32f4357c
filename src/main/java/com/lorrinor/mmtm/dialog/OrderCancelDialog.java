/*
 * Shows a bottom sheet of cancellation reasons, allows one choice, and passes it to a
 * ResultListener on confirm. start builds the view and binds the list only on its first call, and
 * shows the dialog on every call. Tapping a row stores the reason in selectReason and moves the
 * check mark to that row. The confirm button refuses an empty choice; the close and decline
 * buttons just dismiss.
 */
package com.lorrinor.mmtm.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.github.androidtools.ToastUtils;
import com.github.androidtools.inter.MyOnClickListener;
import com.github.fastshape.MyTextView;
import com.github.mydialog.TheDialog;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.utils.DisplayUtils;

import java.util.List;

public class OrderCancelDialog extends TheDialog {
    private MyAdapter adapter;

    private ImageButton ibOrderCancelClose;
    private RecyclerView rvOrderCancelReason;
    private MyTextView tvOrderCancelCommit;
    private MyTextView tvOrderCancelNoCommit;

    private View contentView;
    /**
     * Null until a row is tapped, and never reset, so a reopened dialog keeps the earlier choice.
     */
    private String selectReason;

    public interface ResultListener {
        void result(String reason);
    }

    private ResultListener listener;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public OrderCancelDialog(@NonNull Context context) {
        super(context);
    }

    public OrderCancelDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public OrderCancelDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void start(List<String> list, Activity activity) {
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(R.layout.order_cancel_dialog, null);
            ibOrderCancelClose = contentView.findViewById(R.id.ibOrderCancelClose);
            rvOrderCancelReason = contentView.findViewById(R.id.rvOrderCancelReason);
            tvOrderCancelCommit = contentView.findViewById(R.id.tvOrderCancelCommit);
            tvOrderCancelNoCommit = contentView.findViewById(R.id.tvOrderCancelNoCommit);

            ibOrderCancelClose.setOnClickListener(new MyOnClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    dismiss();
                }
            });
            tvOrderCancelNoCommit.setOnClickListener(new MyOnClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    dismiss();
                }
            });
            tvOrderCancelCommit.setOnClickListener(new MyOnClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // A null or empty reason both give the toast.
                    if (TextUtils.isEmpty(selectReason)) {
                        ToastUtils.showToast("请选择取消原因");
                    } else {
                        // The dialog closes before the listener runs.
                        dismiss();
                        if (listener != null) {
                            listener.result(selectReason);
                        }
                    }
                }
            });
            adapter = new MyAdapter<String>(R.layout.order_cancel_dialog_item, 1) {
                // The icon that currently shows the mark, so the next choice can hide it.
                public ImageView checkView;

                @Override
                public void bindData(CustomViewHolder holder, int position, String item) {
                    TextView tvOrderCancelReason = holder.getView(R.id.tvOrderCancelReason);
                    ImageView ivOrderCancelIcon = holder.getView(R.id.ivOrderCancelIcon);
                    // The mark follows the chosen reason, so a recycled row shows it only for that
                    // reason and becomes the one a new choice hides.
                    if (item.equals(selectReason)) {
                        ivOrderCancelIcon.setVisibility(View.VISIBLE);
                        checkView = ivOrderCancelIcon;
                    } else {
                        ivOrderCancelIcon.setVisibility(View.INVISIBLE);
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Example: with A chosen, tapping B sets selectReason to B, shows B's
                            // icon, hides A's icon (held in checkView) and stores B's. Tapping A
                            // again hides nothing, because checkView is already its icon.
                            selectReason = item;
                            ivOrderCancelIcon.setVisibility(View.VISIBLE);
                            if (checkView != null && checkView != ivOrderCancelIcon) {
                                checkView.setVisibility(View.INVISIBLE);
                            }
                            checkView = ivOrderCancelIcon;
                        }
                    });
                    tvOrderCancelReason.setText(item);
                }
            };
            // The list is read only on the first start; later calls reuse it.
            adapter.setList(list);
            rvOrderCancelReason.setLayoutManager(new LinearLayoutManager(activity));
            rvOrderCancelReason.setAdapter(adapter);
            setContentView(contentView);
            // Converts 380 pt to pixels and anchors the sheet to the bottom at full width.
            setFullWidth().setHeight(DisplayUtils.pt2Px(activity, 380)).setGravity(Gravity.BOTTOM);
        }
        show();
    }
}
