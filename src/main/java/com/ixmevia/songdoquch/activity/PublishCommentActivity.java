/*
 * Lets the user write a review of one ordered item, rate it on three bars, attach up to three
 * photos and post it all as one multipart form. Clicking a photo slot stores the slot index in
 * status and opens a picker. Camera or gallery results are cropped, and the cropped file lands in
 * photoFiles under key status+1, so status must not change between the click and the crop result.
 * The three rating listeners copy into score fields that submitComment reads. On a success code
 * the activity broadcasts an order update, returns isComment=true to its caller and finishes.
 */
package com.ixmevia.songdoquch.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.base.MyApplication;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.ImageUtils;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.utils.UriUtil;
import com.ixmevia.songdoquch.view.SelectCardPhoto;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表评论
 */

public class PublishCommentActivity extends BaseActivity implements View.OnClickListener {

   EditText commentEdit;

   TextView completeButton;

   RatingBar describeRating;

   RatingBar logisticsRating;
    RatingBar serviceRating;

   ImageView commentImage1;
   ImageView commentImage2;
   ImageView commentImage3;
    //存放评论图片的数组下标
    int status = 0;

    //默认评分
    float describeScore = 0;
    float logisticsScore = 0;
    float serviceScore = 0;

    //拍照的相片的路径点
    SelectCardPhoto cardPhoto;
    String photoPath;
    /**
     * Maps a photo slot key (1 to 3, one per image view) to its cropped file; a new crop for the
     * same slot replaces the old file, so at most three files are uploaded.
     */
    Map<Integer,File> photoFiles = new HashMap<>();


   /**
    * Replaced in loadIntentExtras by the "goods_detail" parcelable; its goodsId and serialNo go
    * into the form, and goodsId also goes into the update broadcast.
    */
   UserOrderGoodsBeen userOrderGoodsBeen = new UserOrderGoodsBeen();

    /**
     * Taken from the "status" extra, 0 if absent, and only echoed back as "status" in the update
     * broadcast.
     */
    int type = 0;

