/*
 * Drives the web-page fragment hosted in `ContainerFullActivity` through Robolectric's
 * `ShadowWebView`. Instead of loading real pages, the tests call the `WebChromeClient` and
 * long-click listener that the fragment registered on the `WebView`, and set the hit-test result
 * and history by hand. They then check the title, back buttons, progress bar, toasts and
 * broadcasts. The save tests open page_name "WebPageFragment_save" and serve image downloads from
 * `server`, whose queued `MockResponse`s are consumed in order.
 */
package com.jalrotro.ffyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.jalrotro.ffyp.ui.activity.ContainerFullActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class WebPagesTest extends AppTest {

    @Test
    public void webPageLoadsTheUrlWithHeadersAndGoesBackThroughHistory() {
        // The stored token must come back as the "token" entry of the additional headers passed
        // along with the loaded URL.
        setPreference("token", "t1");
        Activity host = open(ContainerFullActivity.class, "page_name", "WebPageFragment", "page_title", "活动",
                "url", "http://h5.example/a");
        WebView web = find(host, R.id.web_view);
        assertEquals("http://h5.example/a", shadowOf(web).getLastLoadedUrl());
        assertEquals("t1", shadowOf(web).getLastAdditionalHttpHeaders().get("token"));
        assertEquals("活动", text(host, R.id.tv_title));
        assertEquals(View.VISIBLE, find(host, R.id.iv_left).getVisibility());
        // A page title received while a page_title extra was given must not replace it; without
        // the extra, as in the next test, the received title is shown.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "页面标题");
        assertEquals("活动", text(host, R.id.tv_title));

        // The shadow keeps no history of its own, so two entries are pushed to make `canGoBack()`
        // true. `iv_left` then steps back once in the page instead of finishing, and only
        // `tv_left` finishes the host.
        shadowOf(web).pushEntryToHistory("http://h5.example/a");
        shadowOf(web).pushEntryToHistory("http://h5.example/b");
        assertTrue(web.canGoBack());
        click(find(host, R.id.iv_left));
        assertFalse(web.canGoBack());
        assertFalse(host.isFinishing());
        click(find(host, R.id.tv_left));
        assertTrue(host.isFinishing());
    }

    @Test
    public void webPageHidesBackAndShowsThePageTitleAndProgress() {
        Activity host = open(ContainerFullActivity.class, "page_name", "WebPageFragment", "url", "http://h5.example/",
                "isHideBack", true);
        assertEquals(View.GONE, find(host, R.id.iv_left).getVisibility());
        assertEquals(View.GONE, find(host, R.id.tv_left).getVisibility());
        WebView web = find(host, R.id.web_view);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onReceivedTitle(web, "新品");
        assertEquals("新品", text(host, R.id.tv_title));
        ProgressBar progress = find(host, R.id.progress_bar);
        // At 40 the bar is visible and shows that value; at 100 it is hidden with `GONE`.
        chrome.onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
    }

    /**
     * Saves the long-pressed image, leaving the page at once when leave is set.
     */
    private String longPressImage(Activity host, String imageUrl, boolean leave) throws InterruptedException {
        // An `IMAGE_TYPE` hit makes the listener return true and show a `PopupWindow`, fetched as
        // the application's latest popup. Clicking save dismisses the popup at once, while the
        // download finishes later. The loop therefore polls for a toast for up to 250 × 20 ms,
        // about 5 s, idling the looper each round, and returns whatever `toast()` gives after
        // that.
        WebView web = find(host, R.id.web_view);
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, imageUrl));
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.item_longclicked_saveImage));
        assertFalse(popup.isShowing());
        if (leave) {
            // With `leave` set, the host is paused, stopped and destroyed while the download is
            // still pending, so the result must still be reported after the page is gone.
            controller.pause().stop().destroy();
        }
        for (int i = 0; i < 250 && toast() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        return toast();
    }

    @Test
    public void savePageSavesTheLongPressedImage() throws Exception {
        // A real PNG from the project's drawables is served, so the saved file has a nonzero
        // length.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/shape_circle_blue.png"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(png)));
        Activity host = open(ContainerFullActivity.class, "page_name", "WebPageFragment_save", "url", "http://h5.example/");
        assertEquals("保存成功", longPressImage(host, server.url("/img/dot.png").toString(), false));
        // The file is named after the last URL segment and placed under `ffypImg` in external
        // storage, so "/img/dot.png" becomes `ffypImg/dot.png`.
        File saved = new File(Environment.getExternalStorageDirectory(), "ffypImg/dot.png");
        assertTrue(saved.length() > 0);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The most recent broadcast must be the media-scanner request for exactly that saved file.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }

    @Test
    public void savePageReportsFailedDownloadsAndLeavesOtherLongPresses() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        Activity host = open(ContainerFullActivity.class, "page_name", "WebPageFragment_save", "url", "http://h5.example/");
        WebView web = find(host, R.id.web_view);
        // A link hit, `SRC_ANCHOR_TYPE`, must make the listener return false, leaving that long
        // press unhandled and opening no save popup.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://h5.example/b"));
        assertFalse(shadowOf(web).getOnLongClickListener().onLongClick(web));
        assertEquals("保存失败", longPressImage(host, server.url("/img/missing.png").toString(), false));
        // This clears the earlier "保存失败", so the next wait in `longPressImage` cannot return at
        // once on the old toast.
        ShadowToast.reset();
        // Delaying the headers by 300 ms makes the 404 arrive after the host has been destroyed by
        // the `leave` path.
        server.enqueue(new MockResponse().setResponseCode(404).setHeadersDelay(300, TimeUnit.MILLISECONDS));
        assertEquals("保存失败", longPressImage(host, server.url("/img/late.png").toString(), true));
    }
}
