package com.beldano.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.xxeta.XXTeaUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the SDK's HTTP back end server, which cannot be had here; it runs on this machine
 * (loopback only). It answers the form posts of ApiService, ApiServiceGo and PayService with
 * {"code":200,"msg":"ok","data":...}, data holding the fields of the SDK's beans, and keeps the
 * event and channel posts. Pay orders stay unpaid unless a test calls {@link #markPaid}.
 */
public class BackendServer {

    /**
     * A pay order; form holds the fields the SDK posted
     */
    public static class Order {
        public final String orderNo;
        public final String account;
        public final BigDecimal amount;
        public final Map<String, String> form;
        private volatile boolean paid;

        Order(String orderNo, Map<String, String> form, BigDecimal amount) {
            this.orderNo = orderNo;
            this.account = form.get("site_uid");
            this.amount = amount;
            this.form = form;
        }

        public boolean isPaid() {
            return paid;
        }
    }

    private static class Account {
        final String name;
        String pwd;//md5
        String phone;
        String openId;
        String alias;
        LocalDate birth;//null = 未实名
        int sex;
        long onlineDay;//onlineSeconds 所属那天 0 点（秒）
        long onlineSeconds;//当天已结束的在线时长
        long sessionStart;//当前在线的开始（秒），0 = 不在线

        Account(String name) {
            this.name = name;
        }

        int age() {
            return Period.between(birth, LocalDate.now()).getYears();
        }

        long onlineTime(long now) {
            long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            long done = onlineDay == dayStart ? onlineSeconds : 0;
            return done + (sessionStart > 0 ? now - Math.max(sessionStart, dayStart) : 0);
        }

        void endSession(long now) {
            onlineSeconds = onlineTime(now);
            onlineDay = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            sessionStart = 0;
        }
    }

    private record Session(String token, Account account, String type) {
    }

    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    //测试可改的设置
    public volatile String nameAuthStrategy = Constants.NameAuthStrategy.DEFAULT;
    public volatile int expLimit = 3600;//未实名可体验的秒数
    public volatile int workdayLimit = 5400;//未成年工作日每天可玩秒数
    public volatile int holidayLimit = 10800;//未成年节假日每天可玩秒数
    public volatile int expireGuide = 0;//体验结束后查询实名的间隔秒数，0 不查询
    public volatile int minorPayLimit = 50;//未成年单笔充值上限（元）
    public volatile List<String> payTypes = List.of(Constants.PayType.PAY_WEIXIN, Constants.PayType.PAY_ALIPAY);
    public volatile String wxAppId = "wx_stand_in_appid";
    public volatile int isArder = 1;//1 单机游戏：游戏数据走 socket
    public volatile int latestVersionCode = 0;
    public volatile String latestVersionName = "";
    public volatile String updateUrl = "";
    public volatile int updateType = 1;//1 提示更新，2 强制更新
    public volatile String updateInfo = "";
    public volatile int noticeMode = 0;//提醒间隔天数，0 每次提醒
    public volatile String kefuPhone = "";
    public volatile String kefuQq = "";
    public volatile String kefuWeixin = "aw_stand_in_kefu";
    public final Set<String> failing = ConcurrentHashMap.newKeySet();//这些接口（/api/v1/ 之后的路径）答 500

    // 要签名的接口（/api/v1/ 之后的路径）
    private static final Set<String> SIGNED = Set.of("sdk/config", "user/register", "user/login", "user/bind_phone_login",
            "sms/register", "sms/bind_phone", "sms/wx_bind_phone", "wx/config", "version/check",
            "pay/order", "pay/query", "pay/check_limit");
    // 页面链接（/page/...）本服务不提供
    private static final String[] LINKS = {"agreement", "用户协议", "privacy", "隐私政策", "ranking", "排行榜"};

    private final String appId;
    private final String appKey;
    private final String dcAlias;
    private final String dcKey;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> wxPending = new HashSet<>();//首次微信登录、等待绑定手机的 open_id
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final List<JSONObject> channelReports = new ArrayList<>();
    private final List<String> rollMsgs = new ArrayList<>();
    private final List<JSONObject> showEffects = new ArrayList<>();
    private volatile String tcpHost;
    private volatile int tcpPort;
    private int orderSeq;
    private HttpServer server;

    public BackendServer(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
        this.dcAlias = "aw_dc_" + appId;
        this.dcKey = randomHex(16);
    }

    /**
     * Port 0 takes any free port
     */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The address the SDK config's "tcp" reports
     */
    public void setGameDataServer(String host, int port) {
        tcpHost = host;
        tcpPort = port;
    }

    /**
     * The last SMS code sent to this phone, null if none
     */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * The account of a token this server issued and has not dropped, else null
     */
    public synchronized String accountOfToken(String token) {
        Session session = sessions.get(token);
        return session == null ? null : session.account.name;
    }

    public synchronized void markPaid(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderNo);
        }
        order.paid = true;
    }

    public synchronized void addRollMsg(String msg) {
        rollMsgs.add(msg);
    }

    /**
     * @param type Constants.NoticeMsgType 之一
     */
    public synchronized void addShowEffect(String type, String msg) {
        showEffects.add(new JSONObject().fluentPut("type", type).fluentPut("msg", msg));
    }

    /**
     * The EventData objects received by the event upload, in order
     */
    public synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized List<JSONObject> getChannelReports() {
        return new ArrayList<>(channelReports);
    }

    public synchronized List<Order> getOrders() {
        return new ArrayList<>(orders.values());
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            int status = 200;
            String json;
            if (path.equals("/api/v1/event")) {
                status = receiveEvents(ex.getRequestHeaders().getFirst("Authorization"), body) ? 200 : 403;
                json = envelope(status, status == 200 ? "ok" : "签名错误", null);
            } else if (path.equals("/app_active")) {
                synchronized (this) {
                    channelReports.add(JSON.parseObject(body));
                }
                json = envelope(200, "ok", null);
            } else {
                try {
                    json = envelope(200, "ok", answer(path.replaceFirst("^/api/v1/", ""), parseForm(body)));
                } catch (Refusal r) {
                    json = envelope(r.code, r.getMessage(), null);
                } catch (RuntimeException e) {
                    json = envelope(400, "参数错误：" + e, null);
                }
            }
            byte[] bytes = json.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
        }
    }

    private synchronized Object answer(String path, Map<String, String> f) {
        if (failing.contains(path)) {
            throw new Refusal(500, "服务器繁忙");
        }
        if (SIGNED.contains(path)) {
            // 这两个短信接口的签名不排序：按客户端 HashMap 的遍历顺序，即表单字段的顺序
            checkSign(f, !path.equals("sms/bind_phone") && !path.equals("sms/wx_bind_phone"));
        }
        switch (path) {
            case "sdk/config":
                return config();
            case "user/register":
                return register(f);
            case "user/login":
                return login(f);
            case "user/bind_phone_login":
                return bindPhoneLogin(f);
            case "user/token_login": {
                Session old = session(f);
                sessions.remove(old.token);
                return login(old.account, old.type, false, null);
            }
            case "user/info": {
                Account account = session(f).account;
                return certInfo(account).fluentPut("is_cert", account.birth == null ? 0 : 1)
                        .fluentPut("is_bind_mobile", account.phone == null ? 0 : 1);
            }
            case "user/online_status":
                return new JSONObject().fluentPut("is_online", session(f).account.sessionStart > 0 ? 1 : 0);
            case "user/logout": {
                Session s = session(f);
                sessions.remove(s.token);
                s.account.endSession(now());
                return null;
            }
            case "user/alter_pwd":
                return alterPwd(f);
            case "user/set_alias":
                session(f).account.alias = require(f, "alias", "请输入别名");
                return null;
            case "user/certification":
                return certification(f);
            case "user/bind_phone":
                return bindPhone(f);
            case "user/bind_wx":
                return bindWx(f);
            case "sms/bind_phone":
                session(f);
                return sendSms(f);
            case "sms/register":
            case "sms/wx_bind_phone":
                return sendSms(f);
            case "wx/config":
                return new JSONObject().fluentPut("weixin_appid", wxAppId);
            case "notice/roll_msg":
                session(f);
                return rollMsgs.isEmpty() ? null : new JSONObject().fluentPut("list", new ArrayList<>(rollMsgs));
            case "float/effects":
                session(f);
                return new JSONObject().fluentPut("is_glitter", showEffects.isEmpty() ? 0 : 1)
                        .fluentPut("notice_msg", new ArrayList<>(showEffects));
            case "ranking/list":
                return ranking(session(f).account);
            case "version/check":
                return checkVersion(f);
            case "pay/order":
                return payOrder(f);
            case "pay/query": {
                Order order = orders.get(f.get("order_no"));
                refuseIf(order == null, "订单不存在");
                return new JSONObject().fluentPut("order_no", order.orderNo).fluentPut("status", order.paid ? 1 : 0);
            }
            case "pay/check_limit":
                return checkLimit(f);
            default:
                throw new Refusal(404, "接口不存在");
        }
    }

    private JSONObject config() {
        String base = "http://localhost:" + getPort();
        JSONObject data = new JSONObject();
        JSONObject domain = new JSONObject();
        for (String key : new String[]{"API_BASE_URL_PHP", "API_BASE_URL_GO", "PAY_URL", "EVENT_URL", "CHANNEL_REPORT"}) {
            domain.put(key, base);
        }
        data.put("domain", domain);
        if (tcpHost != null) {
            data.put("tcp", new JSONObject().fluentPut("host", tcpHost).fluentPut("port", tcpPort));
        }
        data.put("login_type", List.of(Constants.LoginType.LOGIN_VISITOR, Constants.LoginType.LOGIN_USER,
                Constants.LoginType.LOGIN_WEIXIN, Constants.LoginType.LOGIN_PHONE));
        data.put("pay_type", payTypes);
        List<JSONObject> links = new ArrayList<>();
        for (int i = 0; i < LINKS.length; i += 2) {
            links.add(new JSONObject().fluentPut("key", LINKS[i]).fluentPut("name", LINKS[i + 1])
                    .fluentPut("url", base + "/page/" + LINKS[i]));
        }
        data.put("link", links);
        data.put("kefu", new JSONObject().fluentPut("phone", kefuPhone).fluentPut("qq", kefuQq)
                .fluentPut("weixin", kefuWeixin).fluentPut("contact_kefu", base + "/page/kefu"));
        DayOfWeek day = LocalDate.now().getDayOfWeek();
        data.put("name_auth", new JSONObject().fluentPut("name_auth_strategy", nameAuthStrategy)
                .fluentPut("exp_limit", expLimit).fluentPut("workday_limit", workdayLimit)
                .fluentPut("holiday_limit", holidayLimit).fluentPut("expire_guide", expireGuide)
                .fluentPut("is_holiday", day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY ? 1 : 0));
        data.put("float_ball", new JSONObject().fluentPut("is_float", 1).fluentPut("is_show_banner", 1)
                .fluentPut("type", Constants.FloatBallType.TYPE_COMMON));
        data.put("broadcast", new JSONObject().fluentPut("is_open", 1));
        data.put("arder", new JSONObject().fluentPut("is_arder", isArder).fluentPut("no_network_time", 30));
        data.put("dc", new JSONObject().fluentPut("alias", dcAlias).fluentPut("key", XXTeaUtil.encryptToBase64String(dcKey, appKey)));
        data.put("menu", base + "/page/menu");
        return data;
    }

    private JSONObject register(Map<String, String> f) {
        String type = loginType(f);
        if (Constants.LoginType.LOGIN_USER.equals(type)) {
            String name = require(f, "account", "请输入账号");
            refuseIf(accounts.containsKey(name), "账号已存在");
            Account account = new Account(name);
            account.pwd = require(f, "pwd", "请输入密码");
            accounts.put(name, account);
            return login(account, type, true, null);
        }
        refuseIf(!Constants.LoginType.LOGIN_VISITOR.equals(type), "不支持的注册方式");
        String password = randomHex(8);
        Account account = newAccount(null);
        account.pwd = MD5Util.md5Encode(password);
        return login(account, type, true, XXTeaUtil.encryptToBase64String(password, appKey));
    }

    private JSONObject login(Map<String, String> f) {
        String type = loginType(f);
        if (Constants.LoginType.LOGIN_USER.equals(type) || Constants.LoginType.LOGIN_PHONE_PWD.equals(type)) {
            Account account = Constants.LoginType.LOGIN_USER.equals(type)
                    ? accounts.get(require(f, "account", "请输入账号")) : byPhone(require(f, "phone", "请输入手机号"));
            refuseIf(account == null, Constants.LoginType.LOGIN_USER.equals(type) ? "账号不存在" : "该手机号未注册");
            checkPwd(account, f.get("pwd"), "密码错误");
            return login(account, type, false, null);
        }
        if (Constants.LoginType.LOGIN_PHONE.equals(type)) {
            // 未注册的手机号直接注册
            String phone = checkSms(f);
            Account account = byPhone(phone);
            return account == null ? login(newAccount(phone), type, true, null) : login(account, type, false, null);
        }
        refuseIf(!Constants.LoginType.LOGIN_WEIXIN.equals(type), "不支持的登录方式");
        String openId = openId(require(f, "code", "微信授权码为空"));
        Account known = accounts.values().stream().filter(account -> openId.equals(account.openId)).findFirst().orElse(null);
        if (known != null) {
            return login(known, type, false, null);
        }
        // 首次微信登录：不发 token，只给 open_id，客户端绑定手机后走 bind_phone_login
        wxPending.add(openId);
        return new JSONObject().fluentPut("open_id", openId).fluentPut("type", type);
    }

    private JSONObject bindPhoneLogin(Map<String, String> f) {
        String openId = f.get("open_id");
        refuseIf(!wxPending.contains(openId), "微信授权已失效，请重新登录");
        Account account = byPhone(checkSms(f));
        boolean isNew = account == null;
        if (isNew) {
            account = newAccount(f.get("phone"));
        }
        refuseIf(account.openId != null, "该手机号已绑定其他微信");
        account.openId = openId;
        wxPending.remove(openId);
        return login(account, Constants.LoginType.LOGIN_WEIXIN, isNew, null);
    }

    /**
     * Issues a new token and starts the account's online session
     */
    private JSONObject login(Account account, String type, boolean newUser, String newUserPwd) {
        long now = now();
        Session session = new Session(randomHex(32), account, type);
        sessions.put(session.token, session);
        account.endSession(now);
        account.sessionStart = now;
        return userData(session).fluentPut("new_user", newUser ? 1 : 0).fluentPut("new_user_pwd", newUserPwd);
    }

    private JSONObject userData(Session session) {
        Account account = session.account;
        JSONObject data = certInfo(account);
        data.put("account", account.name);
        data.put("show_account", account.name);
        data.put("pwd", account.pwd);
        data.put("token", session.token);
        data.put("type", session.type);
        data.put("open_id", account.openId);
        data.put("alias", account.alias);
        data.put("mobile", account.phone);
        data.put("is_bind_mobile", account.phone == null ? 0 : 1);
        data.put("is_cert", account.birth == null ? "0" : "1");
        data.put("online_time", account.onlineTime(now()));
        return data;
    }

    /**
     * age, sex and is_adult of a certified account, else empty
     */
    private static JSONObject certInfo(Account account) {
        JSONObject data = new JSONObject();
        if (account.birth != null) {
            data.put("age", account.age());
            data.put("sex", account.sex);
            data.put("is_adult", account.age() >= 18 ? 1 : 0);
        }
        return data;
    }

    private JSONObject alterPwd(Map<String, String> f) {
        Session session = session(f);
        checkPwd(session.account, f.get("old_pwd"), "原密码错误");
        String newPwd = require(f, "new_pwd", "请输入新密码");
        refuseIf(!newPwd.equals(f.get("re_pwd")), "两次输入的密码不一致");
        session.account.pwd = newPwd;
        return userData(session);
    }

    /**
     * An account already certified keeps its data
     */
    private JSONObject certification(Map<String, String> f) {
        Account account = session(f).account;
        if (account.birth == null) {
            require(f, "realname", "请输入真实姓名");
            String idCard = f.get("idcard");
            LocalDate birth = idCardBirth(idCard);
            refuseIf(birth == null, "身份证号码无效");
            account.birth = birth;
            account.sex = (idCard.charAt(16) - '0') % 2 == 1 ? 1 : 2;
        }
        return certInfo(account);
    }

    /**
     * The birth date of a valid 18-digit id number (check digit and date), else null
     */
    private static LocalDate idCardBirth(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private Object bindPhone(Map<String, String> f) {
        Account account = session(f).account;
        String phone = checkSms(f);
        Account owner = byPhone(phone);
        refuseIf(owner != null && owner != account, "该手机号已被其他账号绑定");
        account.phone = phone;
        return null;
    }

    private JSONObject bindWx(Map<String, String> f) {
        Account account = session(f).account;
        String openId = openId(require(f, "session_id", "微信授权码为空"));
        refuseIf(accounts.values().stream().anyMatch(other -> other != account && openId.equals(other.openId)),
                "该微信已绑定其他账号");
        account.openId = openId;
        return new JSONObject().fluentPut("weixin_info", "微信用户" + openId.substring(openId.length() - 4));
    }

    private Object sendSms(Map<String, String> f) {
        String phone = f.get("phone");
        refuseIf(phone == null || !phone.matches("1[3-9]\\d{9}"), "手机号格式错误");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[BackendServer] SMS code for " + phone + ": " + code);
        return null;
    }

    /**
     * Checks the form's phone and captcha against the code sent; returns the phone
     */
    private String checkSms(Map<String, String> f) {
        String phone = require(f, "phone", "请输入手机号");
        String code = smsCodes.get(phone);
        refuseIf(code == null || !code.equals(f.get("captcha")), "验证码错误");
        return phone;
    }

    private List<JSONObject> ranking(Account account) {
        Map<String, BigDecimal> totals = new HashMap<>();
        for (Order order : orders.values()) {
            if (order.paid) {
                totals.merge(order.account, order.amount, BigDecimal::add);
            }
        }
        BigDecimal mine = totals.get(account.name);
        if (mine == null) {
            return List.of();
        }
        long rank = 1 + totals.values().stream().filter(total -> total.compareTo(mine) > 0).count();
        return List.of(new JSONObject().fluentPut("type", Constants.NoticeMsgType.CHARGE).fluentPut("rank", rank)
                .fluentPut("msg", "累计充值" + mine.toPlainString() + "，位列充值排行榜第" + rank + "名"));
    }

    private JSONObject checkVersion(Map<String, String> f) {
        if (Integer.parseInt(f.get("version_code")) >= latestVersionCode || updateUrl.isEmpty()) {
            return new JSONObject().fluentPut("update_url", "");
        }
        return new JSONObject().fluentPut("update_url", updateUrl).fluentPut("update_type", updateType)
                .fluentPut("version_name", latestVersionName).fluentPut("update_info", updateInfo)
                .fluentPut("notice_mode", noticeMode);
    }

    private JSONObject payOrder(Map<String, String> f) {
        String channel = f.get("channel");//431 微信，265 支付宝
        refuseIf(!"431".equals(channel) && !"265".equals(channel), "不支持的支付方式");
        refuseIf(!accounts.containsKey(f.get("site_uid")), "账号不存在");
        String orderNo = "AW" + now() + String.format("%04d", ++orderSeq);
        Order order = new Order(orderNo, f, amount(f.get("amount")));
        orders.put(orderNo, order);
        JSONObject data = new JSONObject().fluentPut("ORDER_NO", orderNo);
        if ("431".equals(channel)) {
            // 拉起微信支付的 PayReq 参数（bean 里 package 叫 package_str），签名按微信支付的规则
            Map<String, String> req = new TreeMap<>(Map.of("appid", wxAppId, "partnerid", "mch" + appId,
                    "prepayid", "wx" + randomHex(15), "package", "Sign=WXPay", "noncestr", randomHex(16),
                    "timestamp", String.valueOf(now())));
            data.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(req) + "&key=" + appKey).toUpperCase());
            data.put("package_str", req.remove("package"));
            data.putAll(req);
        } else {
            // 支付宝 app 支付的订单串，签名的是未编码的串
            String biz = new JSONObject(true).fluentPut("out_trade_no", orderNo)
                    .fluentPut("total_amount", order.amount.toPlainString()).fluentPut("subject", f.get("item_name")).toJSONString();
            String params = "app_id=" + appId + "&biz_content=%s&charset=utf-8&method=alipay.trade.app.pay&version=1.0";
            // The order string is signed here with MD5 of the unencoded string plus the app key,
            // and carries no sign_type. Alipay's app payment differs: its order strings carry
            // sign_type and an RSA signature made with the merchant's private key.
            data.put("response", String.format(params, URLEncoder.encode(biz, UTF_8))
                    + "&sign=" + MD5Util.md5Encode(String.format(params, biz) + appKey));
        }
        return data;
    }

    private Object checkLimit(Map<String, String> f) {
        Account account = accounts.get(f.get("site_uid"));
        refuseIf(account == null, "账号不存在");
        BigDecimal amount = amount(f.get("amount"));
        if (account.birth == null && !Constants.NameAuthStrategy.LOWFREQ.equals(nameAuthStrategy)) {
            throw new Refusal(407, "根据国家规定，充值前需要完成实名认证");
        }
        refuseIf(account.birth != null && account.age() < 18 && amount.compareTo(BigDecimal.valueOf(minorPayLimit)) > 0,
                "未成年人单笔充值不能超过" + minorPayLimit + "元");
        return null;
    }

    /**
     * Keeps the events when the Authorization header is HttpClient.startReport's
     * base64(alias_time_ + md5(alias_time_ + json + "_" + dcKey))
     */
    private synchronized boolean receiveEvents(String header, String json) {
        try {
            String decoded = new String(Base64.getDecoder().decode(header), UTF_8);
            String prefix = decoded.substring(0, decoded.length() - 32);
            if (!prefix.matches(dcAlias + "_\\d+_")
                    || !MD5Util.md5Encode(prefix + json + "_" + dcKey).equals(decoded.substring(prefix.length()))) {
                return false;
            }
            events.addAll(JSON.parseArray(json, JSONObject.class));
            return true;
        } catch (RuntimeException e) {
            // 没有头、头或内容格式不对
            return false;
        }
    }

    private Session session(Map<String, String> f) {
        Session session = sessions.get(f.get("token"));
        if (session == null) {
            throw new Refusal(401, "登录已失效，请重新登录");
        }
        return session;
    }

    /**
     * sign = md5(k=v&k=v + appKey) of the other fields, sorted by key or in the form's order;
     * version/check's user_id is not signed
     */
    private void checkSign(Map<String, String> f, boolean sorted) {
        Map<String, String> params = sorted ? new TreeMap<>(f) : new LinkedHashMap<>(f);
        params.remove("sign");
        params.remove("user_id");
        String sign = MD5Util.md5Encode(HttpUtil.getParamStr(params) + appKey);
        if (!sign.equals(f.get("sign")) || (params.containsKey("app_id") && !appId.equals(params.get("app_id")))) {
            throw new Refusal(403, "签名错误");
        }
    }

    private static void refuseIf(boolean refused, String msg) {
        if (refused) {
            throw new Refusal(400, msg);
        }
    }

    private static String loginType(Map<String, String> f) {
        return f.containsKey("login_type") ? f.get("login_type") : f.get("type");
    }

    private static void checkPwd(Account account, String pwd, String msg) {
        refuseIf(account.pwd == null || !account.pwd.equals(pwd), msg);
    }

    private static String require(Map<String, String> f, String key, String msg) {
        String value = f.get(key);
        refuseIf(value == null || value.trim().isEmpty(), msg);
        return value;
    }

    private static BigDecimal amount(String amount) {
        BigDecimal value = new BigDecimal(amount);
        refuseIf(value.signum() <= 0, "金额错误");
        return value;
    }

    private Account byPhone(String phone) {
        return accounts.values().stream().filter(account -> phone.equals(account.phone)).findFirst().orElse(null);
    }

    private Account newAccount(String phone) {
        String name;
        do {
            name = "aw" + String.format("%08d", random.nextInt(100000000));
        } while (accounts.containsKey(name));
        Account account = new Account(name);
        account.phone = phone;
        accounts.put(name, account);
        return account;
    }

    /**
     * The stand-in's WeChat user for an authorization code: the same code is the same user
     */
    private String openId(String code) {
        return "o" + MD5Util.md5Encode(wxAppId + ":" + code).substring(0, 27);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String envelope(int code, String msg, Object data) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg).fluentPut("data", data).toJSONString();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return form;
    }
}
