package com.ixmevia.songdoquch.view;

import android.content.Context;
import android.view.View;

import com.ixmevia.songdoquch.dialog.ActionSheetDialog;

/**
 * Gender picker: a bottom sheet with 男 / 女 that reports the one chosen.
 */
public class SelectGender {

    public interface OnGender {
        void onSelectGender(String gender);
    }

    private static final String[] GENDERS = {"男", "女"};

    private final Context context;

    public SelectGender(Context context) {
        this.context = context;
    }

    /**
     * Opens the sheet for the tapped view; cancelling reports nothing.
     */
    public void show(View anchor, final OnGender onGender) {
        ActionSheetDialog sheet = new ActionSheetDialog(context, GENDERS);
        sheet.setOnClickListener(new ActionSheetDialog.OnOperateListener() {
            @Override
            public void OnClick(int index) {
                if (index >= 0 && onGender != null) {
                    onGender.onSelectGender(GENDERS[index]);
                }
            }
        });
        sheet.show();
    }
}
