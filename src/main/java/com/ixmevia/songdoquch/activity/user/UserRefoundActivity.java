/*
 * Collects a refund request for one order item and uploads it with up to three photos. readExtras
 * takes the parcelled MerchantBeen, an optional order status and the type string, and the merchant
 * is shown through a one-item MerchantListAdapter. Tapping an image slot records the slot in
 * status and opens SelectCardPhoto. Camera or gallery results, reached through permission codes
 * 222 and 111, are cropped, and the crop result stores the file for that slot in photoFiles.
 * submitRefund checks that reason and explanation are filled, uploads a multipart form with the
 * photos, and on success broadcasts action:update_order.
 */
package com.ixmevia.songdoquch.activity.user;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.adapter.MerchantListAdapter;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.base.MyApplication;
import com.ixmevia.songdoquch.bean.MerchantBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.ImageUtils;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.utils.UriUtil;
import com.ixmevia.songdoquch.view.MyListView;
import com.ixmevia.songdoquch.view.SelectCardPhoto;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款
 */
public class UserRefoundActivity extends BaseActivity implements View.OnClickListener {

    MyListView orderList;
    TextView refundMoneyText;
    EditText reasonEdit;
    EditText explainEdit;
    ImageView image1, image2, image3;
    Button submitButton;

    SelectCardPhoto cardPhoto;
    String photoPath;
    MerchantListAdapter adapter;

    /**
     * Order item being refunded; its first goods entry supplies the trade number, the displayed
     * amount and the broadcast goods id.
     */
    MerchantBeen merchant;

    /**
     * Holds just this one merchant, so the list adapter shows a single row.
     */
    List<MerchantBeen> merchantList = new ArrayList<>();

    /**
     * From the "type" extra; it is sent as both type and goodsState.
     */
    String type;

    /**
     * Slot of the photo being picked: 0, 1 or 2 for image1 to image3. It is set on each tap before
     * the picker opens.
     */
    int status = 0;


