/*
 * Builds an action sheet in code: an optional title and a column of operation buttons inside a
 * rounded block, with a separate cancel button below it. The style setters take effect only when
 * called before onCreate runs, and a value of 0 means use the default. Each operation button is
 * tagged with its position and the cancel button with -1. Any click dismisses the dialog and
 * passes that tag to the listener. setVisibility hides a button together with the divider above
 * it.
 */
package com.ixmevia.songdoquch.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.view.RoundFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog extends BaseDialog implements View.OnClickListener {
    /**
     * index is the operation's position in operates, or -1 for cancel.
     */
    public interface OnOperateListener {
        void OnClick(int index);
    }

    String title;
    String[] operates;
    boolean cancel;
    OnOperateListener listener;

    /**
     * Operation buttons in the order of operates; the title and the cancel button are not in it.
     */
    final List<TextView> views = new ArrayList<>();
    /**
     * Dividers in layout order, including the one under the title when a title is shown.
     */
    final List<View> dividers = new ArrayList<>();
    /**
     * Zero means unset, so a caller who passes color 0, which is fully transparent, gets the
     * default instead; sizes are in pixels.
     */
    int titleTextColor = 0;
    int titleTextSize = 0;
    int textColor = 0;
    int textSize = 0;
    int cancelTextColor = 0;
    int cancelTextSize = 0;
    int buttonHeight = 0;

    public void setTitleTextColor(int color){
        this.titleTextColor = color;
    }

    public void setTitleTextSize(int size){
        this.titleTextSize = size;
    }

    public void setTextColor(int color){
        this.textColor = color;
    }

    public void setTextSize(int size){
        this.textSize = size;
    }

    public void setCancelTextColor(int color){
        this.cancelTextColor = color;
    }

    public void setCancelTextSize(int size){
        this.cancelTextSize = size;
    }

    public void setButtonHeight(int height){
        this.buttonHeight = height;
    }

    /**
     * Short form: no title, and the cancel button is shown.
     */
    public ActionSheetDialog(Context context, String[] operates) {
        this(context, null, operates, true);
    }

    public ActionSheetDialog(Context context, String title, String[] operates, boolean cancel) {
        super(context);
        this.title = title;
        this.operates = operates;
        this.cancel = cancel;
    }

    public void setOnClickListener(OnOperateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        Resources resources = context.getResources();
        int padding = resources.getDimensionPixelSize(R.dimen.dp_10);

        // Defaults cascade, so the title and cancel styles follow the operation style; for
        // example, with only setTextSize(30) called, the title, buttons and cancel all use 30 px.
        if (this.textColor == 0)
            this.textColor = resources.getColor(R.color.common_text_black_color);
        if (this.textSize == 0)
            this.textSize = resources.getDimensionPixelSize(R.dimen.dp_15);

        if (this.titleTextColor == 0)
            this.titleTextColor = this.textColor;
        if (this.titleTextSize == 0)
            this.titleTextSize = this.textSize;

        if (this.cancelTextColor == 0)
            this.cancelTextColor = this.textColor;
        if (this.cancelTextSize == 0)
            this.cancelTextSize = this.textSize;

        if (this.buttonHeight == 0)
            this.buttonHeight = resources.getDimensionPixelSize(R.dimen.dp_40);

        int stroke = resources.getColor(R.color.stroke_light);

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setPadding(padding, padding, padding, padding);

        LinearLayout containerLayout = new LinearLayout(context);
        containerLayout.setOrientation(LinearLayout.VERTICAL);

        if (!TextUtils.isEmpty(title)) {
            // 标题
            TextView titleView = getView(context, this.titleTextColor, this.buttonHeight, this.titleTextSize);
            titleView.setBackgroundColor(Color.WHITE);
            titleView.setText(title);
            containerLayout.addView(titleView);

            View divider = getDividerView(context, stroke);
            this.dividers.add(divider);
            containerLayout.addView(divider);
        }
        if (operates != null && operates.length > 0) {
            // 添加操作按钮
            int len = operates.length;
            for (int i = 0; i < len; ++i) {
                TextView view = getView(context, this.textColor, this.buttonHeight, this.textSize);
                view.setBackgroundResource(R.drawable.selector_white_button_mid);
                view.setText(operates[i]);
                view.setTag(i);
                view.setOnClickListener(this);
                views.add(view);
                containerLayout.addView(view);

                // Dividers sit between buttons, not after the last one; a title and 3 operations
                // give 3 dividers with the first under the title, while 3 operations without a
                // title give 2.
                if (i != len - 1) {
                    View divider = getDividerView(context, stroke);
                    this.dividers.add(divider);
                    containerLayout.addView(divider);
                }
            }

            RoundFrameLayout roundLayout = new RoundFrameLayout(context);
            roundLayout.setRoundRadius(resources.getDimension(R.dimen.dp_5));
            roundLayout.addView(containerLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootLayout.addView(roundLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (cancel) {
                // 添加取消按钮
                TextView cancelView = getView(context, this.cancelTextColor, this.buttonHeight, this.cancelTextSize);
                cancelView.setBackgroundResource(R.drawable.selector_white_button_corners);
                cancelView.setText("取消");
                ((LinearLayout.LayoutParams) cancelView.getLayoutParams()).topMargin = padding;
                cancelView.setTag(-1);
                cancelView.setOnClickListener(this);
                rootLayout.addView(cancelView);
            }
        } else {
            if (!TextUtils.isEmpty(title)) {
                RoundFrameLayout roundLayout = new RoundFrameLayout(context);
                roundLayout.setRoundRadius(resources.getDimension(R.dimen.dp_5));
                roundLayout.addView(containerLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rootLayout.addView(roundLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // 添加取消按钮
            TextView cancelView = getView(context, this.cancelTextColor, this.buttonHeight, this.cancelTextSize);
            cancelView.setBackgroundResource(R.drawable.selector_white_button_corners);
            cancelView.setText("取消");
            // The gap is needed only when a title block sits above.
            if (!TextUtils.isEmpty(title))
                ((LinearLayout.LayoutParams) cancelView.getLayoutParams()).topMargin = padding;
            cancelView.setTag(-1);
            cancelView.setOnClickListener(this);
            rootLayout.addView(cancelView);
        }

        setContentView(rootLayout);
    }

    private TextView getView(Context context, int textColot, int height, int textSize){
        TextView textView = new TextView(context);
        textView.setTextColor(textColot);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        // Sizes are applied as raw pixels, matching the pixel values read from the dimension
        // resources.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        return textView;
    }

    private View getDividerView(Context context, int stroke){
        View divider = new View(context);
        divider.setBackgroundColor(stroke);
        // One pixel high, whatever the screen density.
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        return divider;
    }

    /**
     * Returns null for an index outside the operations, including before onCreate has built them.
     */
    public TextView getView(int index) {
        if (index >= 0 && index < views.size())
            return views.get(index);
        return null;
    }

    public void setVisibility(int index, int val) {
        // 没有标题时，第一个操作按钮前没有分割线
        int dividerIndex = index;
        if (TextUtils.isEmpty(this.title)) {
            dividerIndex = index - 1;
        }
        if (dividerIndex >= 0 && dividerIndex < dividers.size()) {
            View view = dividers.get(dividerIndex);
            if (view.getVisibility() != val)
                view.setVisibility(val);

            view = views.get(index);
            if (view.getVisibility() != val)
                view.setVisibility(val);
        }
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed before the listener is told, for every button including cancel.
        dismiss();

        if (this.listener != null) {
            Integer index = (Integer)v.getTag();
            // Accepts button positions and -1 for cancel; any other tag is ignored.
            if (index != null && index >= -1)
                this.listener.OnClick(index);
        }
    }
}
