/*
 * Sends POST requests through one shared OkHttp client and passes each outcome to a ResultCallback
 * on the calling thread. On each call, getInstance rebuilds the static client whenever the login
 * flag from SpUtil differs from loggedIn. That way logged-in requests carry cookies and others
 * send none. Both post methods check connectivity and enqueue the call. They relay the
 * worker-thread result through a Handler as message 0 for an IOException, 1 for body text or 2 for
 * no network. Posting uses the static client that getInstance sets up, so get the instance first.
 */
package com.ixmevia.songdoquch.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.ixmevia.songdoquch.base.MyApplication;
import com.ixmevia.songdoquch.utils.CommUtil;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
    /**
     * Used for the connectivity check. getInstance overwrites it on every call, so it is the
     * context the most recent caller passed.
     */
    private Context context = MyApplication.getInstance();
    private static String formContentType = "application/x-www-form-urlencoded";
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created in the constructor and saved through SharedPreferences, so cookies outlive the
     * process. Only the logged-in client uses it.
     */
    public static ClearableCookieJar cookieJar;
    private static String contentTypeHeader = "Content-Type";
    private static OkHttpClient client;
    /**
     * Records which client variant configureClient built last, so getInstance rebuilds only when
     * the login state changes.
     */
    private static boolean loggedIn;
    /**
     * volatile, so the unlocked null check in getInstance sees a fully constructed instance.
     */
    private static volatile HttpClient instance;

    /**
     * onFailure gets the IOException with isIoError true when the request or the body read failed.
     * It gets null with false when there was no network.
     */
    public interface ResultCallback {
        void onSuccess(String result);

        void onFailure(IOException e, boolean isIoError);
    }

    /**
     * Builds the cookie jar that configureClient(true) needs; getInstance constructs the instance
     * before it configures the client.
     */
    private HttpClient(Context context) {
        cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
    }


    /**
     * Double-checked locking creates the instance once, always from the application context. A
     * null context falls back to the application.
     */
    public static HttpClient getInstance(Context context) {
        if (context == null) {
            context = MyApplication.getInstance();
        }
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient(MyApplication.getInstance());
                    if (SpUtil.getSputil(context).getIsLogin()) {
                        configureClient(true, context);
                    } else {
                        configureClient(false, context);
                    }
                }
            }

        }
        instance.context = context;
        // Rebuild the client when the login state no longer matches its cookie handling
        if (SpUtil.getSputil(context).getIsLogin()) {
            if (!loggedIn) {
                configureClient(true, context);
                LogUtil.i("client-isLo--", loggedIn + "--");
            }
        } else {
            if (loggedIn) {
                configureClient(false, context);
                LogUtil.i("client-isLo--", loggedIn + "--");
            }
        }
        return instance;
    }

    /**
     * Each call replaces the static client with a new one using read 100 s, write 60 s and connect
     * 50 s timeouts. Only the cookie handling differs, and loggedIn is set to match.
     */
    public static void configureClient(boolean isLogin, Context context) {
        if (isLogin) {
            client = new OkHttpClient().newBuilder()
                    .readTimeout(100, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(50, TimeUnit.SECONDS)
                    .cookieJar(cookieJar)
                    .build();
            loggedIn = true;
        } else {
            // NO_COOKIES neither stores received cookies nor sends any, so a logged-out client
            // keeps no session.
            client = new OkHttpClient().newBuilder()
                    .readTimeout(100, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(50, TimeUnit.SECONDS)
                    .cookieJar(CookieJar.NO_COOKIES)
                    .build();
            loggedIn = false;
        }
    }

    /**
     * The Handler is built on the caller's thread Looper, so call this from a thread that has one,
     * such as the main thread; the callbacks then run there.
     */
    public void postForm(String url, FormBody.Builder builder, final ResultCallback callback) {
        final Handler handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        IOException e = (IOException) msg.obj;
                        if (callback != null) {
                            callback.onFailure(e, true);

                        }
                    }
                    break;
                    case 1: {
                        String result = (String) msg.obj;
                        if (callback != null) {
                            callback.onSuccess(result);
                        }

                        try {
                            new JSONObject(result);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case 2:
                        if (callback != null) {
                            callback.onFailure(null, false);

                        }
                        break;
                }
                return false;
            }
        });
        // Without a network, nothing is sent and message 2 is queued. onFailure(null, false)
        // therefore runs on a later pass of the Looper, after this method has returned.
        if (!CommUtil.isNetWork(context)) {
            ToastUtil.showMessage("当前无网络连接");
            handler.sendEmptyMessage(2);
            return;
        }
        Request request;
        // A null builder still posts, with an empty form body. The Content-Type header is set
        // explicitly in both branches.
        if (builder == null) {
            FormBody body = new FormBody.Builder().build();
            request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .header(contentTypeHeader, formContentType)
                    .build();
        } else {
            FormBody formBody = builder.build();
            request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .header(contentTypeHeader, formContentType)
                    .build();
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 0;
                message.obj = e;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response == null) {
                    return;
                }
                Message message = new Message();
                try {
                    // string() reads the whole body and closes it. The status code is not checked,
                    // so an error page's body also arrives as message 1 and reaches onSuccess.
                    message.obj = response.body().string();
                    message.what = 1;
                } catch (IOException e) {
                    message.what = 0;
                    message.obj = e;
                }
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Has the same Looper requirement and message codes as postForm. The result goes to the
     * callback without any JSON check.
     */
    public void postMultipart(String url, MultipartBody.Builder builder, final ResultCallback callback) {

        final Handler handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        IOException e = (IOException) msg.obj;
                        if (callback != null) {
                            callback.onFailure(e, true);

                        }

                    }
                    break;
                    case 1: {
                        String result = (String) msg.obj;
                        if (callback != null) {
                            callback.onSuccess(result);

                        }

                    }
                    break;
                    case 2:
                        if (callback != null) {
                            callback.onFailure(null, false);

                        }
                        break;
                }
                return false;
            }

        });
        if (!CommUtil.isNetWork(context)) {
            ToastUtil.showMessage("当前无网络连接");
            handler.sendEmptyMessage(2);
            return;
        }
        RequestBody multipartBody;
        if (builder == null) {
            // A multipart body needs a part, so no builder posts an empty form as postForm does.
            multipartBody = new FormBody.Builder().build();
        } else {
            multipartBody = builder.build();
        }
        // enctype is sent as an ordinary header. OkHttp takes Content-Type from the body, which
        // for a multipart builder includes its boundary.
        Request request = new Request.Builder()
                .url(url)
                .header("enctype", "multipart/form-data")
                .post(multipartBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 0;
                message.obj = e;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                Message message = new Message();
                try {
                    message.obj = response.body().string();
                    message.what = 1;
                } catch (IOException e) {
                    message.what = 0;
                    message.obj = e;
                }
                handler.sendMessage(message);
            }
        });
    }
}
