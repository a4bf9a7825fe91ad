/*
 * Gives each page test a fresh MockWebServer whose URL becomes the HttpManager base URL. Tests
 * queue envelope answers with ok or error, open a host with open and act with click. They read
 * results through find, text, toast, started and the recorded requests. controller always points
 * at the most recently opened host, so tests can pause, resume or destroy it.
 */
package com.jalrotro.ffyp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalrotro.ffyp.http.HttpManager;
import com.jalrotro.ffyp.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Opens pages in their hosts against a MockWebServer that answers in the API's JSON. API calls run on
 * the test's thread; their results arrive when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final MockWebServer server = new MockWebServer();
    protected ActivityController<? extends Activity> controller;

    @Before
    public void startServer() throws Exception {
        QueueDispatcher dispatcher = new QueueDispatcher();
        // Fail-fast returns an error response at once when the queue is empty, so an unplanned
        // request fails rather than blocking the test.
        dispatcher.setFailFast(true);
        server.setDispatcher(dispatcher);
        server.start();
        HttpManager.baseUrl = server.url("/").toString();
        // Reset in stopServer so that the hook does not carry over into other tests.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void stopServer() throws Exception {
        RxJavaHooks.reset();
        server.shutdown();
    }

    protected void ok(String dataJson) {
        // Wraps dataJson as the data field with code 0; ok("null") serves
        // {"code":0,"msg":"","data":null}.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":" + dataJson + "}"));
    }

    protected void error(String msg) {
        // Code 1 with no data field. msg is inserted as it is, so it must not contain quotes.
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"msg\":\"" + msg + "\"}"));
    }

    protected RecordedRequest request() throws InterruptedException {
        // Waits up to one second and returns null if no request arrived.
        return server.takeRequest(1, TimeUnit.SECONDS);
    }

    protected RecordedRequest lastRequest() throws InterruptedException {
        RecordedRequest last = null;
        // Drains every recorded request, waiting 100 ms for each, and keeps the last one, or null
        // if there were none; meant for flows that made several calls.
        for (RecordedRequest next; (next = server.takeRequest(100, TimeUnit.MILLISECONDS)) != null; ) {
            last = next;
        }
        return last;
    }

    /**
     * Opens host with the extras given as name, value pairs (String, int or boolean values).
     */
    protected <A extends Activity> A open(Class<A> host, Object... extras) {
        Bundle bundle = new Bundle();
        // An odd count of extras throws ArrayIndexOutOfBoundsException, and a value that is not an
        // Integer or Boolean must be a String.
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Integer) {
                bundle.putInt((String) extras[i], (Integer) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean((String) extras[i], (Boolean) value);
            } else {
                bundle.putString((String) extras[i], (String) value);
            }
        }
        // setup takes the host through create, start and resume, so the page makes its first calls
        // here.
        ActivityController<A> hostController = Robolectric.buildActivity(host,
                new Intent(RuntimeEnvironment.getApplication(), host).putExtras(bundle)).setup();
        controller = hostController;
        // Delivers those first results before the test reads any view.
        idle();
        return hostController.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        view.performClick();
        // Idles so that results of any request or posted work the click started are in place.
        idle();
    }

    /**
     * The view of the shown page (not of the host's title bar) with that id.
     */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(Activity host, int id) {
        return (V) host.findViewById(R.id.container).findViewById(id);
    }

    protected static String text(Activity host, int id) {
        return ((TextView) find(host, id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent started(Activity activity) {
        // Pops the next started intent from the shadow's queue, so each call returns a newer one,
        // or null when none remain.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void setPreference(String key, String value) {
        // commit writes synchronously, so the next page opened reads the value.
        SpUtils.getPreferences().edit().putString(key, value).commit();
    }
}
