/*
 * Stand-in for the app's own server, which can't be had here (JDK only; run: java stubs/AppServer.java [port]).
 * It serves the calls of com.jalrotro.ffyp.http.Api in the same JSON, {"code": 0, "msg": "", "data": ...},
 * from its own in-memory state: one user and the orders of both tabs. Every answer is computed from the
 * request and that state.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServer {

    static final String PHONE = "13800000000";
    static final String TOKEN = "token-" + PHONE;
    static String password = "abc123";
    static boolean payPwdSet = false;

    static final Map<String, Order> orders = new LinkedHashMap<>();
    /** Statuses of the 已关闭 tab; the others are 回收中. */
    static final List<Integer> CLOSED = List.of(5, 8, 11, 14);
    static final Map<Integer, String> STATUS_NAMES = Map.of(2, "审核中", 3, "回收中", 5, "已完成", 7, "待退还预付款",
            8, "已取消", 10, "已逾期", 11, "已退款", 14, "已关闭");

    record Order(String id, int status, String goods, String amount, String created, String loanEnd, boolean daiKou,
                 String... history) {
        String json() {
            List<String> entries = new ArrayList<>();
            for (String entry : history) {
                entries.add("{\"statusStr\":" + q(entry) + "}");
            }
            return "{\"orderId\":" + q(id) + ",\"status\":" + status + ",\"statusName\":" + q(STATUS_NAMES.get(status))
                    + ",\"goodsName\":" + q(goods) + ",\"amount\":" + q(amount) + ",\"createTime\":" + q(created)
                    + ",\"loanEndTime\":" + q(loanEnd) + ",\"userCardType\":\"招商银行\",\"userCardCode\":\"6225880012345678\""
                    + ",\"historyList\":" + entries + "}";
        }

        BigDecimal share(String rate) {
            return new BigDecimal(amount).multiply(new BigDecimal(rate)).setScale(2, RoundingMode.HALF_UP);
        }
    }

    static void add(Order order) {
        orders.put(order.id(), order);
    }

    public static void main(String[] args) throws Exception {
        int[] statuses = {3, 7, 2, 10, 5, 8, 11, 14};
        for (int i = 0; i < statuses.length; i++) {
            String id = String.valueOf(1001 + i);
            add(new Order(id, statuses[i], "二手手机 " + id, (2000 + 500 * i) + ".00", "2026-12-0" + (i + 1),
                    "2027-01-0" + (i + 1), statuses[i] == 7, "订单已提交\\n等待审核", "审核通过", "已打款至银行卡"));
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String answer;
            try {
                answer = "{\"code\":0,\"msg\":\"\",\"data\":" + answer(exchange, port) + "}";
            } catch (IllegalArgumentException e) {
                answer = "{\"code\":1,\"msg\":" + q(e.getMessage()) + ",\"data\":null}";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("AppServer on http://127.0.0.1:" + port + "/");
    }

    static synchronized String answer(HttpExchange exchange, int port) throws IOException {
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        switch (exchange.getRequestURI().getPath()) {
            case "/user/resetPassword":
                if (!PHONE.equals(params.get("phone"))) {
                    throw new IllegalArgumentException("该手机号未注册");
                }
                password = params.get("password");
                return "null";
            case "/user/payPwdStatus":
                if (!TOKEN.equals(exchange.getRequestHeaders().getFirst("token"))) {
                    throw new IllegalArgumentException("登录已失效，请重新登录");
                }
                return q(payPwdSet ? "1" : "0");
            case "/order/list":
                boolean closed = "1".equals(params.get("type"));
                List<String> list = new ArrayList<>();
                for (Order order : orders.values()) {
                    if (CLOSED.contains(order.status()) == closed) {
                        list.add(order.json());
                    }
                }
                return list.toString();
            case "/order/detail":
                return order(params).json();
            case "/order/cancelInfo": {
                Order order = order(params);
                boolean overdue = order.status() == 10;
                return "{\"map\":{\"perPayMoney\":" + q(order.share("0.1").toPlainString())
                        + ",\"penaltyAmount\":" + q(order.share(overdue ? "0.02" : "0").toPlainString())
                        + ",\"lateMoney\":" + q(order.share(overdue ? "0.005" : "0").toPlainString()) + "}}";
            }
            case "/order/isDaiKou":
                return order(params).daiKou()
                        ? "{\"map\":{\"status\":\"1\",\"message\":\"该订单正在代扣中，请在代扣完成后再进行还款操作\"}}"
                        : "{\"map\":{\"status\":\"0\",\"message\":\"\"}}";
            case "/pay/huichao": {
                Order order = order(params);
                return "{\"map\":{\"url\":" + q("http://127.0.0.1:" + port + "/pay/alipay?orderId=" + order.id()
                        + "&type=" + params.get("type") + "&payWay=" + params.get("payWay")) + "}}";
            }
            default:
                throw new IllegalArgumentException("未知接口 " + exchange.getRequestURI().getPath());
        }
    }

    static Order order(Map<String, String> params) {
        Order order = orders.get(params.get("orderId"));
        if (order == null) {
            throw new IllegalArgumentException("订单不存在");
        }
        return order;
    }

    static Map<String, String> params(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    static String q(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
