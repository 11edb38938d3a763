/*
 * Stand-in for OkGo 3.x's AbsCallback: empty defaults; subclasses convert the body.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

public abstract class AbsCallback<T> implements Callback<T> {
    @Override
    public void onStart(GetRequest<T> request) {
    }

    @Override
    public void onError(Response<T> response) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void downloadProgress(Progress progress) {
    }
}
