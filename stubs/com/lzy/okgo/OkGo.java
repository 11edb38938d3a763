/*
 * Stand-in for OkGo 3.x (com.lzy.okgo:okgo), which no registry serves: a small working replacement
 * over OkHttp 3. Only the members the app calls: getInstance, get, cancelTag and the fields the
 * application sets (context, okHttpClient, mRetryCount).
 */
package com.lzy.okgo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    public Context context;
    public OkHttpClient okHttpClient;
    public int mRetryCount;

    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final Map<Call, Object> calls = new ConcurrentHashMap<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) okHttpClient = new OkHttpClient();
        return okHttpClient;
    }

    public Handler getDelivery() {
        return delivery;
    }

    public void addCall(Call call, Object tag) {
        calls.put(call, tag == null ? call : tag);
    }

    public void removeCall(Call call) {
        calls.remove(call);
    }

    /** Cancels every running request started with this tag. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Iterator<Map.Entry<Call, Object>> it = calls.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Call, Object> e = it.next();
            if (tag.equals(e.getValue())) {
                e.getKey().cancel();
                it.remove();
            }
        }
    }
}
