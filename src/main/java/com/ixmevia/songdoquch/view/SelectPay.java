package com.ixmevia.songdoquch.view;

import android.content.Context;
import android.view.View;

import com.ixmevia.songdoquch.dialog.ActionSheetDialog;

/**
 * Payment method picker: a bottom sheet that reports the method's label and its payWay code
 * ("1" 支付宝, "2" 微信, "3" 银联).
 */
public class SelectPay {

    public interface OnPay {
        void onSelectPay(String txt, String payWay);
    }

    private static final String[] PAY_NAMES = {"支付宝", "微信", "银联"};
    private static final String[] PAY_WAYS = {"1", "2", "3"};

    private final Context context;

    public SelectPay(Context context) {
        this.context = context;
    }

    /**
     * Opens the sheet for the tapped view; cancelling reports nothing.
     */
    public void show(View anchor, final OnPay onPay) {
        ActionSheetDialog sheet = new ActionSheetDialog(context, PAY_NAMES);
        sheet.setOnClickListener(new ActionSheetDialog.OnOperateListener() {
            @Override
            public void OnClick(int index) {
                if (index >= 0 && onPay != null) {
                    onPay.onSelectPay(PAY_NAMES[index], PAY_WAYS[index]);
                }
            }
        });
        sheet.show();
    }
}
