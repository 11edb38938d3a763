/*
 * Stand-in for OkGo 3.x's GetRequest: a GET run on OkHttp's dispatcher, with retries, whose
 * callbacks are posted to the main thread as OkGo does.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;

public class GetRequest<T> {
    private final String url;
    private Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void execute(final Callback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        okGo.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(GetRequest.this);
            }
        });
        final Request request;
        try {
            request = new Request.Builder().url(url).tag(tag).build();
        } catch (RuntimeException e) {
            deliver(callback, Response.<T>error(e));
            return;
        }
        enqueue(okGo, request, callback, okGo.mRetryCount);
    }

    private void enqueue(final OkGo okGo, final Request request, final Callback<T> callback, final int retriesLeft) {
        Call call = okGo.getOkHttpClient().newCall(request);
        okGo.addCall(call, tag);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                okGo.removeCall(call);
                // Retries any IOException on a call that was not cancelled, whereas OkGo 3.x
                // retries only a SocketTimeoutException.
                if (!call.isCanceled() && retriesLeft > 0) {
                    enqueue(okGo, request, callback, retriesLeft - 1);
                    return;
                }
                deliver(callback, Response.<T>error(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                try {
                    // Every non-2xx code becomes an error here, while OkGo 3.x fails only 404 and
                    // codes of 500 or more and passes other codes to convertResponse.
                    if (!rawResponse.isSuccessful()) {
                        deliver(callback, Response.<T>error(new IOException("HTTP " + rawResponse.code())));
                        return;
                    }
                    T body = callback.convertResponse(rawResponse);
                    deliver(callback, Response.success(body));
                } catch (Throwable t) {
                    deliver(callback, Response.<T>error(t));
                } finally {
                    okGo.removeCall(call);
                    rawResponse.close();
                }
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) callback.onSuccess(response);
                else callback.onError(response);
                callback.onFinish();
            }
        });
    }
}
