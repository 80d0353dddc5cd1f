/*
 * Shows the user's shipping addresses and lets each row make itself the default, open the edit
 * screen, or delete the address after a confirmation dialog. setData stores the caller's list by
 * reference, and the adapter changes it in place. The default toggle rewrites isDefaultAddress on
 * every entry, and a successful delete removes the entry; both then call notifyDataSetChanged.
 * Deletion posts the user id and the address id to the server. The row is dropped only when the
 * reply's code equals "200"; otherwise the server's rmsg text is shown as a toast. Row views are
 * recycled through an AddressHolder kept in the view's tag.
 */
package com.ixmevia.songdoquch.activity.user.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.UserEditAddressActivity;
import com.ixmevia.songdoquch.activity.user.been.UserAddressBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends BaseAdapter {
    /**
     * JSON key and value names used by deleteAddress when it reads the server's reply.
     */
    public static String CODE = "code";
    public static String RMSG = "rmsg";
    public static String SUCCESS = "success";
    public static String SUCCESS_CODE = "200";
    private Context context;

    private List<UserAddressBeen> list;

    public AddressAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<UserAddressBeen> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift by one for the rows after a deleted entry.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddressHolder holder = null;
        if (convertView == null) {
            convertView = KUIUtils.inflate(context, R.layout.item_user_address);
            holder = new AddressHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AddressHolder) convertView.getTag();
        }
        final UserAddressBeen been = list.get(position);
        holder.nameText.setText(been.receiver);
        // Address and region are joined with no separator between them.
        holder.addrText.setText(been.address + been.region);
        holder.phoneText.setText(been.phoneNo);
        // isDefaultAddress holds the string "1" for the default address and "0" otherwise, and it
        // must not be null here. The default row gets the checked icon and a blue label, the
        // others the unchecked icon and a black label.
        if (been.isDefaultAddress.equals("1")) {
            holder.checkImage.setImageResource(R.mipmap.user_cart_on);
            holder.modifyText.setTextColor(context.getResources().getColor(R.color.blue02));
        } else {
            holder.checkImage.setImageResource(R.mipmap.user_cart_off);
            holder.modifyText.setTextColor(context.getResources().getColor(R.color.black));
        }

        // A new listener is set on each bind, so a recycled row captures its current position and
        // entry. Only the in-memory flags change here, and no request is sent. With three entries
        // where row 0 is the default, tapping row 2 sets the flags to "0", "0", "1". Tapping the
        // row that is already the default does nothing.
        holder.modifyAddrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!been.isDefaultAddress.equals("1")) {//之前的为0则改为1
                    for (int i = 0; i < list.size(); i++) {
                        UserAddressBeen b = list.get(i);
                        if (position == i) {
                            b.isDefaultAddress = "1";
                        } else {//其它的设置为非默认地址
                            b.isDefaultAddress = "0";
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        });

        holder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserEditAddressActivity.class);
                // The whole entry travels as an extra, so UserAddressBeen must be Serializable or
                // Parcelable for this putExtra call to compile.
                intent.putExtra("user_address", been);
                context.startActivity(intent);
            }
        });

        holder.clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming calls deleteAddress; cancelling only dismisses the dialog and leaves
                // the list untouched.
                KUIUtils.createAlertDialog(context, "删除收货地址", "确定要删除收货地址?", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAddress(been);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        return convertView;
    }

    /**
     * Sends the delete request for one entry. The list is changed only in the success callback,
     * after the server confirms.
     */
    private void deleteAddress(final UserAddressBeen been) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", SpUtil.getSputil().getUserId());
        builder.add("addressId", been.addressId);

        HttpClient.getInstance(context).postForm(ApiUrls.deleteAddressUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("删除收货地址 ===== ", response);
                try {
                    JSONObject json = new JSONObject(response);
                    // opt returns the raw JSON value, so the code has to arrive as the string
                    // "200". A numeric 200 fails equals, and the rmsg branch runs instead.
                    if (json.opt(CODE).equals(SUCCESS_CODE)) {
                        ToastUtil.showOnceMessage(context.getResources().getString(R.string.delete_success));
                        // Removes the same bean object captured at bind time from the shared list,
                        // then redraws so the row disappears.
                        list.remove(been);
                        notifyDataSetChanged();
                    } else {
                        ToastUtil.showOnceMessage(json.optString(RMSG));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed, so the list stays unchanged and no toast
                    // appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e, boolean isNetworkError) {
                // Every transport failure shows the same server-unreachable message, whatever
                // isNetworkError says.
                ToastUtil.showOnceMessage(context.getResources().getString(R.string.not_connect_service));//服务器异常

            }
        });
    }

    /**
     * Holds the row's child views, looked up once when the row is first inflated.
     */
    static class AddressHolder {
        TextView nameText;
        TextView addrText;
        TextView phoneText;
        TextView editLayout;
        TextView modifyText;
        TextView clearLayout;
        ImageView checkImage;
        LinearLayout modifyAddrLayout;

        AddressHolder(View view) {
            ButterKnife.inject(this, view);
            if (view != null) {
                nameText = (TextView) view.findViewById(R.id.user_name_text);
                addrText = (TextView) view.findViewById(R.id.user_addr_text);
                phoneText = (TextView) view.findViewById(R.id.user_phone_text);
                editLayout = (TextView) view.findViewById(R.id.user_edit_layout);
                clearLayout = (TextView) view.findViewById(R.id.user_addr_clear_layout);
                checkImage = (ImageView) view.findViewById(R.id.user_addr_check);
                modifyAddrLayout = (LinearLayout) view.findViewById(R.id.user_modify_addr);

                modifyText = (TextView) view.findViewById(R.id.user_modify_text);

            }
        }
    }
}
