/*
 * Works like WebPageFragment, with the added ability to save images from the page. A touch
 * listener records the last touch position without consuming events, and a long press on an image
 * opens a popup placed near that point. Choosing save stores the image URL in imageUrl and
 * downloads it on a new background thread. The decoded bitmap is written as a JPEG into a
 * "ffypImg" folder on external storage, named after the last URL path segment, and a media-scan
 * broadcast is sent. Success and failure are reported with toasts on the UI thread.
 */
package com.jalrotro.ffyp.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.jalrotro.ffyp.R;
import com.jalrotro.ffyp.databinding.WebPageBinding;
import com.jalrotro.ffyp.databinding.TitleBarBinding;
import com.jalrotro.ffyp.base.BaseFragment;
import com.jalrotro.ffyp.util.DensityUtils;
import com.jalrotro.ffyp.util.WebViewUtils;
import com.jalrotro.ffyp.http.HttpManager;
import com.jalrotro.ffyp.widgets.ImageSavePopup;
import com.jalrotro.ffyp.widgets.ProgressWebChromeClient;
import com.jalrotro.ffyp.widgets.SafeWebViewClient;
import com.jalrotro.ffyp.widgets.StatusBarUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebPageFragment_save extends BaseFragment<WebPageBinding> implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    private String title;
    private String url;
    private boolean hideBack;
    /**
     * Updated by onTouch on every touch event, so it already holds the press position when
     * onLongClick runs; measured in web view coordinates.
     */
    private int touchX;
    private int touchY;
    /**
     * Written on the UI thread and read by the download thread started right after it.
     */
    private String imageUrl;

    @Override
    protected TitleBarBinding getTitleBar() {
        return binding.titleBar;
    }

    @Override
    protected void initView() {
        StatusBarUtils.init(activity);
        parseArguments();
        setupTitleBar();
        setupWebView();
        bindLoadUrl();
    }

    private void parseArguments() {
        Bundle arguments = getArguments();
        title = arguments.getString("page_title");
        url = arguments.getString("url");
        hideBack = arguments.getBoolean("isHideBack", false);
    }

    private void setupTitleBar() {
        if (!TextUtils.isEmpty(title)) {
            titleHelper.setTitle(title, this);
        }
        if (hideBack) {
            binding.titleBar.leftIcon.setVisibility(View.GONE);
            binding.titleBar.leftText.setVisibility(View.GONE);
        } else {
            titleHelper.showBack();
        }
    }

    private void setupWebView() {
        WebViewUtils.initSettings(binding.webView);
        binding.webView.setWebViewClient(new SafeWebViewClient());
        binding.webView.setWebChromeClient(new ProgressWebChromeClient(binding.progressBar, TextUtils.isEmpty(title) ? titleHelper : null));
    }

    private void bindLoadUrl() {
        binding.webView.loadUrl(url, HttpManager.getHeaders());
        //添加长按事件监听
        binding.webView.setOnLongClickListener(this);
        // onTouch returns false, so the web view still handles scrolling and taps itself.
        binding.webView.setOnTouchListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack();
                } else {
                    activity.finish();
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        final WebView.HitTestResult hitTestResult = binding.webView.getHitTestResult();
        // Only plain images and linked images trigger the popup; any other hit returns false,
        // leaving the web view's default long-press handling in place.
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                ) {
            // The popup is 120dp wide and 45dp high. The drop-down offset below moves it up from
            // the view's bottom to the touch point, then 70dp further up. For example, with a
            // 1000px view, a touch at y=600 and 70dp=210px, the offset is -(400+210) = -610.
            ImageSavePopup popup = new ImageSavePopup(getActivity(), 5, DensityUtils.dp2px(getActivity(), 120.0F), DensityUtils.dp2px(getActivity(), 45.0F));
            // show the popup centered horizontally above the touch point
            popup.showAsDropDown(v, touchX - DensityUtils.dp2px(getActivity(), 120.0F) / 2, -((v.getHeight() - touchY) + DensityUtils.dp2px(getActivity(), 70.0F)));
            View saveItem = popup.findView(R.id.item_longclicked_saveImage);
            saveItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the download starts, so it is gone while the
                    // network call runs.
                    popup.dismiss();
                    // The download thread reads the URL from this field; saveBitmap names the
                    // file after the URL that was downloaded.
                    imageUrl = hitTestResult.getExtra();
                    // Network I/O has to stay off the main thread, which is why every UI feedback
                    // from here goes through runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            downloadImage(imageUrl);
                        }
                    }).start();
                }
            });
            // Consuming the long press stops the web view's own long-press handling from also
            // running.
            return true;
        }

        return false;
    }


    /**
     * Runs on the worker thread. Opens a connection, decodes the body straight into a bitmap, and
     * passes a non-null result to saveBitmap. A body that does not decode to an image is skipped
     * without any message, and any exception, such as a malformed URL, shows the failure toast.
     */
    public void downloadImage(String urlStr) {
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        Bitmap bmp = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urlStr).openConnection();

            int length = connection.getContentLength();
            connection.connect();
            inputStream = connection.getInputStream();
            // the content length is unknown (-1) for chunked responses
            bufferedInputStream = length > 0
                    ? new BufferedInputStream(inputStream, length)
                    : new BufferedInputStream(inputStream);
            bmp = BitmapFactory.decodeStream(bufferedInputStream);
            bufferedInputStream.close();
            inputStream.close();
            if (bmp != null) {
                saveBitmap(bmp, urlStr);
            }
        } catch (Exception ex) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
            ex.printStackTrace();
        } finally {
            // The finally block also closes the raw stream on the path where decoding threw before
            // the explicit closes.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private void saveBitmap(Bitmap bitmap, String imageUrl) {
        // mkdir creates only this one folder under the storage root; if that fails, opening the
        // output file throws, and the IOException branch shows the failure toast.
        File dir = new File(Environment.getExternalStorageDirectory(), "ffypImg");
        if (!dir.exists()) {
            dir.mkdir();
        }
        String[] urlParts = imageUrl.split("/");
        String imgName = urlParts[urlParts.length - 1];
        File f = new File(dir, imgName);
        try {
            FileOutputStream fOut = new FileOutputStream(f);
            // Quality 100 is JPEG's maximum; the content is always JPEG, whatever extension the
            // URL-derived name carries.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            // Reached only after a successful write, so the success toast never follows a failed
            // one.
            notifyMediaScanner(f);
        } catch (IOException e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }
    }

    private void notifyMediaScanner(File file) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Asks the media scanner to index the new file, so it shows up to gallery apps.
                activity.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Relative to the web view, which is also the popup's anchor, so these values combine
        // directly with v.getHeight() in onLongClick.
        touchX = (int) motionEvent.getX();
        touchY = (int) motionEvent.getY();
        return false;
    }
}
