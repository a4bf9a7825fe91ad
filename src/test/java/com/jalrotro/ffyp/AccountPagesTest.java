/*
 * Runs the account pages inside their container hosts, which are password setting, settings, the
 * success pages and the account-copy page. It checks what the pages show, what they send to the
 * mock server, what they start and whether they finish. Each test queues the server's answer with
 * ok or error before the step that makes the call, because the fail-fast dispatcher answers an
 * empty queue with an error at once. Pages are chosen by the page_name extra.
 */
package com.jalrotro.ffyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrotro.ffyp.common.OperatorAuthEvent;
import com.jalrotro.ffyp.common.PasswordResetEvent;
import com.jalrotro.ffyp.ui.activity.ContainerActivity;
import com.jalrotro.ffyp.ui.activity.ContainerFullActivity;
import com.jalrotro.ffyp.ui.fragment.SuccessFragment;
import com.jalrotro.ffyp.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

public class AccountPagesTest extends AppTest {

    /**
     * Counts OperatorAuthEvent posts on the default EventBus. The test registers it just before
     * the click and unregisters it just after, so only that click counts.
     */
    public static class OperatorAuthEvents {
        int count;

        @Subscribe
        public void onEvent(OperatorAuthEvent event) {
            count++;
        }
    }

    /**
     * Every navigation checked here carries the host class, a page_name and a page_title.
     */
    private static void assertOpened(Intent intent, Class<?> host, String pageName, String pageTitle) {
        assertEquals(host.getName(), intent.getComponent().getClassName());
        assertEquals(pageName, intent.getStringExtra("page_name"));
        assertEquals(pageTitle, intent.getStringExtra("page_title"));
    }

    /**
     * One typed character enables next and shows the clear icon. Clearing empties the field and
     * returns both to the empty state.
     */
    @Test
    public void setPwdNextFollowsTheFieldAndClearEmptiesIt() {
        Activity host = open(ContainerActivity.class, "page_name", "SetPwdFragment");
        EditText password = find(host, R.id.et_password);
        View next = find(host, R.id.btn_next);
        View clear = find(host, R.id.iv_clear);
        assertFalse(next.isEnabled());
        password.setText("a");
        assertTrue(next.isEnabled());
        assertEquals(View.VISIBLE, clear.getVisibility());
        click(clear);
        assertEquals("", password.getText().toString());
        assertFalse(next.isEnabled());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void setPwdResetsThePasswordAndClosesSettingsBehindIt() throws Exception {
        setPreference("userPhone", "13800000000");
        setPreference("token", "t1");
        // This first answer goes to the pay-password status call made by the settings page opened
        // next.
        ok("\"0\"");
        Activity settings = open(ContainerActivity.class, "page_name", "SettingsFragment");
        // Takes the settings page's recorded request, so the request() after the click returns the
        // reset call.
        request();
        // The reset call needs no data back, so null answers it.
        ok("null");
        Activity host = open(ContainerActivity.class, "page_name", "SetPwdFragment", "type", 1);
        ((EditText) find(host, R.id.et_password)).setText("abc123");
        click(find(host, R.id.btn_next));
        // The form body joins the stored phone and the typed password.
        assertEquals("phone=13800000000&password=abc123", request().getBody().readUtf8());
        assertEquals("", SpUtils.getString("token"));
        // The success page gets type 1 and both hosts close, including the settings host opened
        // earlier.
        Intent success = started(host);
        assertOpened(success, ContainerFullActivity.class, "SetPwdSuccessFragment", "找回登录密码成功");
        assertEquals(1, success.getIntExtra("type", -1));
        assertTrue(host.isFinishing());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void setPwdRejectsAnInvalidPasswordAndShowsServerErrors() {
        Activity host = open(ContainerActivity.class, "page_name", "SetPwdFragment");
        EditText password = find(host, R.id.et_password);
        // Too short, letters only, digits only, an underscore, and seventeen characters: each is
        // refused locally with the hint toast.
        for (String invalid : new String[]{"abc12", "abcdefg", "1234567", "abc_1234", "abcdefgh123456789"}) {
            password.setText(invalid);
            click(find(host, R.id.btn_next));
            assertEquals(host.getString(R.string.string_pwd_set_hint), toast());
        }
        // No invalid value reached the server.
        assertEquals(0, server.getRequestCount());
        // A server error shows its message and leaves the page in place with nothing started.
        error("该手机号未注册");
        password.setText("abc123");
        click(find(host, R.id.btn_next));
        assertEquals("该手机号未注册", toast());
        assertNull(started(host));
        assertFalse(host.isFinishing());
    }

    @Test
    public void settingsLabelsThePayPasswordStatusOnEachResume() {
        // An empty first answer leaves the row with no page to open.
        ok("\"\"");
        Activity host = open(ContainerActivity.class, "page_name", "SettingsFragment");
        click(find(host, R.id.ll_pay_pwd));
        assertNull(started(host));
        // Columns are the server answer, the label, the opened page title and the type extra. The
        // empty answer after "1" expects the same as "1".
        String[][] answers = {{"0", "设置", "设置交易密码", "0"}, {"1", "修改", "修改交易密码", "1"}, {"", "修改", "修改交易密码", "1"}};
        for (String[] answer : answers) {
            ok("\"" + answer[0] + "\"");
            // Each resume fetches the status again, so every loop answers one fresh call.
            controller.pause().resume();
            idle();
            assertEquals(answer[1], text(host, R.id.tv_pay_pwd_status));
            click(find(host, R.id.ll_pay_pwd));
            Intent payPwd = started(host);
            assertOpened(payPwd, ContainerActivity.class, "SetPayPwdFragment", answer[2]);
            assertEquals(Integer.parseInt(answer[3]), payPwd.getIntExtra("type", -1));
        }
    }

    @Test
    public void settingsChangesLoginPasswordLogsOutAndClosesOnReset() {
        setPreference("token", "t1");
        ok("\"0\"");
        Activity host = open(ContainerActivity.class, "page_name", "SettingsFragment");
        click(find(host, R.id.ll_login_pwd));
        assertOpened(started(host), ContainerActivity.class, "ChangePwdFragment", "修改登录密码");
        click(find(host, R.id.btn_logout));
        // Logout empties every stored preference, not only the token.
        assertTrue(SpUtils.getPreferences().getAll().isEmpty());
        assertTrue(host.isFinishing());

        ok("\"0\"");
        host = open(ContainerActivity.class, "page_name", "SettingsFragment");
        Fragment page = ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.container);
        // A PasswordResetEvent on the default bus closes the page, and after destroy the page
        // fragment is no longer registered.
        EventBus.getDefault().post(new PasswordResetEvent());
        idle();
        assertTrue(host.isFinishing());
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(page));
    }

