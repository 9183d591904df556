/*
 * Builds and sends one HTTP request over a shared OkHttp client, then hands the outcome back on
 * the main thread. A Builder collects the relative url, the non-null params, an optional upload
 * path, an optional context for a progress dialog and three callbacks, and build() copies them
 * into a RestClient. get(), post() and uploadAndParams() each encode the params their own way and
 * pass the finished Request to request(). request() shows the dialog, enqueues the call, and after
 * dismissing the dialog routes the answer to success, error or failure. The loader field is the
 * only state that changes after construction.
 */
package com.jin.rainbow.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jin.rainbow.app.Rainbow;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request to the API host: build it with {@link #builder()}, then get(), post() or
 * uploadAndParams(). Answers arrive on the main thread; a null callback is skipped.
 */
public class RestClient {

    /**
     * One client for every RestClient, so all requests share its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final Map<String, Object> params;
    private final String file;
    private final Context loadingContext;
    private final ISuccess success;
    private final IError error;
    private final IFailure failure;
    /**
     * The dialog shown while this request runs; set in request() and cleared by stopLoading().
     */
    private ProgressDialog loader;

    /**
     * params is the builder's own map assigned by reference, so setParams calls on the same
     * builder after build() would also show here.
     */
    private RestClient(Builder b) {
        url = b.url;
        params = b.params;
        file = b.file;
        loadingContext = b.loadingContext;
        success = b.success;
        error = b.error;
        failure = b.failure;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Params as the query string. */
    public void get() {
        // HttpUrl.get parses host plus relative url; each param is then appended as an encoded
        // query pair, so an Integer 2 under pageNum becomes pageNum=2.
        HttpUrl.Builder u = HttpUrl.get(fullUrl()).newBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            u.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        request(new Request.Builder().url(u.build()).build());
    }

    /** Params form-encoded. */
    public void post() {
        // Every value goes through String.valueOf, so an Integer 10 is sent as the field text
        // "10"; the body is application/x-www-form-urlencoded.
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            body.add(e.getKey(), String.valueOf(e.getValue()));
        }
        request(new Request.Builder().url(fullUrl()).post(body.build()).build());
    }

    /** Multipart: every param as a form part, the file as the part "file". */
    public void uploadAndParams() {
        // MultipartBody.FORM gives the body the multipart/form-data type used by form uploads.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            body.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
        }
        // file must be set on the builder before this call, since new File(null) throws; the part
        // carries only the file's own name, so "/x/a.png" is sent as filename "a.png".
        File f = new File(file);
        body.addFormDataPart("file", f.getName(),
                RequestBody.create(MediaType.get("application/octet-stream"), f));
        request(new Request.Builder().url(fullUrl()).post(body.build()).build());
    }

    /**
     * Plain concatenation: a host of "host/" and a url of "user/list" give "host/user/list", so
     * url must not start with "/".
     */
    private String fullUrl() {
        return Rainbow.getApiHost() + url;
    }

    private void request(Request request) {
        // OkHttp calls back on its dispatcher thread, so each outcome is posted through this
        // main-looper handler before it touches the dialog or the callbacks.
        final Handler main = new Handler(Looper.getMainLooper());
        // The dialog is shown before the call is enqueued, on the thread that called get(), post()
        // or uploadAndParams().
        if (loadingContext != null) {
            loader = ProgressDialog.show(loadingContext, null, "加载中…");
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        if (failure != null) {
                            failure.onFailure();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Status, message and success flag are read here on the dispatcher thread because
                // the response is closed before the posted runnable runs.
                final int code = response.code();
                final String message = response.message();
                final boolean ok = response.isSuccessful();
                final String body;
                // The body can be read only once; a read error is handled as a failed request, and
                // finally closes the response on both paths.
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    // This is the callback's own onFailure, so a body read error posts the same
                    // handling as a failed connection.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        // isSuccessful holds for codes 200 to 299; any other code, such as 404,
                        // goes to error with its code and message, and the body text is dropped.
                        if (ok) {
                            if (success != null) {
                                success.onSuccess(body);
                            }
                        } else if (error != null) {
                            error.onError(code, message);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns at once when no dialog was shown, so requests without a loading context skip all of
     * this.
     */
    private void stopLoading() {
        if (loader == null) {
            return;
        }
        // Dismiss is skipped while the owning activity is finishing, and a non-Activity context
        // always dismisses; the field is cleared either way.
        if (!(loadingContext instanceof Activity) || !((Activity) loadingContext).isFinishing()) {
            loader.dismiss();
        }
        loader = null;
    }

    /**
     * Collects request settings; each setter returns this so calls chain, ending in build().
     */
    public static class Builder {
        private String url;
        // A null value is left out of the request.
        private final Map<String, Object> params = new LinkedHashMap<>();
        private String file;
        private Context loadingContext;
        private ISuccess success;
        private IError error;
        private IFailure failure;

        Builder() {
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * A repeated key replaces the earlier value but keeps its first position in the
         * LinkedHashMap, so params are sent in first-added order.
         */
        public Builder setParams(String key, Object value) {
            if (value != null) {
                params.put(key, value);
            }
            return this;
        }

        /**
         * Each entry goes through the single-pair setter, so null values are dropped here too; the
         * send order follows WeakHashMap's iteration, which is unordered.
         */
        public Builder setParams(WeakHashMap<String, Object> map) {
            for (Map.Entry<String, Object> e : map.entrySet()) {
                setParams(e.getKey(), e.getValue());
            }
            return this;
        }

        public Builder file(String path) {
            this.file = path;
            return this;
        }

        /**
         * A non-null context makes request() show a progress dialog in it until the answer
         * arrives.
         */
        public Builder setLoadingView(Context context) {
            this.loadingContext = context;
            return this;
        }

        public Builder success(ISuccess success) {
            this.success = success;
            return this;
        }

        public Builder error(IError error) {
            this.error = error;
            return this;
        }

        public Builder failure(IFailure failure) {
            this.failure = failure;
            return this;
        }

        public RestClient build() {
            return new RestClient(this);
        }
    }
}
