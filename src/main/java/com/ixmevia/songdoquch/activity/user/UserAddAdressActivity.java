/*
 * Form for adding a delivery address: receiver name, phone number, a province/city/district chosen
 * in ChoseProCityDisActivity, a street line, and a default-address switch. Tapping the area row
 * starts the chooser with request code 1, and onActivityResult writes the joined names into
 * addressText. The title bar's right text runs submitAddress. That method validates the fields in
 * order, posts them with the stored user id, and closes the screen when the server reports
 * success.
 */
package com.ixmevia.songdoquch.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.ChoseProCityDisActivity;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.StringFormatUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加收货地址
 */
public class UserAddAdressActivity extends BaseActivity implements View.OnClickListener {

    EditText nameEdit,phoneEdit,streetEdit;
    Switch defaultSwitch;
    TextView addressText;
    RelativeLayout areaLayout,streetLayout;
    /**
     * Last area string built from the chooser result, in the form province, city, district joined
     * by two spaces.
     */
    String address;

    @Override
    protected void onCreate(Bundle savedInstanceState, int previousState) {

        setContentView(R.layout.activity_user_add_address);
        initView();
    }

    private void initView() {
        setupTitleBar();
        nameEdit = (EditText) findViewById(R.id.user_name_edit);
        phoneEdit = (EditText) findViewById(R.id.user_phone_edit);
        addressText = (TextView) findViewById(R.id.user_address_text);
        streetEdit = (EditText) findViewById(R.id.user_street_text);
        defaultSwitch = (Switch) findViewById(R.id.user_addr_swich_layout);

        areaLayout = (RelativeLayout) findViewById(R.id.user_area_layout);
        streetLayout = (RelativeLayout) findViewById(R.id.user_street_layout);

        areaLayout.setOnClickListener(this);
        streetLayout.setOnClickListener(this);
    }

    /**
     * The checks run in order and stop at the first failure, which shows a toast and sends no
     * request. For example, a filled name with an empty phone gives "请输入手机号".
     */
    private void submitAddress() {
        SpUtil sputil = SpUtil.getSputil();
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String addr = addressText.getText().toString().trim();
        String street = streetEdit.getText().toString().trim();

        if (StringFormatUtil.isStringEmpty(name)){
            ToastUtil.showOnceMessage("");
        }else if (StringFormatUtil.isStringEmpty(phone)){
            ToastUtil.showOnceMessage("请输入手机号");
        }else if (!StringFormatUtil.isMobileNumber(phone)){
            ToastUtil.showOnceMessage("请输入正确的手机号");
        }else if(StringFormatUtil.isStringEmpty(addr) || addr.equals("")){
            ToastUtil.showOnceMessage("");
        }else if(StringFormatUtil.isStringEmpty(street)){
            ToastUtil.showOnceMessage("");
        }else {
            FormBody.Builder builder = new FormBody.Builder();
            // The user id comes from SpUtil, which is read when submitAddress runs, not when the
            // screen opens.
            builder.add("userId", sputil.getUserId());
            builder.add("receiver", name);
            builder.add("phoneNo", phone);
            // The chosen area text goes under "address", and the typed street line goes under
            // "region".
            builder.add("address", addr);
            builder.add("region", street);
            // The switch maps to "1" when it is checked and "0" when it is not.
            if (defaultSwitch.isChecked()) {
                builder.add("isDefaultAddress", "1");
            } else {
                builder.add("isDefaultAddress", "0");
            }
            HttpClient.getInstance(getActivity()).postForm(ApiUrls.addAddressUrl, builder, new HttpClient.ResultCallback() {
                @Override
                public void onFailure(IOException e, boolean noNet) {
                    toastServerEx(noNet);
                }

                @Override
                public void onSuccess(String response) {
                    Log.e("添加收货地址 ===== ",response);
                    try {
                        JSONObject resultObj = new JSONObject(response);
                        // Success shows a toast and closes the screen. Any other code shows the
                        // server's RMSG text and keeps the form open for correction.
                        if (resultObj.opt(CODE).equals(SUCCESS_CODE)) {
                            ToastUtil.showOnceMessage("");
                            finish();
                        } else {
                            ToastUtil.showOnceMessage(resultObj.optString(RMSG));
                        }
                    } catch (JSONException e) {
                        // A response that cannot be parsed is only logged; the user sees no
                        // message and stays on the form.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void setupTitleBar() {
        setStatus(0);
        setTitltName("");
        // Tapping the right-hand title text is the only way to submit the form.
        setRightText("", new RightClickListener() {
            @Override
            public void onRightClick() {
                submitAddress();
            }
        });
        showBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the chooser started in onClick. A cancelled or other result is
        // ignored, so any earlier area text stays. For example, the result parts A, B and C become
        // "A  B  C".
        if (requestCode == 1 && resultCode == RESULT_OK) {
            address = data.getStringExtra("province") + "  " + data.getStringExtra("city")
                    + "  " + data.getStringExtra("district");
            addressText.setText(address);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the area row has a case. The street row is also registered, but its clicks match no
        // case and do nothing.
        switch (view.getId()){
            case R.id.user_area_layout:
                Intent intent = new Intent(this, ChoseProCityDisActivity.class);
                startActivityForResult(intent, 1);
                break;
        }
    }
}
