/*
 * Lets the user edit or delete an existing delivery address passed in as a UserAddressBeen under
 * the "user_address" extra. onCreate reads the extra, binds the views and fills them from the
 * bean. A region picker started with request code 1 replaces the shown address text through
 * onActivityResult. The title bar's right-hand action validates the form and posts it to the
 * update endpoint, reusing the bean's addressId and isDefaultAddress. The exitButton asks for
 * confirmation and posts a delete; both requests show the server's message as a toast, and only a
 * successful delete closes the screen.
 */
package com.ixmevia.songdoquch.activity.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.ChoseProCityDisActivity;
import com.ixmevia.songdoquch.activity.user.been.UserAddressBeen;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.StringFormatUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配送地址编辑
 */
public class UserEditAddressActivity extends BaseActivity implements View.OnClickListener {


    EditText nameEdit;
    EditText phoneEdit;
    EditText streetEdit;
    RelativeLayout addrLayout;
    RelativeLayout streetLayout;
    TextView addrAllText;
    TextView areaText;
    Button exitButton;


    /**
     * Holds the last picker result, with two spaces between its parts; saveAddress reads the label
     * text instead of this field.
     */
    String address;
    /**
     * Address being edited, null when the extra is absent, which leaves the form blank; both
     * network calls read addressId from it.
     */
    UserAddressBeen addressBean;

    @Override
    protected void onCreate(Bundle savedInstanceState, int i) {
        setContentView(R.layout.activity_user_addrees_edit);
        // readIntentData must run before initView, because initView ends with setData, which reads
        // addressBean.
        readIntentData();
        initView();
    }

    private void readIntentData() {
        addressBean = getIntent().getParcelableExtra("user_address");
    }


    private void initView() {
        initTitleBar();
        nameEdit = (EditText) findViewById(R.id.user_name_edit);
        phoneEdit = (EditText) findViewById(R.id.user_phone_edit);
        addrLayout = (RelativeLayout) findViewById(R.id.user_addr_layout);
        streetLayout = (RelativeLayout) findViewById(R.id.user_street_layout);
        addrAllText = (TextView) findViewById(R.id.user_addr_all_Text);
        areaText = (TextView) findViewById(R.id.user_addr_text);
        streetEdit = (EditText) findViewById(R.id.user_addr_street);
        exitButton = (Button) findViewById(R.id.user_exit_login_button);

        // Only these two views get the click listener, and onClick dispatches on the view id.
        exitButton.setOnClickListener(this);
        addrLayout.setOnClickListener(this);

        setData();
    }

    private void setData() {
        if (addressBean != null) {
            nameEdit.setText(addressBean.receiver);
            phoneEdit.setText(addressBean.phoneNo);
            addrAllText.setText(addressBean.address);
            streetEdit.setText(addressBean.region);
            // The combined label joins the two values with no separator, e.g. address "P  C  D"
            // and region "No. 5" show as "P  C  DNo. 5".
            areaText.setText(addressBean.address + addressBean.region);
        }

    }

    /**
     * 保存和修改收货地址
     */
    private void saveAddress() {
        SpUtil sputil = SpUtil.getSputil();

        String receiveName = nameEdit.getText().toString().trim();
        String phoneNo = phoneEdit.getText().toString().trim();
        // Read from the label, so this is either the bean's address or the latest picker result.
        String address = addrAllText.getText().toString().trim();
        String region = streetEdit.getText().toString().trim();

        // Checks run in order and the first failure shows a toast and returns without sending
        // anything; the phone must be non-empty and also pass StringFormatUtil.isMobileNumber.
        if (StringFormatUtil.isStringEmpty(receiveName)) {
            ToastUtil.showOnceMessage("请输入姓名");
            return;
        }
        if (StringFormatUtil.isStringEmpty(phoneNo)) {
            ToastUtil.showOnceMessage("请输入手机号");
            return;
        }
        if (!StringFormatUtil.isMobileNumber(phoneNo)) {
            ToastUtil.showOnceMessage("请输入正确的手机号");
            return;
        }
        if (StringFormatUtil.isStringEmpty(address)) {
            ToastUtil.showOnceMessage("请选择地址");
            return;
        }
        if (StringFormatUtil.isStringEmpty(region)) {
            ToastUtil.showOnceMessage("请选择街道");
            return;
        }

        // The form sends the edited text plus the bean's addressId and isDefaultAddress unchanged,
        // so the request targets that record and its default flag stays as loaded.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", sputil.getUserId());
        builder.add("addressId", addressBean.addressId);
        builder.add("receiver", receiveName);
        builder.add("phoneNo", phoneNo);
        builder.add("address", address);
        builder.add("region",region);
        builder.add("isDefaultAddress", addressBean.isDefaultAddress);

        HttpClient.getInstance(getActivity()).postForm(ApiUrls.updateAddressUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerEx) {
                toastServerEx(isServerEx);
            }

            @Override
            public void onSuccess(String result) {
                Log.e("修改收货地址 ===== ", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A response counts as success only when its code value equals SUCCESS_CODE,
                    // otherwise the RMSG text is shown; a JSONException is only printed, with no
                    // toast, and the screen stays open after saving.
                    if (jsonObject.opt(BaseActivity.CODE).equals(BaseActivity.SUCCESS_CODE)) {
                        ToastUtil.showOnceMessage("修改成功");
                    } else {
                        ToastUtil.showOnceMessage(jsonObject.optString(BaseActivity.RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("编辑地址");
        // The right-hand title action is the only path into saveAddress.
        setRightText("保存", new RightClickListener() {
            @Override
            public void onRightClick() {
                saveAddress();
            }
        });
        showBack();
    }

    /**
     * 删除收货地址
     */
    private void delete() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", SpUtil.getSputil().getUserId());
        builder.add("addressId", addressBean.addressId);
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.deleteAddressUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerEx) {
                toastServerEx(isServerEx);
            }

            @Override
            public void onSuccess(String result) {
                Log.e("删除收货地址 ===== ", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.opt(BaseActivity.CODE).equals(BaseActivity.SUCCESS_CODE)) {
                        ToastUtil.showOnceMessage("删除成功");
                        // Only a successful delete closes the screen; a failure code or network
                        // error leaves the form in place.
                        finish();
                    } else {
                        ToastUtil.showOnceMessage(jsonObject.optString(BaseActivity.RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the picker launched in onClick; a cancelled or other result
        // leaves the label unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            String province = data.getStringExtra("province");
            String city = data.getStringExtra("city");
            String district = data.getStringExtra("district");

            // E.g. province P, city C and district D give "P  C  D".
            address = province + "  " + city + "  " + district;
            addrAllText.setText(address);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_addr_layout:
                Intent chose = new Intent(this,ChoseProCityDisActivity.class);
                startActivityForResult(chose,1);
                break;
            case R.id.user_exit_login_button:
                // Deletion needs confirmation: the first dialog button calls delete, the second
                // only dismisses the dialog.
                KUIUtils.createAlertDialog(this,
                        "删除收货地址",
                        "确定要删除收货地址?", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
        }
    }

}
