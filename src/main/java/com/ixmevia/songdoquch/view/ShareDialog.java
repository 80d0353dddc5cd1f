/*
 * Builds the sheet's view tree in code in onCreate. It holds a grey title row, then a divider and
 * a clickable row for each entry of ITEMS, an 8 dp grey gap, and a cancel row. Click handlers read
 * shareClickListener at tap time, so it may be set before or after the dialog is shown.
 */
package com.ixmevia.songdoquch.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.dialog.BaseDialog;

/**
 * Bottom share sheet: one row per platform and a cancel row. A tap reports the platform's name
 * (微信好友, 微信朋友圈, 手机QQ, QQ空间, 新浪微博) or the cancel; the sheet stays open until the
 * caller dismisses it.
 */
public class ShareDialog extends BaseDialog {

    public interface ShareClickListener {
        void onCancelButton();

        void onItemClick(String itemName);
    }

    /**
     * Row order follows this array, and each row reports its own string from here to onItemClick.
     */
    private static final String[] ITEMS = {"微信好友", "微信朋友圈", "手机QQ", "QQ空间", "新浪微博"};

    private ShareClickListener shareClickListener;

    public ShareDialog(Context context) {
        super(context);
    }

    public void setOnShareClickListener(ShareClickListener listener) {
        this.shareClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Every row, the title and cancel rows included, is 48 dp tall.
        int rowHeight = dp(48);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView title = newRow(context, "分享到", rowHeight);
        title.setTextColor(Color.GRAY);
        root.addView(title);

        // item is final so that each click handler keeps its own name.
        for (final String item : ITEMS) {
            root.addView(newDivider(context));
            TextView row = newRow(context, item, rowHeight);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareClickListener != null) {
                        shareClickListener.onItemClick(item);
                    }
                }
            });
            root.addView(row);
        }

        View gap = new View(context);
        gap.setBackgroundColor(Color.rgb(0xF0, 0xF0, 0xF0));
        // The gap separates the cancel row from the share rows.
        root.addView(gap, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(8)));

        TextView cancel = newRow(context, "取消", rowHeight);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareClickListener != null) {
                    shareClickListener.onCancelButton();
                } else {
                    dismiss();
                }
            }
        });
        root.addView(cancel);

        setContentView(root);
    }

    private TextView newRow(Context context, String text, int height) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.BLACK);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        return row;
    }

    private View newDivider(Context context) {
        View divider = new View(context);
        divider.setBackgroundColor(Color.rgb(0xE8, 0xE8, 0xE8));
        // The divider is 1 px, not 1 dp, so it stays one pixel thick at any density.
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return divider;
    }

    private int dp(float value) {
        // Rounds to the nearest px: 8 dp at density 3 is 24, plus 0.5 gives 24.5, truncated to 24.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