    @Test
    public void successPagesShowTheirMessage() {
        // Columns are the page name, the message and the next button text.
        String[][] pages = {{"OperatorSuccessFragment", "恭喜你！运营商认证已完成", "完成"},
                {"SetPwdSuccessFragment", "找回登录密码成功", "完成"}, {"SubmitOrderSuccessFragment", "订单提交成功", "查看回收进度"}};
        for (String[] page : pages) {
            Activity host = open(ContainerFullActivity.class, "page_name", page[0]);
            assertEquals(page[1], text(host, R.id.tv_message));
            assertEquals(page[2], text(host, R.id.btn_next));
        }
        // Only the latest toast is read, after all three pages have opened.
        assertEquals("请重新登录", toast());
        // controller holds the last host opened, so tv_desc comes from the order-submitted page.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.submit_order_success),
                text(controller.get(), R.id.tv_desc));
    }

    @Test
    public void successButtonsActByPage() {
        OperatorAuthEvents events = new OperatorAuthEvents();
        EventBus.getDefault().register(events);
        // The next button posts exactly one OperatorAuthEvent and finishes the host.
        Activity host = open(ContainerFullActivity.class, "page_name", "OperatorSuccessFragment");
        click(find(host, R.id.btn_next));
        EventBus.getDefault().unregister(events);
        assertEquals(1, events.count);
        assertTrue(host.isFinishing());

        // The orderId extra passes through to the order detail page the button opens.
        host = open(ContainerFullActivity.class, "page_name", "SubmitOrderSuccessFragment", "orderId", "1001");
        click(find(host, R.id.btn_next));
        Intent detail = started(host);
        assertOpened(detail, ContainerActivity.class, "OrderDetailFragment", "订单详情");
        assertEquals("1001", detail.getStringExtra("orderId"));
        assertTrue(host.isFinishing());

        host = open(ContainerFullActivity.class, "page_name", "SetPwdSuccessFragment", "type", 1);
        click(find(host, R.id.btn_next));
        assertOpened(started(host), ContainerActivity.class, "LoginFragment", "登录");
        assertTrue(host.isFinishing());

        host = open(ContainerFullActivity.class, "page_name", "SetPwdSuccessFragment", "type", 1);
        // find searches the page container, so iv_left is the page's own back icon. With type 1 it
        // opens login just as next does.
        click(find(host, R.id.iv_left));
        assertOpened(started(host), ContainerActivity.class, "LoginFragment", "登录");
        assertTrue(host.isFinishing());

        // With type 0 a back press only finishes the host, and no page is started.
        host = open(ContainerFullActivity.class, "page_name", "SetPwdSuccessFragment", "type", 0);
        host.onBackPressed();
        assertNull(started(host));
        assertTrue(host.isFinishing());
    }

    @Test
    public void unknownPageNamesShowNothing() {
        // This host has no page for this name and shows no fragment.
        FragmentActivity host = open(ContainerFullActivity.class, "page_name", "LoginFragment");
        assertNull(host.getSupportFragmentManager().findFragmentById(R.id.container));
        SuccessFragment page = new SuccessFragment();
        Bundle arguments = new Bundle();
        arguments.putString("page_name", "LoginFragment");
        page.setArguments(arguments);
        // commitNow attaches the fragment at once, so its views exist for the checks below.
        host.getSupportFragmentManager().beginTransaction().add(R.id.container, page).commitNow();
        // An unknown name gives a generic message and a next button that neither navigates nor
        // finishes.
        assertEquals("操作成功", text(host, R.id.tv_message));
        click(find(host, R.id.btn_next));
        assertNull(started(host));
        assertFalse(host.isFinishing());
    }

    @Test
    public void wechatCopiesTheAccountAndOpensWechat() {
        Activity host = open(ContainerActivity.class, "page_name", "WechatFragment");
        // Copying writes the account name to the clipboard and opens a two-button dialog.
        click(find(host, R.id.copy_wechat));
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("示例商城APP", clipboard.getText().toString());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.copy_wechat), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("暂不", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("去关注", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent wechat = started(host);
        assertEquals("com.tencent.mm/.ui.LauncherUI", wechat.getComponent().flattenToShortString());
        // The confirm button starts the named launcher component with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((wechat.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
        // resolves, so the second confirm takes the page's not-installed path and toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(find(host, R.id.copy_wechat));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", toast());
    }
}
