/*
 * Builds the one Api on demand, on an OkHttp client that stamps the user headers on every request.
 * It also supplies the Rx transformer that moves calls off the main thread and unwraps the
 * envelope. The built Api and the url it was built from are shared statics. Changing baseUrl makes
 * the next getApi call build a new one.
 */
package com.jalrotro.ffyp.http;

import android.support.v4.app.Fragment;

import com.jalrotro.ffyp.util.SpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HttpManager {

    /**
     * The app server's address: the system property ffyp.baseUrl, else the server on this machine.
     */
    public static String baseUrl = System.getProperty("ffyp.baseUrl", "http://127.0.0.1:8080/");

    /**
     * The built Api and the baseUrl it was built for; a difference between the two triggers a
     * rebuild.
     */
    private static Api api;
    private static String apiUrl;

    /**
     * Synchronized so that threads calling at the same time get one Api, built against one url.
     */
    public static synchronized Api getApi() {
        if (api == null || !baseUrl.equals(apiUrl)) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder();
                // getHeaders is read on every request rather than once, so a new login or
                // clearUserInfo applies from the next call without a rebuild.
                for (Map.Entry<String, String> header : getHeaders().entrySet()) {
                    request.header(header.getKey(), header.getValue());
                }
                return chain.proceed(request.build());
            }).build();
            api = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build().create(Api.class);
            apiUrl = baseUrl;
        }
        return api;
    }

    /**
     * What identifies the user: sent on every API call and on the web pages' first request.
     */
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Read from the preferences each time; SpUtils yields an empty string, never null, when no
        // token is stored.
        headers.put("token", SpUtils.getString("token"));
        return headers;
    }

    /**
     * Runs the call on a background thread and hands its data to the main thread while the page is
     * still added; an error answer becomes an error carrying the server's message.
     */
    public static <T> Observable.Transformer<HttpResult<T>, T> handleObservable(final Fragment fragment) {
        // The steps run in order. subscribeOn runs the request on the io scheduler. flatMap turns
        // any code other than 0 into an error carrying msg. observeOn delivers on the main thread.
        // filter drops data when the page is detached, but errors still pass through. For example,
        // {"code":1,"msg":"x"} reaches onError with message "x", and HttpSubscriber toasts "x".
        return observable -> observable.subscribeOn(Schedulers.io())
                .flatMap(result -> result.code == 0 ? Observable.just(result.data)
                        : Observable.<T>error(new IllegalStateException(result.msg)))
                .observeOn(AndroidSchedulers.mainThread())
                .filter(data -> fragment.isAdded());
    }
}
