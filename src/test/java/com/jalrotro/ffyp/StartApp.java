/*
 * Runs the app against a locally started server and prints what ends up on screen. It starts the
 * server as a child `java` process and polls loopback until the port accepts a connection. It then
 * points `HttpManager` at that port and builds the chosen activity under Robolectric with string
 * extras. Real sleeps alternate with main-looper idling so that results posted from network
 * threads get handled. Finally it walks the view tree and prints the visible text, and the
 * `finally` block kills the server even when a step fails.
 */
package com.jalrotro.ffyp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrotro.ffyp.http.HttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.Socket;
import java.time.Duration;

/**
 * The app's start, not a test (surefire runs it only by name, see README): starts the server stand-in
 * stubs/AppServer.java on loopback (its output in target/app-server.log), opens -Dhost (ContainerFullActivity unless given) with the extras of
 * -Dextras=name=value,..., lets the requests finish, prints the texts on the screen and stops the server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String port = System.getProperty("port", "8080");
        Process server = new ProcessBuilder("java", "stubs/AppServer.java", port).redirectErrorStream(true)
                .redirectOutput(new File("target/app-server.log")).start();
        try {
            // The wait is at most 100 × 100 ms, about 10 s; if the port never opens, the run goes
            // on anyway, so its requests fail rather than this loop throwing.
            for (int i = 0; i < 100 && !listening(Integer.parseInt(port)); i++) {
                Thread.sleep(100);
            }
            // This is set before the activity is built, so it is already in place for requests
            // started from its lifecycle during `setup()`.
            HttpManager.baseUrl = "http://127.0.0.1:" + port + "/";
            Class<? extends Activity> host = Class.forName("com.jalrotro.ffyp.ui.activity."
                    + System.getProperty("host", "ContainerFullActivity")).asSubclass(Activity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), host);
            for (String extra : System.getProperty("extras", "").split(",")) {
                // The limit of 2 keeps any later '=' in the value, so "a=b=c" gives name "a" and
                // value "b=c". Entries with no '=', including the single empty string from an
                // unset property, are skipped, and every value is put as a String.
                String[] nameValue = extra.split("=", 2);
                if (nameValue.length == 2) {
                    intent.putExtra(nameValue[0], nameValue[1]);
                }
            }
            Activity activity = Robolectric.buildActivity(host, intent).setup().get();
            // This gives about 2 s in total: each round sleeps 100 ms of wall time for network
            // threads, then idles the looper 100 ms. Responses slower than that are not reflected
            // in the printout.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            print(activity.getWindow().getDecorView());
        } finally {
            server.destroy();
        }
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void print(View view) {
        // A view that is not `VISIBLE` is dropped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any `TextView` subclass is printed too, such as a button; views with empty text are
        // skipped.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
