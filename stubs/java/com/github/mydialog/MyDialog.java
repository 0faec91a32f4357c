// Stand-in for the author's helper library com.github.mydialog, written from the app's callers.
package com.github.mydialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm box: optional title, message or content view, and a cancel and an OK button with
 * their own labels. A button shows only when its listener is set; the listener gets
 * (dialog, which) and dismisses the dialog itself.
 */
public class MyDialog extends Dialog {

    private MyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        private final Context context;
        private String title;
        private String message;
        private View contentView;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public MyDialog create() {
            final MyDialog dialog = new MyDialog(context);
            int padding = dp(20);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            if (title != null) {
                TextView tvTitle = text(title, 17, Color.parseColor("#333333"));
                tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
                tvTitle.setGravity(Gravity.CENTER);
                tvTitle.setPadding(padding, padding, padding, 0);
                root.addView(tvTitle, matchWidth());
            }
            if (message != null) {
                TextView tvMessage = text(message, 15, Color.parseColor("#666666"));
                tvMessage.setGravity(Gravity.CENTER);
                tvMessage.setPadding(padding, padding, padding, padding);
                root.addView(tvMessage, matchWidth());
            }
            if (contentView != null) {
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                root.addView(contentView, matchWidth());
            }

            if (negativeListener != null || positiveListener != null) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#E5E5E5"));
                root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                if (negativeListener != null) {
                    buttons.addView(button(dialog, "取消", Color.parseColor("#666666"),
                            negativeListener, DialogInterface.BUTTON_NEGATIVE), weighted());
                }
                if (negativeListener != null && positiveListener != null) {
                    View divider = new View(context);
                    divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
                    buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                if (positiveListener != null) {
                    buttons.addView(button(dialog, "确定", Color.parseColor("#CC0000"),
                            positiveListener, DialogInterface.BUTTON_POSITIVE), weighted());
                }
                root.addView(buttons, matchWidth());
            }

            dialog.setContentView(root);
            Window window = dialog.getWindow();
            window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        private TextView button(final MyDialog dialog, String label, int color,
                                final DialogInterface.OnClickListener listener, final int which) {
            TextView button = text(label, 16, color);
            button.setGravity(Gravity.CENTER);
            button.setMinHeight(dp(48));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, which);
                }
            });
            return button;
        }

        private TextView text(String text, int sp, int color) {
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            textView.setTextColor(color);
            return textView;
        }

        private LinearLayout.LayoutParams matchWidth() {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        private LinearLayout.LayoutParams weighted() {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        }

        private int dp(int value) {
            return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
