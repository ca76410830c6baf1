/*
 * Sends every server call through post, which builds a form from name and value pairs, sends it as
 * a POST and reads the JSON reply. The client, parser and main-thread handler are shared by all
 * calls. Each listener receives exactly one callback: onSuccess with the data element parsed to
 * the call's type, or onError with the server's code and msg, or with CODE_REQUEST_FAIL when the
 * network or parsing fails. Callers must call getInstance only; the calls can be made from any
 * thread.
 */
package com.zalvelio.www.livingsence.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.yxy.lib.base.app.LibApplication;
import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.http.bean.DeviceInfo;
import com.zalvelio.www.livingsence.http.bean.HistoryDetail;
import com.zalvelio.www.livingsence.http.bean.ResetPwdResult;
import com.zalvelio.www.livingsence.http.bean.UserInfo;
import com.zalvelio.www.livingsence.http.bean.WeatherDetail;
import com.zalvelio.www.livingsence.http.bean.WeatherForecast;
import com.zalvelio.www.livingsence.http.bean.city.TimeZoneInfo;
import com.zalvelio.www.livingsence.utils.SPUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Every server call. Each is a form POST to the base URL (string resource server_base_url) plus
 * the call's name; the reply is {"code": 0, "msg": "", "data": ...}, where a code other than 0 is
 * an error. The device token and the bound MAC come from SPUtils for the calls that take neither.
 * Results are delivered on the main thread.
 */
public class InterfaceFactory {
    private static final InterfaceFactory INSTANCE = new InterfaceFactory();
    /** The code for network failures and unreadable replies. */
    private static final int CODE_REQUEST_FAIL = -100;

    /**
     * One OkHttpClient is shared by all calls so that they reuse its connection pool and threads.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    /**
     * OkHttp calls back on its own threads, so every listener call is posted through this handler
     * to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static InterfaceFactory getInstance() {
        return INSTANCE;
    }

    public interface OnResultListener<T> {
        void onSuccess(T result);

        void onError(int code, String msg);
    }

    public void getWeatherDetail(OnResultListener<WeatherDetail> listener) {
        post("weather/detail", WeatherDetail.class, listener, "token", SPUtils.getUserToken(context()));
    }

    public void getWeatherForecast(OnResultListener<WeatherForecast> listener) {
        post("weather/forecast", WeatherForecast.class, listener, "token", SPUtils.getUserToken(context()));
    }

    public void getWeatherRecord(OnResultListener<List<HistoryDetail>> listener) {
        // A TypeToken is needed because a plain class literal loses the element type of List, and
        // Gson would then build maps instead of HistoryDetail objects.
        post("weather/record", new TypeToken<List<HistoryDetail>>() {}.getType(), listener,
                "token", SPUtils.getUserToken(context()));
    }

    public void getTimeZone(double lat, double lng, String timestamp, OnResultListener<TimeZoneInfo> listener) {
        post("timezone", TimeZoneInfo.class, listener, "lat", String.valueOf(lat), "lng", String.valueOf(lng),
                "timestamp", timestamp);
    }

    public void setDeviceInfo(Context context, String country, String city, String zoneId, double zoneHours,
                              double lng, double lat, OnResultListener<Boolean> listener) {
        // BigDecimal turns 8.0 into "8" and 5.50 into "5.5"; String.valueOf would give "8.0". The
        // token and MAC are read from the context passed in, not from the application.
        post("device/info", Boolean.class, listener, "token", SPUtils.getUserToken(context),
                "mac", SPUtils.getBindedDevice(context), "country", country, "city", city, "zone_id", zoneId,
                "zone_hours", BigDecimal.valueOf(zoneHours).stripTrailingZeros().toPlainString(), "lng", String.valueOf(lng), "lat", String.valueOf(lat));
    }

    public void getToken(String mac, OnResultListener<DeviceInfo> listener) {
        post("device/token", DeviceInfo.class, listener, "mac", mac);
    }

    public void bindDevice(String userToken, String deviceToken, OnResultListener<ResetPwdResult> listener) {
        post("device/bind", ResetPwdResult.class, listener, "user_token", userToken, "token", deviceToken);
    }

    public void getDevice(String userToken, OnResultListener<List<DeviceInfo>> listener) {
        post("device/list", new TypeToken<List<DeviceInfo>>() {}.getType(), listener, "user_token", userToken);
    }

    public void resetPwd(String account, String pwd, OnResultListener<ResetPwdResult> listener) {
        post("account/reset", ResetPwdResult.class, listener, "account", account, "pwd", pwd);
    }

    public void login(String account, String pwd, OnResultListener<UserInfo> listener) {
        post("account/login", UserInfo.class, listener, "account", account, "pwd", pwd);
    }

    public void reg(String account, String pwd, String app, OnResultListener<ResetPwdResult> listener) {
        post("account/reg", ResetPwdResult.class, listener, "account", account, "pwd", pwd, "app", app);
    }

    private static Context context() {
        return LibApplication.getApplication();
    }

    /** params are name, value pairs; null values are left out. */
    private <T> void post(String path, final Type type, final OnResultListener<T> listener, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        // params must hold an even number of entries, as name then value; a null value leaves its
        // pair out, so an unbound MAC sends no mac field.
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) form.add(params[i], params[i + 1]);
        }
        // The path is appended with no separator, so the base URL string must end where the path
        // can follow directly.
        Request request = new Request.Builder().url(context().getString(R.string.server_base_url) + path)
                .post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The exception's message can be null and is passed on as it is.
                mainHandler.post(() -> listener.onError(CODE_REQUEST_FAIL, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The HTTP status is not checked; any body that isn't this JSON shape, such as
                    // an error page, throws and ends up in the catch below.
                    JsonObject reply = gson.fromJson(response.body().string(), JsonObject.class);
                    int code = reply.get("code").getAsInt();
                    if (code != 0) {
                        // A reply with code 3 and no msg reaches onError as (3, "").
                        String msg = reply.has("msg") ? reply.get("msg").getAsString() : "";
                        mainHandler.post(() -> listener.onError(code, msg));
                        return;
                    }
                    // If data is missing or JSON null, Gson returns null and onSuccess receives
                    // null.
                    T data = gson.fromJson(reply.get("data"), type);
                    mainHandler.post(() -> listener.onSuccess(data));
                } catch (Exception e) {
                    // String.valueOf turns a null message into the text "null" rather than passing
                    // null.
                    mainHandler.post(() -> listener.onError(CODE_REQUEST_FAIL, String.valueOf(e.getMessage())));
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early return for an error code.
                    response.close();
                }
            }
        });
    }
}