    /**
     * Set to true only after a successful post, just before it is returned to the caller as
     * isComment.
     */
    boolean commentPublished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState, int oldState) {
        setContentView(R.layout.activity_publish_comment2);

        // Extras are read before initView, so type and userOrderGoodsBeen are already set when
        // submitComment later reads them.
        loadIntentExtras();
        setStatus(0);

        showBack();
        initView();
    }

    private void loadIntentExtras() {
        Intent extras = getIntent();
        if (extras.hasExtra("status")){
            type = extras.getIntExtra("status",0);
        }
        userOrderGoodsBeen = extras.getParcelableExtra("goods_detail");
    }

    private void initView() {

        completeButton = (TextView) findViewById(R.id.title_complte);
        completeButton.setOnClickListener(this);

        describeRating =  (RatingBar) findViewById(R.id.publish_describe_tv);
        serviceRating = (RatingBar) findViewById(R.id.publish_service);
        logisticsRating = (RatingBar) findViewById(R.id.publish_logistics);

        commentEdit = (EditText) findViewById(R.id.publish_edit);

        commentImage1 = (ImageView) findViewById(R.id.publish_comment_iamge1);
        commentImage2 = (ImageView) findViewById(R.id.publish_comment_iamge2);
        commentImage3 = (ImageView) findViewById(R.id.publish_comment_iamge3);

        commentImage1.setOnClickListener(this);
        commentImage2.setOnClickListener(this);
        commentImage3.setOnClickListener(this);

        // Each listener mirrors its bar into a score field; the field changes only when the bar
        // reports a change, so a bar the user never touches is sent as 0.0 whatever it first
        // shows.
        describeRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                describeScore = v;
            }
        });

        serviceRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                serviceScore = v;
            }
        });

        logisticsRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                logisticsScore = v;
            }
        });


    }

    private void showPhotoPicker(View view) {
        // One SelectCardPhoto is created on first use and reused; cropPhoto calls into it, so a
        // photo result can only be handled after the picker has been shown.
        if (cardPhoto == null) {
            cardPhoto = new SelectCardPhoto(this);
        }
        // photoPath is set again on each open; the camera branch of onRequestPermissionsResult
        // writes the capture to this path.
        photoPath = MyApplication.getCameraImagePath();
        cardPhoto.show(view, photoPath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 222 is for the camera and 111 for the gallery; any other code goes to the
        // base class.
        switch (requestCode) {
            case 222: // 相机权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Capture needs mounted external storage because the photo is written to the
                    // file at photoPath through EXTRA_OUTPUT; otherwise a toast asks for an SD
                    // card.
                    String state = Environment.getExternalStorageState();
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                        startActivityForResult(getImageByCamera, 27313);
                    } else {
                        Toast.makeText(this, "请确认已经插入SD卡!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。",Toast.LENGTH_SHORT).show();
                }
                break;
            case 111: // 相册权限
                // A refused gallery permission ends without a message, unlike the camera branch,
                // which shows a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent getImage = new Intent(Intent.ACTION_PICK);
                    getImage.setType("image/*");
                    startActivityForResult(getImage, 27314);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the slot keeps its previous image and file.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 27313: // 拍照
                    // The camera has already written to photoPath, so that path is cropped
                    // directly.
                    cropPhoto(photoPath);
                    break;
                case 27314: // 相册
                    // A gallery pick comes back as a URI, which is turned into an absolute file
                    // path before cropping.
                    photoPath = UriUtil.getImageAbsolutePath(this, data.getData());
                    cropPhoto(photoPath);
                    break;
                case 27315: // 裁剪
                    // photoPath now holds the path returned by cropPicture, so the bitmap and the
                    // stored file are the cropped image; status, set by the last click, picks the
                    // slot, e.g. status 1 fills commentImage2 and key 2.
                    Bitmap bitmap = ImageUtils.getBitmapByPath(photoPath, this);
                    switch (status){
                        case 0:
                            commentImage1.setImageBitmap(bitmap);
                            File file = new File(photoPath);
                            photoFiles.remove(1);
                            photoFiles.put(1,file);
                            break;
                        case 1:
                            commentImage2.setImageBitmap(bitmap);
                            File file2 = new File(photoPath);
                            photoFiles.remove(2);
                            photoFiles.put(2,file2);
                            break;
                        case 2:
                            commentImage3.setImageBitmap(bitmap);
                            File file3 = new File(photoPath);
                            photoFiles.remove(3);
                            photoFiles.put(3,file3);
                            break;
                    }

                    break;
            }
        }
    }

    private void cropPhoto(String path) {
        // Replaces photoPath with the path returned by cropPicture; the 27315 case later reads
        // that new path.
        photoPath = cardPhoto.cropPicture(path);
    }

    private void submitComment() {
        SpUtil spUtil = SpUtil.getSputil();
        String string = commentEdit.getText().toString();

        // Only the text is required; ratings and photos are not, so a comment with no photos and
        // all scores at 0.0 can still be sent.
        if (TextUtils.isEmpty(string)){
            ToastUtil.showMessage("请输入评论内容");
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("userId",spUtil.getUserId());
        builder.addFormDataPart("goodsId",userOrderGoodsBeen.goodsId);
        builder.addFormDataPart("tradeNo",userOrderGoodsBeen.serialNo);
        builder.addFormDataPart("context",string);
        // Scores are sent as Java float strings, e.g. 4.5 gives "4.5" and an untouched bar gives
        // "0.0".
        builder.addFormDataPart("score",describeScore+"");
        builder.addFormDataPart("logisticsScore",logisticsScore+"");
        builder.addFormDataPart("customerServiceScore",serviceScore+"");
        // Every photo uses the same part name "file"; a slot whose file no longer exists on disk
        // is skipped, and the upload goes ahead with the others.
        for (Map.Entry<Integer,File> photo:photoFiles.entrySet()){
            File file1 = photo.getValue();
           if (file1.exists()){
               RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file1);
               builder.addFormDataPart("file",file1.getName(),requestBody);
           }
        }
        showWaitingDialog();
        // Every callback path dismisses the waiting dialog; on success it is dismissed before the
        // response is parsed.
        HttpClient.getInstance(this).postMultipart(ApiUrls.addEvaluationUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean connected) {
                toastServerEx(connected);
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.i("评论--",data);
                dismissWaitingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.optString(BaseActivity.CODE).equals(BaseActivity.SUCCESS_CODE)){
                        ToastUtil.showMessage("评论成功");
                        // The broadcast with action "action:update_order" carries goodsId and the
                        // incoming status for any registered receiver; the isComment result is set
                        // before finish so the caller receives it.
                        Intent intent = new Intent();
                        intent.putExtra("goodsId",userOrderGoodsBeen.goodsId);
                        intent.putExtra("status",type);
                        intent.setAction("action:update_order");
                        sendBroadcast(intent);
                        commentPublished = true;
                        Intent output = new Intent();
                        output.putExtra("isComment",commentPublished);
                        setResult(RESULT_OK,output);
                        finish();

                    }else {
                        // A non-success code shows the server's message and leaves the screen open
                        // for another try.
                        toastServerMsg(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparseable response shows a generic server error, and the activity stays
                    // open.
                    toastSerEx();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each photo click stores its slot index, 0 to 2, in status before the picker opens;
        // onActivityResult uses it to place the cropped image.
        switch (v.getId()){
            case R.id.publish_comment_iamge1:
                status = 0;
                showPhotoPicker(v);
                break;
            case R.id.publish_comment_iamge2:
                status = 1;
                showPhotoPicker(v);
                break;
            case R.id.publish_comment_iamge3:
                status = 2;
                showPhotoPicker(v);
                break;
            case R.id.title_complte:
                submitComment();
                break;
        }
    }


}
