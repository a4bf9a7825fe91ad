/*
 * Runs the order pages in their container hosts: the order tabs, order detail with its header,
 * bank card and timeline, the status-driven actions, and order cancelling with its withholding
 * check, pay-way choice and pay password. Orders are built as JSON by order() and served through
 * ok, and each page refreshes on resume, so tests pause and resume the controller to serve a new
 * order on the same page. Payment flows run through choosePayWay and enterPassword, which queue
 * each server answer just before the step that needs it.
 */
package com.jalrotro.ffyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotro.ffyp.common.PaySuccessEvent;
import com.jalrotro.ffyp.ui.activity.ContainerActivity;
import com.jalrotro.ffyp.ui.activity.ContainerFullActivity;
import com.jalrotro.ffyp.widgets.PayDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class OrderPagesTest extends AppTest {

    /**
     * The page's total is the sum of the three amounts: 100.00 + 5.5 + 0.25 = 105.75.
     */
    private static final String CANCEL_INFO = "{\"map\":{\"perPayMoney\":\"100.00\",\"penaltyAmount\":\"5.5\",\"lateMoney\":\"0.25\"}}";

    /**
     * Builds one order's JSON with orderId 1001 and one history entry per string, comma-separated
     * from the second on. For example, two strings give [{"statusStr":"a"},{"statusStr":"b"}].
     */
    private static String order(int status, String cardType, String cardCode, String... history) {
        StringBuilder entries = new StringBuilder();
        for (String entry : history) {
            entries.append(entries.length() == 0 ? "" : ",").append("{\"statusStr\":\"").append(entry).append("\"}");
        }
        return "{\"orderId\":\"1001\",\"status\":" + status + ",\"statusName\":\"回收中\",\"goodsName\":\"旧手机\",\"amount\":\"2000.00\","
                + "\"loanEndTime\":\"2027-01-01\",\"userCardType\":\"" + cardType + "\",\"userCardCode\":\"" + cardCode
                + "\",\"historyList\":[" + entries + "]}";
    }

    /**
     * One history entry and a ten-digit card code under card type X.
     */
    private static String order(int status) {
        return order(status, "X", "6222001234", "已提交");
    }

    /**
     * Every order navigation carries orderId 1001 and an orderType extra, which is null for plain
     * views.
     */
    private static void assertOpened(Intent intent, Class<?> host, String pageName, String orderType) {
        assertEquals(host.getName(), intent.getComponent().getClassName());
        assertEquals(pageName, intent.getStringExtra("page_name"));
        assertEquals("1001", intent.getStringExtra("orderId"));
        assertEquals(orderType, intent.getStringExtra("orderType"));
    }

    @Test
    public void orderTabsListTheirOrdersAndOpenTheTappedOne() throws Exception {
        // Answers the two list calls in order: one order for the first tab and none for the
        // second.
        ok("[" + order(3) + "]");
        ok("[]");
        // With no page_name extra, this host shows the order tabs.
        Activity host = open(ContainerFullActivity.class);
        TabLayout tabs = find(host, R.id.tab_layout);
        assertEquals("回收中", tabs.getTabAt(0).getText());
        assertEquals("已关闭", tabs.getTabAt(1).getText());
        // The first tab requests type 0 and the second type 1.
        assertEquals("/order/list?type=0", request().getPath());
        assertEquals("/order/list?type=1", request().getPath());
        RecyclerView list = find(host, R.id.rv_order);
        assertEquals(1, list.getChildCount());
        assertEquals("旧手机", text(host, R.id.tv_title));
        click(list.getChildAt(0));
        Intent detail = started(host);
        assertOpened(detail, ContainerActivity.class, "OrderDetailFragment", null);
        assertEquals("订单详情", detail.getStringExtra("page_title"));
    }

    @Test
    public void orderDetailStylesTheHeaderByStatus() {
        int black = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.black_text);
        int white = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.white);
        // Columns are the status, the next button's visibility and text, the finished layout's
        // visibility and the header title colour. A null means the value is not checked.
        Object[][] statuses = {{3, View.VISIBLE, "操作订单", View.GONE, black}, {5, View.GONE, null, View.VISIBLE, black},
                {14, View.GONE, null, View.VISIBLE, black},
                {7, View.VISIBLE, "退还预付款", View.GONE, white}, {2, View.GONE, null, View.GONE, null}};
        for (Object[] status : statuses) {
            ok(order((Integer) status[0]));
            Activity host = open(ContainerActivity.class, "page_name", "OrderDetailFragment", "orderId", "1001");
            TextView next = find(host, R.id.btn_next);
            assertEquals(status[1], next.getVisibility());
            if (status[2] != null) {
                assertEquals(status[2], next.getText().toString());
            }
            assertEquals(status[3], find(host, R.id.layout_finished).getVisibility());
            if (status[4] != null) {
                assertEquals(status[4], ((TextView) find(host, R.id.tv_header_title)).getCurrentTextColor());
            }
        }
        // The header title shows the goods name; this is read from the last host opened.
        assertEquals("旧手机", text(controller.get(), R.id.tv_header_title));
    }

    /**
     * Reaches a bound timeline row by adapter position; the row must be laid out, or
     * findViewHolderForAdapterPosition returns null.
     */
    private static View item(Activity host, int position, int id) {
        RecyclerView timeline = find(host, R.id.rv_progress);
        return timeline.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static int lineColor(Activity host, int position, int id) {
        return ((ColorDrawable) item(host, position, id).getBackground()).getColor();
    }

    /**
     * Identifies the dot by the drawable resource it was created from.
     */
    private static int dot(Activity host, int position) {
        return shadowOf(((ImageView) item(host, position, R.id.iv_dot)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void orderDetailShowsTheBankCardAndTimelineOnEachResume() throws Exception {
        int gray = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.gray);
        int theme = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.theme_color);
        // In Java this is a backslash followed by n, which the JSON keeps as the two characters;
        // the row shows a real line break.
        ok(order(7, "X", "6222001234", "已提交\\\\n待审核", "审核通过", "已打款"));
        Activity host = open(ContainerActivity.class, "page_name", "OrderDetailFragment", "orderId", "1001");
        assertEquals("/order/detail?orderId=1001", request().getPath());
        // The brackets hold the last four digits of the card code.
        assertEquals("到账银行：X（1234）", text(host, R.id.tv_bank_card));
        assertEquals("已提交\n待审核", ((TextView) item(host, 0, R.id.tv_status)).getText().toString());
        // The first row hides its upper line and the last row hides its lower line, so the
        // timeline has no loose ends.
        assertEquals(View.INVISIBLE, item(host, 0, R.id.view_line_top).getVisibility());
        assertEquals(View.VISIBLE, item(host, 1, R.id.view_line_top).getVisibility());
        assertEquals(View.VISIBLE, item(host, 1, R.id.view_line_bottom).getVisibility());
        assertEquals(View.INVISIBLE, item(host, 2, R.id.view_line_bottom).getVisibility());
        // Under status 7, the last row's line has the theme colour and its dot is blue.
        assertEquals(theme, lineColor(host, 2, R.id.view_line_top));
        assertEquals(R.drawable.shape_circle_blue, dot(host, 2));

        // The same three entries under status 2 end differently from status 7.
        ok(order(2, "X", "1234", "已提交", "审核通过", "已打款"));
        controller.pause().resume();
        idle();
        // A four-digit card code adds no bracketed suffix.
        assertEquals("到账银行：X", text(host, R.id.tv_bank_card));
        assertEquals(3, ((RecyclerView) find(host, R.id.rv_progress)).getAdapter().getItemCount());
        // The last row turns gray in line and dot, and so does the lower line of the row before
        // it, while that row keeps a theme-coloured upper line and a blue dot.
        assertEquals(gray, lineColor(host, 2, R.id.view_line_top));
        assertEquals(R.drawable.shape_circle_gray, dot(host, 2));
        assertEquals(gray, lineColor(host, 1, R.id.view_line_bottom));
        assertEquals(theme, lineColor(host, 1, R.id.view_line_top));
        assertEquals(R.drawable.shape_circle_blue, dot(host, 1));

        // An empty card type leaves the bank text empty, and a single row hides both lines and
        // gets a gray dot.
        ok(order(3, "", "6222001234", "已提交"));
        controller.pause().resume();
        idle();
        assertEquals("到账银行：", text(host, R.id.tv_bank_card));
        assertEquals(View.INVISIBLE, item(host, 0, R.id.view_line_top).getVisibility());
        assertEquals(View.INVISIBLE, item(host, 0, R.id.view_line_bottom).getVisibility());
        assertEquals(R.drawable.shape_circle_gray, dot(host, 0));

        // A null order shows no toast and leaves the previous bank text in place.
        ok("null");
        controller.pause().resume();
        idle();
        assertNull(toast());
        assertEquals("到账银行：", text(host, R.id.tv_bank_card));
    }

    @Test
    public void orderDetailActionsFollowTheStatus() {
        // After a failed load the next button opens neither a page nor a dialog.
        error("订单不存在");
        Activity host = open(ContainerActivity.class, "page_name", "OrderDetailFragment", "orderId", "1001");
        click(find(host, R.id.btn_next));
        assertNull(started(host));
        assertNull(ShadowDialog.getLatestDialog());

        ok(order(3));
        controller.pause().resume();
        idle();
        // Columns are the button in the operation dialog, the host and the page it opens, and the
        // orderType extra.
        Object[][] actions = {{R.id.btn_no_sell, ContainerFullActivity.class, "OrderCancelFragment", "1"},
                {R.id.btn_delay, ContainerFullActivity.class, "DelayContractFragment", "2"},
                {R.id.btn_express_info, ContainerActivity.class, "ExpressInfoFragment", null}};
        for (Object[] action : actions) {
            click(find(host, R.id.btn_next));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog shows the order's loan end time.
            assertEquals("到期时间：2027-01-01", ((TextView) dialog.findViewById(R.id.tv_loan_end_time)).getText().toString());
            click(dialog.findViewById((Integer) action[0]));
            assertFalse(dialog.isShowing());
            assertOpened(started(host), (Class<?>) action[1], (String) action[2], (String) action[3]);
        }

        // Under status 7, next goes straight to cancelling with orderType 1 and shows no dialog.
        ok(order(7));
        controller.pause().resume();
        idle();
        click(find(host, R.id.btn_next));
        assertOpened(started(host), ContainerFullActivity.class, "OrderCancelFragment", "1");
        // The h5 button opens the web page with a fixed URL.
        click(find(host, R.id.btn_new_h5));
        Intent web = started(host);
        assertEquals("WebPageFragment", web.getStringExtra("page_name"));
        assertEquals("http://h5.example/web/product/list/", web.getStringExtra("url"));
    }

    /**
     * Without an orderId the cancel page makes no call and keeps next disabled. It still closes on
     * a PaySuccessEvent.
     */
    @Test
    public void cancelOrderWithoutOrderIdRequestsNothingAndClosesOnPaySuccess() {
        Activity host = open(ContainerFullActivity.class, "page_name", "OrderCancelFragment");
        assertEquals(0, server.getRequestCount());
        assertFalse(find(host, R.id.btn_next).isEnabled());
        assertEquals("取消订单", text(host, R.id.tv_title));
        EventBus.getDefault().post(new PaySuccessEvent());
        idle();
        assertTrue(host.isFinishing());
    }

    @Test
    public void cancelOrderShowsTheAmountsAndChecksTheWithholding() throws Exception {
        ok(CANCEL_INFO);
        Activity host = open(ContainerFullActivity.class, "page_name", "OrderCancelFragment", "orderId", "1001", "orderType", "1");
        assertEquals("/order/cancelInfo?orderId=1001", request().getPath());
        assertEquals("105.75", text(host, R.id.tv_repayment_amount));
        View next = find(host, R.id.btn_next);
        assertTrue(next.isEnabled());
        // The map status "1" means withholding is in progress, and the message comes back as a
        // toast.
        ok("{\"map\":{\"status\":\"1\",\"message\":\"该订单正在代扣中请稍后再试代扣完成后可操作\"}}");
        // performClick without idle shows that next stays disabled while the check is pending and
        // is enabled again once the result arrives.
        next.performClick();
        assertFalse(next.isEnabled());
        idle();
        assertTrue(next.isEnabled());
        assertEquals("/order/isDaiKou?orderId=1001", request().getPath());
        // The long message gets a line break and tabs inserted, while the short one below is shown
        // unchanged.
        assertEquals("该订单正在代扣中请稍后再试代扣\n\t\t\t\t\t\t\t\t\t\t完成后可操作", toast());
        ok("{\"map\":{\"status\":\"1\",\"message\":\"代扣中\"}}");
        click(next);
        assertEquals("代扣中", toast());
        // A server error also re-enables next and toasts its message.
        error("网络繁忙");
        next.performClick();
        assertFalse(next.isEnabled());
        idle();
        assertTrue(next.isEnabled());
        assertEquals("网络繁忙", toast());
    }

    /**
     * Passes the withholding check with status "0" and opens the pay-way dialog. It selects payWay
     * unless payWay is 0, then confirms. The dialog is returned so that callers can see whether it
     * closed.
     */
    private Dialog choosePayWay(Activity host, int payWay) {
        ok("{\"map\":{\"status\":\"0\",\"message\":\"\"}}");
        click(find(host, R.id.btn_next));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (payWay != 0) {
            dialog.findViewById(payWay).performClick();
        }
        click(dialog.findViewById(R.id.btn_confirm));
        return dialog;
    }

    /**
     * Found by the tag PayDialog.show uses, in the page fragment's child manager.
     */
    private static PayDialog payDialog(Activity host) {
        return (PayDialog) ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentByTag("PayDialog");
    }

    /**
     * Chooses the pay way, has the server answer the payment with answer, and enters the password.
     */
    private void enterPassword(Activity host, int payWay, Runnable answer) {
        // The answer is queued after the withholding answer and before the password, so it answers
        // the payment call that typing six digits triggers.
        choosePayWay(host, payWay);
        answer.run();
        ((EditText) payDialog(host).getView().findViewById(R.id.et_pay_pwd)).setText("123456");
        idle();
    }

    @Test
    public void cancelOrderPaysWithWechat() {
        ok(CANCEL_INFO);
        Activity host = open(ContainerFullActivity.class, "page_name", "OrderCancelFragment", "orderId", "1001", "orderType", "1");
        // Confirming with no pay way chosen keeps the dialog open and toasts.
        assertTrue(choosePayWay(host, 0).isShowing());
        assertEquals("请选择支付方式", toast());
        Dialog dialog = choosePayWay(host, R.id.rb_wechat);
        assertFalse(dialog.isShowing());
        // The forget link opens the pay-password recovery page.
        click(payDialog(host).getView().findViewById(R.id.tv_forget));
        Intent forget = started(host);
        assertEquals("PayPwdSmsFragment", forget.getStringExtra("page_name"));
        assertEquals("找回交易密码", forget.getStringExtra("page_title"));

        // No answer is queued, yet the pay page still opens.
        enterPassword(host, R.id.rb_wechat, () -> { });
        Intent pay = started(host);
        assertEquals(ContainerActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("PayFragment", pay.getStringExtra("page_name"));
        assertEquals("支付", pay.getStringExtra("page_title"));
        // Here orderId is an int extra, unlike the string used elsewhere.
        assertEquals(1001, pay.getIntExtra("orderId", 0));
        assertEquals(1, pay.getIntExtra("type", 0));
        assertTrue(host.isFinishing());
    }

    @Test
    public void cancelOrderPaysWithAlipay() throws Exception {
        ok(CANCEL_INFO);
        Activity host = open(ContainerFullActivity.class, "page_name", "OrderCancelFragment", "orderId", "1001", "orderType", "2");
        // Choosing this pay way while its package is absent keeps the dialog open and toasts.
        assertTrue(choosePayWay(host, R.id.rb_alipay).isShowing());
        assertEquals("您尚未安装支付宝App，请前往应用市场下载", toast());
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Installing the package lets the following attempts reach the payment call.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);

        enterPassword(host, R.id.rb_alipay, () -> ok("{\"map\":{\"url\":\"\"}}"));
        // lastRequest skips the withholding call and reads the payment body, where type comes from
        // the orderType extra.
        assertEquals("orderId=1001&type=2&payWay=1", lastRequest().getBody().readUtf8());
        assertEquals("url地址为空", toast());
        // The long error is reformatted with a break and tabs, the shorter ones are shown as they
        // are, and none of the failures closes the page.
        enterPassword(host, R.id.rb_alipay, () -> error("支付宝通道正在升级中暂不可用请使用微信支付"));
        assertEquals("支付宝通道正在升级中暂不可用请\n\t\t\t\t使用微信支付", toast());
        enterPassword(host, R.id.rb_alipay, () -> error("升级中暂不可用"));
        assertEquals("升级中暂不可用", toast());
        enterPassword(host, R.id.rb_alipay, () -> error("余额不足"));
        assertEquals("余额不足", toast());
        assertFalse(host.isFinishing());

        // A non-empty URL opens in an ACTION_VIEW intent and the host finishes.
        enterPassword(host, R.id.rb_alipay, () -> ok("{\"map\":{\"url\":\"https://pay.example/1001\"}}"));
        Intent browser = started(host);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://pay.example/1001", browser.getDataString());
        assertTrue(host.isFinishing());
    }
}
