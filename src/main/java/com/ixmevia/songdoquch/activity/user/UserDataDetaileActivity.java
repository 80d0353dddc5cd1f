/*
 * Edits the user's nickname, gender and head image, sends each change to the server and mirrors
 * successful results into SpUtil. The Save title button checks that name and gender are non-empty
 * and then fires two independent form posts; only a successful gender post closes the screen. The
 * head image runs as a chain: SelectCardPhoto offers camera or album, permission results start the
 * camera or picker, onActivityResult routes results to cropping, and the crop result triggers a
 * multipart upload. headTempPath carries the current image file through that chain, so each step
 * reads what the step before stored.
 */
package com.ixmevia.songdoquch.activity.user;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.base.MyApplication;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.utils.UriUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.ixmevia.songdoquch.view.SelectCardPhoto;
import com.ixmevia.songdoquch.view.SelectGender;

import java.io.File;
import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 我的资料
 */
public class UserDataDetaileActivity extends BaseActivity implements View.OnClickListener {
    CircleImageView headImage;
    EditText nameEdit;
    TextView genderText;
    RelativeLayout sexLayout;

    /**
     * Both selectors are created on first use and reused for later taps.
     */
    SelectGender genderSelector;
    SelectCardPhoto photoSelector;
    /**
     * Path of the image currently in the head-image chain: set to a fresh camera path when the
     * selector opens, replaced by the album file's path, then by the path cropPicture returns, and
     * read last by uploadHead.
     */
    String headTempPath;

    @Override
    protected void onCreate(Bundle savedInstanceState, int flag) {
        setContentView(R.layout.activity_user_detaile_data);
        initView();
    }

    private void initView() {
        initTitleBar();
        headImage = (CircleImageView) findViewById(R.id.user_head_layout);
        nameEdit = (EditText) findViewById(R.id.user_name_text);
        genderText = (TextView) findViewById(R.id.user_gender_text);
        sexLayout = (RelativeLayout) findViewById(R.id.user_sex_layout);
        headImage.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        setData();
    }

    private void setData() {
        SpUtil sputil = SpUtil.getSputil();
        ImageUtil.getInstance().loadImg(getActivity(), sputil.getHeadImgUrl(), headImage, R.mipmap.head_default);
        nameEdit.setText(sputil.getUserName());
        // Puts the cursor after the last character of the loaded name; it calls getUserName() a
        // second time and uses its length.
        nameEdit.setSelection(sputil.getUserName().length());
        genderText.setText(sputil.getUserGender());
    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("我的资料");
        setRightText("保存", new RightClickListener() {
            @Override
            public void onRightClick() { //保存按钮
                // Both values are trimmed, so a name made only of spaces fails the empty check
                // below.
                String name = nameEdit.getText().toString().trim();
                String gender = genderText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showMessage("昵称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(gender)) {
                    ToastUtil.showMessage("性别不能为空");
                    return;
                }
                // The two requests are sent one after the other without waiting; each handles its
                // own reply, so a nickname failure does not stop the gender update.
                updateNickName(name);
                updateGender(gender);
            }
        });
        showBack();
    }

