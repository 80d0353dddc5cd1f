/*
 * Lets the user choose a new avatar and uploads it to the server. A click on the head image opens
 * a photo selector and keeps a fresh camera file path in imagePath. The camera permission callback
 * starts a capture into that path. onActivityResult then either hands the picture to cropImage or
 * calls uploadHeadImage. The upload posts the file with the stored user id, and on a success code
 * it saves the returned address in SpUtil and shows the picture in the head image.
 */
package com.ixmevia.songdoquch.activity.register;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfectActivity extends BaseActivity implements View.OnClickListener {
    CircleImageView headImageView;
    LinearLayout payLayout;
    EditText nicknameEdit, emailEdit, bankEdit;
    Button confirmButton;
    SelectCardPhoto photoSelector;
    /**
     * Path of the picture being handled. It is set by showPhotoSelector, replaced by a gallery
     * result, and read by the capture request and by uploadHeadImage, so it must be set before
     * either of those runs.
     */
    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState, int flagOfLoadData) {
        setContentView(R.layout.activity_perfect);
        initView();
    }

    private void initView() {
        initTitleBar();

        headImageView = (CircleImageView) findViewById(R.id.perfect_user_head);
        nicknameEdit = (EditText) findViewById(R.id.perfect_user_nickname);
        emailEdit = (EditText) findViewById(R.id.perfect_user_email);
        payLayout = (LinearLayout) findViewById(R.id.perfect_user_zhifu);
        confirmButton = (Button) findViewById(R.id.perfect_user_confrim);
        bankEdit = (EditText) findViewById(R.id.perfect_user_bank);

        headImageView.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("");
        showBack();
    }

    /**
     * 显示头像选择器
     */
    private void showPhotoSelector(final View view) {
        // The selector is built on first use and reused on later clicks, while imagePath is
        // refreshed on every click.
        if (photoSelector == null) {
            photoSelector = new SelectCardPhoto(this);
        }
        imagePath = MyApplication.getCameraImagePath();
        photoSelector.show(view, imagePath);
    }

    /**
     * 图片选择回调结果处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick returns here without changing imagePath or uploading
        // anything.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Result of the capture started in onRequestPermissionsResult: the camera wrote its
            // picture to imagePath, so the file Uri is built from that path.
            case 27313: {
                if (photoSelector.needCrop(imagePath)) {
                    cropImage(Uri.fromFile(new File(imagePath)));
                    break;
                }
                /******保存图片*********/
                uploadHeadImage();
                break;
            }
            case 27314: {
                // This result carries a content Uri in data, which is resolved to a file path so
                // that needCrop and uploadHeadImage, which both read imagePath, see the chosen
                // picture.
                Uri uri = data.getData();
                imagePath = UriUtil.getImageAbsolutePath(this, uri);
                if (photoSelector.needCrop(imagePath)) {
                    cropImage(uri);
                    break;
                }
                uploadHeadImage();
                break;
            }
            // Uploads the file at imagePath as it stands, with no crop check.
            case 27315: {
                uploadHeadImage();
            }
        }
    }

    private void cropImage(Uri uri) {
    }

    /**
     * 权限申请回调处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 222:
                //用户同意权限后调用相机操作
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // If external storage is not mounted, the capture is not started and the user
                    // is asked to insert an SD card.
                    if (!Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        Toast.makeText(this, "请确认已经插入SD卡!",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intentFromCapture = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The capture target is the file at imagePath, which is why the 27313 result
                    // reads the picture from that path rather than from the returned Intent.
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
                    startActivityForResult(intentFromCapture,
                            27313);
                } else {
                    Toast.makeText(this, "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 上传图片到服务器
     */
    private void uploadHeadImage() {
        // Builds a form-type multipart body with the image file under "headImage" and the stored
        // user id under "userid". The waiting dialog shown below is dismissed in both callbacks.
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        final File file = new File(imagePath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        builder.addFormDataPart("headImage", file.getName(), fileBody);
        builder.addFormDataPart("userid", SpUtil.getSputil(this).getUserId());
        showWaitingDialog();
        HttpClient.getInstance(this).postMultipart(ApiUrls.updateAvatarUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isNetError) {
                toastServerEx(isNetError);
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.i("上传头像--", result);
                dismissWaitingDialog();
                try {
                    JSONObject json = new JSONObject(result);
                    // On a success code, the relative path in "url" is prefixed with
                    // ApiUrls.resourceUrl, saved and committed in SpUtil, then loaded into the
                    // head image with head_default as the placeholder.
                    if (json.optString(CODE).equals(SUCCESS_CODE)) {
                        String urlended = json.optString("url");
                        SpUtil sputil = SpUtil.getSputil(getActivity());
                        sputil.saveHeadImgUrl(ApiUrls.resourceUrl + urlended);
                        LogUtil.i("头像地址--", ApiUrls.resourceUrl + urlended);
                        sputil.comit();
                        ToastUtil.showMessage("头像上传成功");
                        ImageUtil.getInstance().loadImg(getActivity(), ApiUrls.resourceUrl + urlended, headImageView, R.mipmap.head_default);
                    } else {
                        toastServerMsg(json);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is logged and reported through toastSerEx.
                    e.printStackTrace();
                    toastSerEx();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Opens the photo selector, passing the clicked head image as the view given to show.
        switch (v.getId()) {
            case R.id.perfect_user_head:
                showPhotoSelector(v);
                break;
        }
    }
}
