/*
 * Collects a new phone number and, after local checks, opens UserPhoneCodeActivity with it under
 * the "tel" extra. submitPhone runs from the submit button. It requires non-empty area text and a
 * number accepted by StringFormatUtil.isMobileNumber, and it shows a toast and stops at the first
 * failure.
 */
package com.ixmevia.songdoquch.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.utils.StringFormatUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

/**
 * 修改手机号界面
 */
public class UserEditPhoneActivity extends BaseActivity implements View.OnClickListener {

    TextView areaText;
    EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState, int i) {
        setContentView(R.layout.activity_user_edit_phone);
        initView();
    }

    private void initView() {

        initTitleBar();
        phoneEdit = (EditText) findViewById(R.id.user_phone_edit);
        areaText = (TextView) findViewById(R.id.user_area_text);
        findViewById(R.id.user_area_layout).setOnClickListener(this);
        findViewById(R.id.user_edit_phone_button).setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("修改手机号");
        showBack();
    }

    /**
     * 验证手机号
     */
    private void submitPhone() {
        // Both values are trimmed first, so whitespace-only input counts as empty.
        String areaCont = areaText.getText().toString().trim();
        String phoneCont = phoneEdit.getText().toString().trim();

        if (TextUtils.isEmpty(areaCont)) {
            ToastUtil.showMessage("请选择地区");
            return;
        }
        if (TextUtils.isEmpty(phoneCont)) {
            ToastUtil.showMessage("请填写手机号");
            return;
        }
        boolean mobileNumber = StringFormatUtil.isMobileNumber(phoneCont);
        if (!mobileNumber) {
            ToastUtil.showMessage("请输入正确的手机号");
            return;
        }
        // This screen stays in the back stack beneath the code screen; nothing here finishes it
        // when the next screen launches.
        Intent intent = new Intent(this, UserPhoneCodeActivity.class);
        intent.putExtra("tel", phoneCont);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_area_layout:

                break;
            case R.id.user_edit_phone_button:
                submitPhone();
                break;
        }
    }
}