    /**
     * Cropped photo per slot, keyed 1 to 3 (status plus one). Each slot holds at most one file,
     * and a new crop replaces the old one.
     */
    Map<Integer, File> photoFiles = new HashMap<>();
    /**
     * Order status from the "status" extra, 0 when absent, echoed back in the success broadcast.
     */
    int orderStatus = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState, int savedInstanceSate) {
        setContentView(R.layout.activity_user_refund);
        readExtras();
        initView();
    }

    private void readExtras() {
        Intent intent = getIntent();
        merchant = intent.getParcelableExtra("user_cart_sub");
        if (intent.hasExtra("status")) {
            orderStatus = intent.getIntExtra("status", 0);
        }
        type = intent.getStringExtra("type");
        merchantList.add(merchant);

    }

    private void initView() {
        initTitleBar();

        orderList = (MyListView) findViewById(R.id.user_exit_order_data);
        reasonEdit = (EditText) findViewById(R.id.user_exit_money_reason);
        explainEdit = (EditText) findViewById(R.id.user_exit_money_explan);
        image1 = (ImageView) findViewById(R.id.user_exit_money_iamge1);
        image2 = (ImageView) findViewById(R.id.user_exit_money_iamge2);
        image3 = (ImageView) findViewById(R.id.user_exit_money_iamge3);
        refundMoneyText = (TextView) findViewById(R.id.user_exit_money);
        submitButton = (Button) findViewById(R.id.login_button);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        setData();
    }

    private void setData() {
        adapter = new MerchantListAdapter(this);
        adapter.setData(merchantList);
        adapter.setType(1);
        orderList.setAdapter(adapter);

        if (merchant.userOrderGoodsBeens != null && merchant.userOrderGoodsBeens.size() > 0) {
            // The amount shown is the first goods item's goodsPrice multiplied by its
            // evaluateStatus.
            refundMoneyText.setText("￥" + merchant.userOrderGoodsBeens.get(0).goodsPrice * merchant.userOrderGoodsBeens.get(0).evaluateStatus);
        }


    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("申请退款");
        showBack();
    }

    private void submitRefund() {
        String reasonString = reasonEdit.getText().toString();
        String explainString = explainEdit.getText().toString();
        SpUtil spUtil = SpUtil.getSputil();

        // The request is sent only when both reason and explanation are non-empty; photos are
        // optional.
        if (TextUtils.isEmpty(reasonString)) {
            ToastUtil.showMessage("请输入退款原因");
            return;
        }
        if (TextUtils.isEmpty(explainString)) {
            ToastUtil.showMessage("请输入退款说明");
            return;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("userId", spUtil.getUserId());
        builder.addFormDataPart("type", type);
        // tradeNo is the first goods item's serialNo. The field is left out when the merchant has
        // no goods, and sent empty when merchant is null.
        if (merchant != null) {
            if (merchant.userOrderGoodsBeens != null && merchant.userOrderGoodsBeens.size() > 0) {
                builder.addFormDataPart("tradeNo", merchant.userOrderGoodsBeens.get(0).serialNo);
            }

        } else {
            builder.addFormDataPart("tradeNo", "");
        }

        builder.addFormDataPart("why", reasonString);
        builder.addFormDataPart("context", explainString);
        builder.addFormDataPart("goodsState", type);

        // Only files that still exist on disk are attached, each as a part named file. HashMap
        // iteration means the parts are not guaranteed to follow slot order.
        for (Map.Entry<Integer, File> entry : photoFiles.entrySet()) {
            File imgFile = entry.getValue();
            if (imgFile.exists()) {
                RequestBody bodyImg = RequestBody.create(MediaType.parse("image/*"), imgFile);
                builder.addFormDataPart("file", imgFile.getName(), bodyImg);
            }
        }

        showWaitingDialog();
        HttpClient.getInstance(this).postMultipart(ApiUrls.refundApplyUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String json) {

                LogUtil.i("退款或退货--", json);
                dismissWaitingDialog();
                try {
                    JSONObject j = new JSONObject(json);
                    if (j.optString(CODE).equals(SUCCESS_CODE)) {
                        if (type.equals("1")) {
                            ToastUtil.showMessage("申请成功");
                        } else {
                            ToastUtil.showMessage("申请成功");
                        }
                        // The broadcast carries goodsId only when the merchant has goods, plus the
                        // orderStatus read at start.
                        Intent intent = new Intent();
                        if (merchant.userOrderGoodsBeens != null && merchant.userOrderGoodsBeens.size() > 0) {
                            intent.putExtra("goodsId", merchant.userOrderGoodsBeens.get(0).goodsId);
                        }
                        intent.putExtra("status", orderStatus);
                        intent.setAction("action:update_order");
                        sendBroadcast(intent);
                    } else {
                        toastServerMsg(j);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toastSerEx();
                }
            }

            @Override
            public void onFailure(IOException e, boolean isNetError) {
                toastServerEx(isNetError);
                dismissWaitingDialog();
            }
        });
    }

    private void showPhotoPicker(View v) {
        if (cardPhoto == null) {
            cardPhoto = new SelectCardPhoto(this);
        }
        // A fresh camera path is taken on every tap; the camera permission branch later has the
        // capture written to it.
        photoPath = MyApplication.getCameraImagePath();
        cardPhoto.show(v, photoPath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // 222 is the camera permission. If it is granted and external storage is mounted, the
            // camera writes to photoPath and returns with request code 27313.
            case 222:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                        startActivityForResult(intent, 27313);
                    } else {
                        Toast.makeText(this, "请确认已经插入SD卡!",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(
                            this,
                            "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // 111 is the gallery permission. A grant opens the image picker with request code
            // 27314, and a denial does nothing here.
            case 111:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 27314);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the slot keeps its earlier photo.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            switch (requestCode) {
                // camera
                case 27313:
                    // Camera result: the capture is already at photoPath, so it goes straight to
                    // cropping.
                    cropPhoto(photoPath);
                    break;
                // gallery
                case 27314:
                    // Gallery result: the chosen content Uri is first resolved to an absolute file
                    // path.
                    photoPath = UriUtil.getImageAbsolutePath(this, data.getData());
                    cropPhoto(photoPath);
                    break;
                // crop
                case 27315:
                    // Crop result: photoPath now holds the path returned by cropPicture. It is
                    // decoded for the preview and stored under the slot chosen by status.
                    bitmap = ImageUtils.getBitmapByPath(photoPath, this);
                    switch (status) {
                        case 0:
                            image1.setImageBitmap(bitmap);
                            File file1 = new File(photoPath);
                            photoFiles.remove(1);
                            photoFiles.put(1, file1);
                            break;
                        case 1:
                            image2.setImageBitmap(bitmap);
                            File file2 = new File(photoPath);
                            photoFiles.remove(2);
                            photoFiles.put(2, file2);
                            break;
                        case 2:
                            image3.setImageBitmap(bitmap);
                            File file3 = new File(photoPath);
                            photoFiles.remove(3);
                            photoFiles.put(3, file3);
                            break;
                    }
                    break;
            }
        }
    }


    private void cropPhoto(String path) {
        // Replaces photoPath with the path cropPicture returns, which the 27315 branch reads
        // later. cardPhoto must already exist, and showPhotoPicker creates it before any pick.
        photoPath = cardPhoto.cropPicture(path);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_exit_money_iamge1:
                status = 0;
                showPhotoPicker(view);
                break;
            case R.id.user_exit_money_iamge2:
                status = 1;
                showPhotoPicker(view);
                break;
            case R.id.user_exit_money_iamge3:
                status = 2;
                showPhotoPicker(view);
                break;
            case R.id.login_button:
                submitRefund();
                break;
        }
    }
}