    private void updateNickName(String name){
        SpUtil spUtil = new SpUtil(this);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId",spUtil.getUserId());
        builder.add("nickName",name);
        HttpClient.getInstance(this).postForm(ApiUrls.updateNicknameUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean serverNotNullResponse) {
                toastServerEx(serverNotNullResponse);
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.i("修改昵称--", response);
                try {
                    JSONObject json = new JSONObject(response);
                    // Only a matching code updates local storage; any other code shows the
                    // server's message and leaves the stored name as it was, and a JSON parse
                    // error is only printed.
                    if (json.optString(CODE).equals(SUCCESS_CODE)) {
                        SpUtil spUtil = SpUtil.getSputil(getActivity());
                        // name is the trimmed value that was posted, so the stored name matches
                        // what the server accepted.
                        spUtil.saveUserName(name);
                        spUtil.comit();
                        ToastUtil.showMessage("修改成功");
                    } else {
                        toastServerMsg(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void updateGender(final String gender) {
        SpUtil spUtil = new SpUtil(this);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", spUtil.getUserId());
        builder.add("gender", gender);
        HttpClient.getInstance(this).postForm(ApiUrls.updateSexUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean serverNotNullResponse) {
                toastServerEx(serverNotNullResponse);
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.i("修改性别--", response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optString(CODE).equals(SUCCESS_CODE)) {
                        SpUtil spUtil = SpUtil.getSputil(getActivity());
                        spUtil.saveUserGender(gender);
                        spUtil.comit();
                        ToastUtil.showMessage("修改成功");
                        // Closing happens only on this success, so the screen stays open if the
                        // gender post fails, even when the nickname was saved.
                        finish();
                    } else {
                        toastServerMsg(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void showPhotoSelector(View v) {
        if (photoSelector == null) {
            photoSelector = new SelectCardPhoto(this);
        }
        // A new camera path is taken on each open, so a camera result is cropped from the file
        // meant for this attempt.
        headTempPath = MyApplication.getCameraImagePath();
        photoSelector.show(v, headTempPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results start nothing and leave headTempPath unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 27313 and 27314 match the startActivityForResult calls in onRequestPermissionsResult
            // below; 27315 is the crop step, whose result goes straight to the upload.
            case 27313: //相机
                // The camera was told to write to headTempPath, which was set in
                // showPhotoSelector, so that file is cropped.
                cropHeadImage(headTempPath);
                break;
            case 27314: //相册
                Uri selected = data.getData();
                // The album returns a Uri, which is turned into a file path so the same crop and
                // upload steps can read it.
                headTempPath = UriUtil.getImageAbsolutePath(this, selected);
                cropHeadImage(headTempPath);
                break;
            case 27315: //裁剪
                // At this point headTempPath holds the path cropPicture returned, so the cropped
                // file is what gets uploaded.
                uploadHead();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; a grant for request 111 opens the system picker
        // for any image type, and codes not listed go to the superclass.
        switch (requestCode) {
            case 111:
                if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){

                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");//选择图片
                    startActivityForResult(intent, 27314);
                }
                break;
            case 222://相机权限
                if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    String status = Environment.getExternalStorageState();
                    int currentapiVersion=Build.VERSION.SDK_INT;
                    //action 为 MediaStore.ACTION_IMAGE_CAPTURE
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    //判断存储卡是否可以用，可用进行存储
                    if (status.equals(Environment.MEDIA_MOUNTED)) {

                        if(currentapiVersion <24){
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(headTempPath)));
                            startActivityForResult(intent, 27313);
                        }else{
                            ContentValues contentValues = new ContentValues(1);
                            contentValues.put(MediaStore.Images.Media.DATA, new File(headTempPath).getAbsolutePath());
                            Uri uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, 27313);

                        }

                    } else {
                        // Without mounted external storage no camera intent is started.
                        Toast.makeText(this, "请确认已经插入SD卡!", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this,"很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 上传头像
     */
    private void uploadHead() {
        // The form carries the image file under headImage and the user id under userid; the
        // waiting dialog is shown only when the file exists.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Log.e("headTempPath==",headTempPath);
        File headImageFile = new File(headTempPath);
        if (headImageFile.exists()) {
            Log.e("headTempPath==",headImageFile.getName());
            RequestBody imageBody = RequestBody.create(
                    MediaType.parse("image/*"), headImageFile);
            builder.addFormDataPart("headImage", headImageFile.getName(),
                    imageBody);
            builder.addFormDataPart("userid", SpUtil.getSputil(this).getUserId());
            showWaitingDialog();
        }

        HttpClient.getInstance(this).postMultipart(ApiUrls.updateAvatarUrl, builder, new HttpClient.ResultCallback() {

            @Override
            public void onSuccess(String ret) {
                LogUtil.i("上传头像--", ret);
                dismissWaitingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(ret);
                    if (jsonObject.optString(CODE).equals(SUCCESS_CODE)) {
                        // The server returns a relative url and ApiUrls.resourceUrl is prefixed to
                        // it, so a url of a.jpg is saved, logged and loaded as resourceUrl
                        // followed by a.jpg; saving it lets UserDataActivity's onResume show the
                        // new head.
                        String path = jsonObject.optString("url");
                        SpUtil spUtil = SpUtil.getSputil(getActivity());
                        spUtil.saveHeadImgUrl(ApiUrls.resourceUrl + path);
                        LogUtil.i("头像地址--", ApiUrls.resourceUrl + path);
                        spUtil.comit();
                        ToastUtil.showMessage("头像上传成功");
                        ImageUtil.getInstance().loadImg(getActivity(), ApiUrls.resourceUrl + path, headImage, R.mipmap.head_default);
                    } else {
                        toastServerMsg(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply here also shows the generic server error, whereas the name
                    // and gender handlers only print it.
                    toastSerEx();
                }
            }

            @Override
            public void onFailure(IOException imageFile, boolean isNetNail) {
                // The boolean from the callback is passed on to toastServerEx, the same way the
                // name and gender requests do.
                toastServerEx(isNetNail);
                dismissWaitingDialog();
            }
        });
    }

    /**
     * 裁剪头像
     */
    private void cropHeadImage(String headTempPath) {
        // The returned path replaces the field, so when the crop result arrives in
        // onActivityResult the cropped file is uploaded, not the source image.
        this.headTempPath = photoSelector.cropPicture(headTempPath);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_head_layout: //头像
                showPhotoSelector(view);
                break;
            case R.id.user_sex_layout: //性别
                if (genderSelector == null) {
                    genderSelector = new SelectGender(this);
                }
                genderSelector.show(view, new SelectGender.OnGender() {
                    @Override
                    public void onSelectGender(String gender) {
                        // Any value other than 男 is shown as 女, so the label only ever holds one
                        // of these two strings.
                        if (gender.equals("男")) {
                            genderText.setText("男");
                        } else {
                            genderText.setText("女");
                        }
                    }
                });
                break;
        }
    }
}
