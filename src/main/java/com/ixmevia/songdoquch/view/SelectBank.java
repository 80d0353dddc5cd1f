package com.ixmevia.songdoquch.view;

import android.content.Context;
import android.view.View;

import com.ixmevia.songdoquch.dialog.ActionSheetDialog;

/**
 * Bank picker for withdrawals: a bottom sheet of banks that reports the name chosen.
 */
public class SelectBank {

    public interface OnBank {
        void onSelectBank(String bank);
    }

    private static final String[] BANKS = {"中国工商银行", "中国农业银行", "中国银行", "中国建设银行",
            "交通银行", "招商银行", "中国邮政储蓄银行"};

    private final Context context;

    public SelectBank(Context context) {
        this.context = context;
    }

    /**
     * Opens the sheet for the tapped view; cancelling reports nothing.
     */
    public void show(View anchor, final OnBank onBank) {
        ActionSheetDialog sheet = new ActionSheetDialog(context, BANKS);
        sheet.setOnClickListener(new ActionSheetDialog.OnOperateListener() {
            @Override
            public void OnClick(int index) {
                if (index >= 0 && onBank != null) {
                    onBank.onSelectBank(BANKS[index]);
                }
            }
        });
        sheet.show();
    }
}
