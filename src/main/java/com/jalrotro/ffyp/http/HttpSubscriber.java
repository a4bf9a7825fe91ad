/*
 * Turns an Rx subscription into two hooks: each item goes to onSuccess, and any error's message to
 * onFailure, which shows a toast by default. Completion does nothing.
 */
package com.jalrotro.ffyp.http;

import android.content.Context;
import android.widget.Toast;

import com.jalrotro.ffyp.app.App;

import rx.Subscriber;

public abstract class HttpSubscriber<T> extends Subscriber<T> {

    private final Context context;

    public HttpSubscriber() {
        // Falls back to the Application context, so App.onCreate must have run first.
        this(App.instance);
    }

    public HttpSubscriber(Context context) {
        this.context = context;
    }

    protected abstract void onSuccess(T t);

    /**
     * Shows the message as a toast.
     */
    protected void onFailure(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // Error answers arrive here from handleObservable as IllegalStateException carrying the
        // server's msg, so that text is what gets toasted.
        onFailure(e.getMessage());
    }

    @Override
    public void onCompleted() {
    }
}
