/*
 * Hosts every page in one activity. onCreate sets the layout, lets initTitleBar fill or hide the
 * bar, maps the page name to a fragment and adds it once, with the intent extras as its arguments.
 * Subclasses change the bar and the default page by overriding initTitleBar and getPageName. Back
 * presses go to the current BaseFragment first, and pages can ask for a status-bar placeholder to
 * be sized.
 */
package com.jalrotro.ffyp.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.jalrotro.ffyp.R;
import com.jalrotro.ffyp.base.BaseFragment;
import com.jalrotro.ffyp.databinding.TitleBarBinding;
import com.jalrotro.ffyp.ui.fragment.SetPwdFragment;
import com.jalrotro.ffyp.ui.fragment.SettingsFragment;
import com.jalrotro.ffyp.ui.fragment.SuccessFragment;
import com.jalrotro.ffyp.ui.fragment.WebPageFragment;
import com.jalrotro.ffyp.ui.fragment.WebPageFragment_save;
import com.jalrotro.ffyp.ui.fragment.WechatFragment;
import com.jalrotro.ffyp.ui.fragment.order.OrderCancelFragment;
import com.jalrotro.ffyp.ui.fragment.order.OrderDetailFragment;
import com.jalrotro.ffyp.ui.fragment.order.OrderFragment;
import com.jalrotro.ffyp.widgets.TitleHelper;

/**
 * Hosts the page that the "page_name" extra names, under a title bar showing "page_title" and a back
 * arrow. All extras become the page's arguments.
 */
public class ContainerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // Runs before the page is created, so ContainerFullActivity can hide the bar through its
        // override.
        initTitleBar(new TitleBarBinding(findViewById(R.id.title_bar)));
        // The page is built on every create but added only on a fresh start. After recreation the
        // fragment manager restores the earlier page, and this instance is discarded.
        Fragment page = createPage(getPageName());
        if (savedInstanceState == null && page != null) {
            // Every extra becomes an argument, so keys such as "orderId" and "type" reach the page
            // as they were sent.
            page.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, page).commit();
        }
    }

    protected void initTitleBar(TitleBarBinding titleBar) {
        new TitleHelper(this, titleBar).setTitle(getIntent().getStringExtra("page_title"), true);
    }

    protected String getPageName() {
        return getIntent().getStringExtra("page_name");
    }

    /**
     * The pages this app holds; other names (pages of the larger app) show no page.
     */
    private static Fragment createPage(String pageName) {
        // String.valueOf turns a null name into "null", which falls to default; a switch on a null
        // String would throw instead. With no page_name, the container stays empty.
        switch (String.valueOf(pageName)) {
            case "SetPwdFragment":
                return new SetPwdFragment();
            case "SettingsFragment":
                return new SettingsFragment();
            // These three names share one page class; the name still reaches it among the
            // arguments.
            case "SetPwdSuccessFragment":
            case "OperatorSuccessFragment":
            case "SubmitOrderSuccessFragment":
                return new SuccessFragment();
            case "WechatFragment":
                return new WechatFragment();
            case "WebPageFragment":
                return new WebPageFragment();
            case "WebPageFragment_save":
                return new WebPageFragment_save();
            case "OrderFragment":
                return new OrderFragment();
            case "OrderDetailFragment":
                return new OrderDetailFragment();
            case "OrderCancelFragment":
                return new OrderCancelFragment();
            default:
                return null;
        }
    }

    /**
     * Lays the window under a translucent status bar and sizes the page's placeholder view to it,
     * once the view is attached.
     */
    public void asyncLoadStatusBar(final View statusBar) {
        // Lets the window draw under the status bar, which is why the placeholder must take up the
        // bar's height.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Posted so that it runs once the view is attached and has layout params.
        statusBar.post(() -> {
            // Looks up the system's status bar height resource by name and applies it in pixels.
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBar.getLayoutParams().height = getResources().getDimensionPixelSize(id);
            statusBar.requestLayout();
        });
    }

    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.container);
        // Only a BaseFragment page is asked. If it returns false, or the page is of another kind
        // or absent, the default back handling runs.
        if (!(page instanceof BaseFragment) || !((BaseFragment<?>) page).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
