/*
 * Real-name registration form. On create it queries the stored record for the current user and
 * fills each field the server returns non-empty. Tapping the front or back ID card image opens a
 * photo selector. The image that comes back is decoded and sent to IdCardRecognizer; a front-side
 * success fills name, gender, ID number and birthday. photoSide is state shared across these
 * steps: onClick sets it before the selector opens, and the recognition callback reads it later to
 * choose which views to update. The title bar's right action runs save, which validates, posts the
 * form, stores the name locally on success and closes the screen.
 */
package com.ixmevia.songdoquch.activity.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.base.MyApplication;
import com.ixmevia.songdoquch.bean.UserRealNameRegist;
import com.ixmevia.songdoquch.ocr.api.IdCardRecognizer;
import com.ixmevia.songdoquch.ocr.api.ImageEncoder;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.idcard.IdCardResult;
import com.ixmevia.songdoquch.utils.ImageUtils;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.StringFormatUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.utils.UriUtil;
import com.ixmevia.songdoquch.view.SelectCardPhoto;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRnameRegistActivity extends BaseActivity implements View.OnClickListener {

    private static String mainCachePath;
    TextView nameText;
    TextView genderText;
    EditText alipayEdit;
    TextView identityNumberText;
    TextView birthdayText;
    EditText bankCardEdit;
    EditText bankNameEdit;
    EditText emailEdit;
    ImageView carPositiveImage;
    ImageView carBackImage;
    /**
     * Created on the first card tap and reused for later taps.
     */
    SelectCardPhoto cardPhotoDialog;
    /**
     * Last decoded card image. recognizeIdCard encodes it, and on success the callback shows it in
     * the front or back image view.
     */
    Bitmap bitmap;
    /**
     * Set to a fresh camera path before the selector opens. Overwritten with the picked file's
     * path for request 27314. Read when decoding in onActivityResult and in the permission
     * results.
     */
    String photoPath;
    private SpUtil spUtil;
    private UserRealNameRegist realNameInfo;
    /**
     * 0, 正面
     * 1, 背面
     */
    int photoSide = 0;

    /**
     * Today's date, taken once by initCalendar and used as the date picker's starting value. A
     * picked date does not update these fields, so the picker reopens at today.
     */
    private Calendar calendar;
    private int year;
    private int month;
    private int day;

    @Override
    protected void onCreate(Bundle savedInstanceState, int id) {
        setContentView(R.layout.activity_user_real_name_register);
        initCalendar();
        initView();
        // Needs initView first, which sets spUtil (used for the user id here) and the views that
        // fillForm writes to.
        loadRealNameInfo();
    }

    private void initView() {
        spUtil = SpUtil.getSputil();
        initTitleBar();
        nameText = (TextView) findViewById(R.id.user_name_edit);
        identityNumberText = (TextView) findViewById(R.id.user_car_edit);
        bankCardEdit = (EditText) findViewById(R.id.user_bank_num_edit);
        emailEdit = (EditText) findViewById(R.id.user_email_edit);
        alipayEdit = (EditText) findViewById(R.id.user_work_text);
        findViewById(R.id.user_work_layout).setOnClickListener(this);
        findViewById(R.id.user_birthday_layout).setOnClickListener(this);
        findViewById(R.id.user_bank_layout).setOnClickListener(this);
        carPositiveImage = (ImageView) findViewById(R.id.user_car_positive);
        carBackImage = (ImageView) findViewById(R.id.user_car_back);
        genderText = (TextView) findViewById(R.id.user_gender_text);
        birthdayText = (TextView) findViewById(R.id.user_birthdy_text);
        bankNameEdit = (EditText) findViewById(R.id.user_bank_text);
        carPositiveImage.setOnClickListener(this);
        carBackImage.setOnClickListener(this);
    }

    private void loadRealNameInfo() {
        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("name", spUtil.getUserId());
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.realNameQueryUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean canceled) {
                toastServerEx(canceled);
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A code other than SUCCESS_CODE means RMSG holds a message to show. On
                    // success RMSG holds the record, and when it is null the form stays blank.
                    if (!jsonObject.opt(CODE).equals(SUCCESS_CODE)) {
                        ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                    } else {
                        if (!jsonObject.isNull(RMSG)) {
                            JSONObject jsonData = jsonObject.optJSONObject(RMSG);
                            realNameInfo = JsonUtils.jsonParse2Enity(jsonData.toString(), UserRealNameRegist.class);
                            fillForm();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each field is checked on its own, so a record missing some values leaves those views
     * unchanged. A non-empty real name is also saved through SpUtil and committed.
     */
    private void fillForm() {
        if (realNameInfo != null && !TextUtils.isEmpty(realNameInfo.getRealName())) {
            nameText.setText(realNameInfo.getRealName());
            spUtil.saveTrueName(realNameInfo.getRealName()).commit();
        }
        if (realNameInfo != null && !TextUtils.isEmpty(realNameInfo.getGender())) {
            genderText.setText(realNameInfo.getGender());
        }
        if (realNameInfo != null && !TextUtils.isEmpty(realNameInfo.getIdentityNumber())) {
            identityNumberText.setText(realNameInfo.getIdentityNumber());
        }
        if (realNameInfo != null && !TextUtils.isEmpty(realNameInfo.getBirthday())) {
            birthdayText.setText(realNameInfo.getBirthday());
        }
        if (realNameInfo != null && !TextUtils.isEmpty(realNameInfo.getAlipay())) {
            alipayEdit.setText(realNameInfo.getAlipay());
        }
        if (realNameInfo != null && !TextUtils.isEmpty(realNameInfo.getBankCarNumber())) {
            bankCardEdit.setText(realNameInfo.getBankCarNumber());
        }
        if (realNameInfo != null && !TextUtils.isEmpty(realNameInfo.getBankName())) {
            bankNameEdit.setText(realNameInfo.getBankName());
        }
        if (realNameInfo != null && !TextUtils.isEmpty(realNameInfo.getEmail())) {
            emailEdit.setText(realNameInfo.getEmail());
        }
    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("");
        setRightText("", new RightClickListener() {
            @Override
            public void onRightClick() {
                save();
            }
        });
        showBack();
    }

    /**
     * The selector gets this path on every tap. The 27313 branch of onActivityResult decodes the
     * same path, so the capture result depends on it staying unchanged until then.
     */
    private void showPhotoSelector(View v) {
        if (cardPhotoDialog == null) {
            cardPhotoDialog = new SelectCardPhoto(UserRnameRegistActivity.this);
        }
        photoPath = MyApplication.getCameraImagePath();
        cardPhotoDialog.show(v, photoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so the previously shown images and fields stay as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 27314:
                    // The picked image's path comes from the returned uri. Without storage
                    // permission the method requests it with code 111 and returns, and
                    // onRequestPermissionsResult decodes photoPath once permission is granted. If
                    // it is denied, nothing further happens.
                    photoPath = UriUtil.getImageAbsolutePath(this, data.getData());
                    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 111);
                        return;
                    }
                    bitmap = ImageUtils.getBitmapByPath(photoPath, this);
                    recognizeIdCard();
                    break;
                case 27313:
                    // No intent data is used here; the image is read from the photoPath set in
                    // showPhotoSelector.
                    bitmap = ImageUtils.getBitmapByPath(photoPath, this);
                    recognizeIdCard();
                    break;
            }
        }
    }

    /**
     * 识别身份证
     */
    private void recognizeIdCard() {
        showWaitingDialog();
        // "0" for the front and "1" for the back, following photoSide.
        String side = photoSide == 0 ? "0" : "1";
        IdCardRecognizer.recognize(ImageEncoder.encode(bitmap), side, new IdCardRecognizer.RecognizeCallback() {
            @Override
            public void onResult(String result) {
                Gson gson = new Gson();
                IdCardResult idCardResult = gson.fromJson(result, IdCardResult.class);
                dismissWaitingDialog();
                // The waiting dialog is dismissed before this check, so a null parse result closes
                // the dialog and changes nothing else. An errorCode of 0 counts as success; any
                // other code shows the returned error message.
                if (idCardResult != null) {
                    if (idCardResult.getErrorCode() == 0) {
                        // photoSide is read when the result arrives, not when the request was
                        // sent.
                        if (photoSide == 0) {
                            nameText.setText(idCardResult.getName());
                            genderText.setText(idCardResult.getSex());
                            identityNumberText.setText(idCardResult.getId());
                            birthdayText.setText(idCardResult.getBirth());
                            // The card image is replaced only on a successful recognition, so a
                            // failed photo leaves the earlier image in place.
                            carPositiveImage.setImageBitmap(bitmap);
                        } else {
                            carBackImage.setImageBitmap(bitmap);
                        }
                    } else {
                        Toast.makeText(UserRnameRegistActivity.this, idCardResult.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void error() {
                dismissWaitingDialog();
                ToastUtil.showMessage("识别出现未知错误");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 111:
                // Completes the decode and recognition that the 27314 branch deferred while
                // waiting for storage permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    bitmap = ImageUtils.getBitmapByPath(photoPath, this);
                    recognizeIdCard();
                }
                break;
            // When granted and external storage is mounted, this starts the camera writing to
            // photoPath with request 27313, so the result reaches the capture branch of
            // onActivityResult. Otherwise it shows a message. Unknown codes go to super.
            case 222:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                        startActivityForResult(photoIntent, 27313);
                    } else {
                        Toast.makeText(this, "请确认已经插入SD卡!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Checks run in a fixed order: name, gender, alipay, ID number (non-empty, then isCardnum),
     * birthday, bank name, bank card (non-empty, then isBanknum), and email (non-empty, then
     * isEmail). The first failure shows a toast and returns before any request is made. For
     * example, an empty bank name stops the checks there, and the bank card is never checked.
     */
    private void save() {
        String name = nameText.getText().toString().trim();
        String gender = genderText.getText().toString().trim();
        String alipay = alipayEdit.getText().toString().trim();
        String id = identityNumberText.getText().toString().trim();
        String birthday = birthdayText.getText().toString().trim();
        String bankName = bankNameEdit.getText().toString().trim();
        String bankCard = bankCardEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showMessage("");
            return;
        }
        if (TextUtils.isEmpty(gender)) {
            ToastUtil.showMessage("");
            return;
        }
        if (TextUtils.isEmpty(alipay)) {
            ToastUtil.showMessage("");
            return;
        }

        if (TextUtils.isEmpty(id)) {
            ToastUtil.showMessage("");
            return;
        }
        if (!StringFormatUtil.isCardnum(id)) {
            ToastUtil.showMessage("");
            return;
        }

        if (TextUtils.isEmpty(birthday)) {
            ToastUtil.showMessage("");
            return;
        }

        if (TextUtils.isEmpty(bankName)) {
            ToastUtil.showMessage("请选择银行卡开户行");
            return;
        }
        if (TextUtils.isEmpty(bankCard)) {
            ToastUtil.showMessage("请输入银行卡号");
            return;
        }
        if (!StringFormatUtil.isBanknum(bankCard)) {
            ToastUtil.showMessage("请输入正确的银行卡号");
            return;
        }
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showMessage("");
            return;
        }
        if (!StringFormatUtil.isEmail(email)) {
            ToastUtil.showMessage("");
            return;
        }

        FormBody.Builder builder = new FormBody.Builder();
        // Every value sent is the trimmed text from its view; the user id comes from SpUtil.
        builder.add("userId", spUtil.getUserId());
        builder.add("name", name);
        builder.add("", gender);
        builder.add("alipay", alipay);
        builder.add("identityNumber", id);
        builder.add("identityCardPhotoFront", "");
        builder.add("identityCardPhotoBack", "");
        builder.add("birthday", birthday);
        builder.add("bankName", bankName);
        builder.add("bankCardNumber", bankCard);
        builder.add("email", email);
        builder.add("deliveryAddress","");
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.realNameRegisterUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean canceled) {
                toastServerEx(canceled);
            }

            @Override
            public void onSuccess(String data) {
                Log.e("", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (!jsonObject.opt(CODE).equals(SUCCESS_CODE)) {
                        ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                    } else {
                        // Uses the name that was validated in this call. The screen closes only on
                        // a success code; otherwise it stays open and shows the server's message.
                        spUtil.saveTrueName(name).commit();
                        ToastUtil.showOnceMessage("");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initCalendar() {
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_car_positive:
                // Set before the selector opens, so the recognition that follows fills the
                // matching side.
                photoSide = 0;
                showPhotoSelector(v);
                break;
            case R.id.user_car_back:
                photoSide = 1;
                showPhotoSelector(v);
                break;
            case R.id.user_birthday_layout:
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months start at zero, hence the +1. Picking 5 March 1990
                        // gives month 2, which is shown as "1990-3-5" with no zero padding.
                        birthdayText.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                };
                DatePickerDialog dialog = new DatePickerDialog(this, 0, listener, year, month, day);
                dialog.show();
                break;
        }
    }
}
