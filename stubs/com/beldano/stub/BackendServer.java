package com.beldano.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.BindWXBean;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.ShowEffectsBean;
import com.beldano.sdk.bean.UserOnLineBean;
import com.beldano.sdk.bean.WXConfigBean;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.xxeta.XXTeaUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the SDK's HTTP back end server, which cannot be had here. It runs on this machine
 * (loopback only) on the JDK's built-in HttpServer, started in-process by a test or the example.
 * <p>
 * It answers the form posts of ApiService, ApiServiceGo and PayService with the envelope
 * {"code":200,"msg":"ok","data":...}, checks their "sign" as the SDK builds it (403 when wrong), and
 * takes the JSON posts of HttpClient.startReport (event upload, signed in the Authorization header
 * with the config's dc key: HTTP 200 and kept, else 403) and HttpClient.channelActiveReport (kept).
 * Everything is computed from what it was sent: accounts it registered, SMS codes it made up,
 * tokens it issued (an unknown token gets 401), certifications, pay orders. Pay orders stay unpaid
 * unless a test calls {@link #markPaid}. The SDK config points every other base URL at this server
 * and "tcp" at the address given by {@link #setGameDataServer}. It also serves tiny pages for the
 * config's links (agreement, privacy, kefu) and the float-ball menu under /page/.
 * <p>
 * A day's online time is counted per account from its latest login until the next login or logout.
 */
public class BackendServer {

    /**
     * A pay order as the server keeps it
     */
    public static class Order {
        public final String orderNo;
        public final String outTradeNo;
        public final String account;
        public final BigDecimal amount;
        public final String amountUnit;
        public final String itemId;
        public final String itemName;
        public final String channel;//431 微信，265 支付宝
        public final String ext;
        public final String notifyUrl;
        private volatile boolean paid;

        Order(String orderNo, Map<String, String> f, BigDecimal amount) {
            this.orderNo = orderNo;
            this.outTradeNo = f.get("out_trade_no");
            this.account = f.get("site_uid");
            this.amount = amount;
            this.amountUnit = f.get("amount_unit");
            this.itemId = f.get("item_id");
            this.itemName = f.get("item_name");
            this.channel = f.get("channel");
            this.ext = f.get("ext");
            this.notifyUrl = f.get("notify_url");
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
        String nickName;
        String alias;
        String realName;
        String idCard;
        LocalDate birth;//null = 未实名
        int sex;
        long firstLogin;//秒，0 = 还没进过本游戏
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

    private static class Session {
        final String token;
        final Account account;
        final String type;

        Session(String token, Account account, String type) {
            this.token = token;
            this.account = account;
            this.type = type;
        }
    }

    /**
     * A refused call: answered with this code and message
     */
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
    public volatile String wxAppId = "wx_stand_in_appid";
    public volatile int latestVersionCode = 0;
    public volatile String latestVersionName = "";
    public volatile String updateUrl = "";
    public volatile int updateType = 1;//1 提示更新，2 强制更新
    public volatile String updateInfo = "";
    public volatile String kefuPhone = "";
    public volatile String kefuQq = "";
    public volatile String kefuWeixin = "aw_stand_in_kefu";

    private static final String[] PAGES = {"agreement", "用户协议", "privacy", "隐私政策", "kefu", "联系客服", "menu", "个人中心"};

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
    private final List<ShowEffectsBean.DataBean.NoticeMsgBean> showEffects = new ArrayList<>();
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
     * Starts listening on the loopback address; port 0 takes any free port ({@link #getPort()} tells which)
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
     * The TCP game-data server's address that the SDK config's "tcp" reports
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
     * True for a token this server issued and has not dropped (for GameDataServer's token check)
     */
    public synchronized boolean isTokenValid(String token) {
        return sessions.containsKey(token);
    }

    /**
     * Sets a pay order paid; only a test's own call does this
     */
    public void markPaid(String orderNo) {
        Order order;
        synchronized (this) {
            order = orders.get(orderNo);
        }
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
        ShowEffectsBean.DataBean.NoticeMsgBean notice = new ShowEffectsBean.DataBean.NoticeMsgBean();
        notice.type = type;
        notice.msg = msg;
        showEffects.add(notice);
    }

    /**
     * The EventData objects received by the event upload, in order
     */
    public synchronized List<JSONObject> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    public synchronized List<JSONObject> getChannelReports() {
        return Collections.unmodifiableList(new ArrayList<>(channelReports));
    }

    public synchronized List<Order> getOrders() {
        return Collections.unmodifiableList(new ArrayList<>(orders.values()));
    }

    private String baseUrl() {
        return "http://localhost:" + getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = readBody(ex.getRequestBody());
            if (path.equals("/api/v1/event")) {
                boolean signed = receiveEvents(ex.getRequestHeaders().getFirst("Authorization"), body);
                send(ex, signed ? 200 : 403, "application/json", envelope(signed ? 200 : 403, signed ? "ok" : "签名错误", null));
            } else if (path.equals("/app_active")) {
                synchronized (this) {
                    channelReports.add(JSON.parseObject(body));
                }
                send(ex, 200, "application/json", envelope(200, "ok", null));
            } else if (path.startsWith("/page/")) {
                page(ex, path.substring("/page/".length()));
            } else {
                String json;
                try {
                    json = envelope(200, "ok", answer(path, parseForm(body)));
                } catch (Refusal r) {
                    json = envelope(r.code, r.getMessage(), null);
                }
                send(ex, 200, "application/json", json);
            }
        } finally {
            ex.close();
        }
    }

    /**
     * The data of a form call; a refused call throws Refusal
     */
    private synchronized Object answer(String path, Map<String, String> f) {
        switch (path) {
            case "/api/v1/sdk/config":
                checkSign(f, true);
                return config();
            case "/api/v1/user/register":
                checkSign(f, true);
                return register(f);
            case "/api/v1/user/login":
                checkSign(f, true);
                return login(f);
            case "/api/v1/user/bind_phone_login":
                checkSign(f, true);
                return bindPhoneLogin(f);
            case "/api/v1/user/token_login": {
                Session old = session(f);
                sessions.remove(old.token);
                return login(old.account, old.type, false, null);
            }
            case "/api/v1/user/info":
                return userInfo(session(f).account);
            case "/api/v1/user/online_status": {
                UserOnLineBean.DataBean data = new UserOnLineBean.DataBean();
                data.is_online = session(f).account.sessionStart > 0 ? 1 : 0;
                return data;
            }
            case "/api/v1/user/logout": {
                Session s = session(f);
                sessions.remove(s.token);
                s.account.endSession(now());
                return null;
            }
            case "/api/v1/user/alter_pwd":
                return alterPwd(f);
            case "/api/v1/user/set_alias": {
                Session s = session(f);
                s.account.alias = require(f, "alias", "请输入别名");
                return null;
            }
            case "/api/v1/user/certification":
                return certification(f);
            case "/api/v1/user/bind_phone":
                return bindPhone(f);
            case "/api/v1/user/bind_wx":
                return bindWx(f);
            case "/api/v1/sms/register":
                checkSign(f, true);
                return sendSms(f);
            case "/api/v1/sms/bind_phone":
                // 这两个短信接口的签名不排序：按客户端 HashMap 的遍历顺序，即表单字段的顺序
                checkSign(f, false);
                session(f);
                return sendSms(f);
            case "/api/v1/sms/wx_bind_phone":
                checkSign(f, false);
                return sendSms(f);
            case "/api/v1/wx/config": {
                checkSign(f, true);
                WXConfigBean.DataBean data = new WXConfigBean.DataBean();
                data.weixin_appid = wxAppId;
                return data;
            }
            case "/api/v1/notice/roll_msg": {
                session(f);
                if (rollMsgs.isEmpty()) {
                    return null;
                }
                RollMsgBean.DataBean data = new RollMsgBean.DataBean();
                data.list = new ArrayList<>(rollMsgs);
                return data;
            }
            case "/api/v1/float/effects": {
                session(f);
                ShowEffectsBean.DataBean data = new ShowEffectsBean.DataBean();
                data.is_glitter = showEffects.isEmpty() ? 0 : 1;
                data.notice_msg = new ArrayList<>(showEffects);
                return data;
            }
            case "/api/v1/ranking/list":
                return ranking(session(f).account);
            case "/api/v1/version/check":
                checkSign(f, true, "user_id");
                return checkVersion(f);
            case "/api/v1/pay/order":
                checkSign(f, true);
                return payOrder(f);
            case "/api/v1/pay/query": {
                checkSign(f, true);
                Order order = orders.get(f.get("order_no"));
                if (order == null) {
                    throw new Refusal(400, "订单不存在");
                }
                IndentStatusBean.DataBean data = new IndentStatusBean.DataBean();
                data.order_no = order.orderNo;
                data.status = order.paid ? 1 : 0;
                return data;
            }
            case "/api/v1/pay/check_limit":
                checkSign(f, true);
                return checkLimit(f);
            default:
                throw new Refusal(404, "接口不存在");
        }
    }

    private SdkConfigBean.DataBean config() {
        String base = baseUrl();
        SdkConfigBean.DataBean data = new SdkConfigBean.DataBean();
        data.domain = new SdkConfigBean.DataBean.DomainBean();
        data.domain.API_BASE_URL_PHP = base;
        data.domain.API_BASE_URL_GO = base;
        data.domain.PAY_URL = base;
        data.domain.EVENT_URL = base;
        data.domain.CHANNEL_REPORT = base;
        if (tcpHost != null) {
            data.tcp = new SdkConfigBean.DataBean.TcpBean();
            data.tcp.host = tcpHost;
            data.tcp.port = tcpPort;
        }
        data.login_type = Arrays.asList(Constants.LoginType.LOGIN_VISITOR, Constants.LoginType.LOGIN_USER,
                Constants.LoginType.LOGIN_WEIXIN, Constants.LoginType.LOGIN_PHONE, Constants.LoginType.LOGIN_PHONE_PWD);
        data.pay_type = Arrays.asList(Constants.PayType.PAY_WEIXIN, Constants.PayType.PAY_ALIPAY);
        data.link = new ArrayList<>();
        // 前两页：agreement、privacy
        for (int i = 0; i < 4; i += 2) {
            SdkConfigBean.DataBean.LinkBean link = new SdkConfigBean.DataBean.LinkBean();
            link.key = PAGES[i];
            link.name = PAGES[i + 1];
            link.url = base + "/page/" + PAGES[i];
            data.link.add(link);
        }
        data.kefu = new SdkConfigBean.DataBean.KefuBean();
        data.kefu.phone = kefuPhone;
        data.kefu.qq = kefuQq;
        data.kefu.weixin = kefuWeixin;
        data.kefu.contact_kefu = base + "/page/kefu";
        data.name_auth = new SdkConfigBean.DataBean.AuthNameBean();
        data.name_auth.name_auth_strategy = nameAuthStrategy;
        data.name_auth.exp_limit = expLimit;
        data.name_auth.workday_limit = workdayLimit;
        data.name_auth.holiday_limit = holidayLimit;
        data.name_auth.expire_guide = expireGuide;
        DayOfWeek day = LocalDate.now().getDayOfWeek();
        data.name_auth.is_holiday = day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY ? 1 : 0;
        data.float_ball = new SdkConfigBean.DataBean.FloatBallBean();
        data.float_ball.is_float = 1;
        data.float_ball.type = Constants.FloatBallType.TYPE_COMMON;
        data.float_ball.is_show_banner = 1;
        data.broadcast = new SdkConfigBean.DataBean.BroadcastBean();
        data.broadcast.is_open = 1;
        data.switch_data = new SdkConfigBean.DataBean.SwitchBean();
        data.switch_data.is_show_login = 1;
        data.switch_data.is_fast_login = 1;
        data.arder = new SdkConfigBean.DataBean.ArderBean();
        data.dc = new SdkConfigBean.DataBean.DCBean();
        data.dc.alias = dcAlias;
        data.dc.key = XXTeaUtil.encryptToBase64String(dcKey, appKey);
        data.menu = base + "/page/menu";
        return data;
    }

    private LoginResultBean.DataBean register(Map<String, String> f) {
        String type = loginType(f);
        if (Constants.LoginType.LOGIN_USER.equals(type)) {
            String name = require(f, "account", "请输入账号");
            String pwd = require(f, "pwd", "请输入密码");
            if (accounts.containsKey(name)) {
                throw new Refusal(400, "账号已存在");
            }
            Account account = new Account(name);
            account.pwd = pwd;
            accounts.put(name, account);
            return login(account, type, true, null);
        }
        if (Constants.LoginType.LOGIN_VISITOR.equals(type)) {
            String password = randomHex(8);
            Account account = newAccount();
            account.pwd = MD5Util.md5Encode(password);
            return login(account, type, true, XXTeaUtil.encryptToBase64String(password, appKey));
        }
        throw new Refusal(400, "不支持的注册方式");
    }

    private LoginResultBean.DataBean login(Map<String, String> f) {
        String type = loginType(f);
        if (Constants.LoginType.LOGIN_USER.equals(type)) {
            Account account = accounts.get(require(f, "account", "请输入账号"));
            if (account == null) {
                throw new Refusal(400, "账号不存在");
            }
            checkPwd(account, f.get("pwd"), "密码错误");
            return login(account, type, false, null);
        }
        if (Constants.LoginType.LOGIN_PHONE.equals(type)) {
            String phone = checkSms(f);
            Account account = byPhone(phone);
            boolean isNew = account == null;
            if (isNew) {
                // 未注册的手机号直接注册
                account = newAccount();
                account.phone = phone;
            }
            return login(account, type, isNew, null);
        }
        if (Constants.LoginType.LOGIN_PHONE_PWD.equals(type)) {
            Account account = byPhone(require(f, "phone", "请输入手机号"));
            if (account == null) {
                throw new Refusal(400, "该手机号未注册");
            }
            checkPwd(account, f.get("pwd"), "密码错误");
            return login(account, type, false, null);
        }
        if (Constants.LoginType.LOGIN_WEIXIN.equals(type)) {
            String openId = openId(require(f, "code", "微信授权码为空"));
            for (Account account : accounts.values()) {
                if (openId.equals(account.openId)) {
                    return login(account, type, false, null);
                }
            }
            // 首次微信登录：不发 token，只给 open_id，客户端绑定手机后走 bind_phone_login
            wxPending.add(openId);
            LoginResultBean.DataBean data = new LoginResultBean.DataBean();
            data.open_id = openId;
            data.type = type;
            return data;
        }
        throw new Refusal(400, "不支持的登录方式");
    }

    private LoginResultBean.DataBean bindPhoneLogin(Map<String, String> f) {
        String openId = f.get("open_id");
        if (!wxPending.contains(openId)) {
            throw new Refusal(400, "微信授权已失效，请重新登录");
        }
        String phone = checkSms(f);
        Account account = byPhone(phone);
        boolean isNew = account == null;
        if (isNew) {
            account = newAccount();
            account.phone = phone;
        } else if (account.openId != null) {
            throw new Refusal(400, "该手机号已绑定其他微信");
        }
        account.openId = openId;
        account.nickName = nickName(openId);
        wxPending.remove(openId);
        return login(account, Constants.LoginType.LOGIN_WEIXIN, isNew, null);
    }

    /**
     * Issues a new token and starts the account's online session
     */
    private LoginResultBean.DataBean login(Account account, String type, boolean newUser, String newUserPwd) {
        long now = now();
        Session session = new Session(randomHex(32), account, type);
        sessions.put(session.token, session);
        boolean newGameUser = account.firstLogin == 0;
        if (newGameUser) {
            account.firstLogin = now;
        }
        account.endSession(now);
        account.sessionStart = now;
        LoginResultBean.DataBean data = userData(session);
        data.new_user = newUser ? 1 : 0;
        data.new_game_user = newGameUser ? 1 : 0;
        data.new_user_pwd = newUserPwd;
        return data;
    }

    private LoginResultBean.DataBean userData(Session session) {
        Account account = session.account;
        LoginResultBean.DataBean data = new LoginResultBean.DataBean();
        data.account = account.name;
        data.show_account = account.name;
        data.pwd = account.pwd;
        data.token = session.token;
        data.type = session.type;
        data.open_id = account.openId;
        data.nick_name = account.nickName;
        data.alias = account.alias;
        data.mobile = account.phone;
        data.is_bind_mobile = account.phone == null ? 0 : 1;
        data.is_cert = account.birth == null ? "0" : "1";
        if (account.birth != null) {
            data.age = account.age();
            data.sex = account.sex;
            data.is_adult = data.age >= 18 ? 1 : 0;
        }
        data.online_time = (int) account.onlineTime(now());
        data.new_game_user_regtime = account.firstLogin;
        return data;
    }

    private QueryUserInfoBean.DataBean userInfo(Account account) {
        QueryUserInfoBean.DataBean data = new QueryUserInfoBean.DataBean();
        data.is_bind_mobile = account.phone == null ? 0 : 1;
        if (account.birth != null) {
            data.is_cert = 1;
            data.age = account.age();
            data.sex = account.sex;
            data.is_adult = data.age >= 18 ? 1 : 0;
        }
        return data;
    }

    private LoginResultBean.DataBean alterPwd(Map<String, String> f) {
        Session session = session(f);
        checkPwd(session.account, f.get("old_pwd"), "原密码错误");
        String newPwd = require(f, "new_pwd", "请输入新密码");
        if (!newPwd.equals(f.get("re_pwd"))) {
            throw new Refusal(400, "两次输入的密码不一致");
        }
        session.account.pwd = newPwd;
        return userData(session);
    }

    private AuthNameBean.DataBean certification(Map<String, String> f) {
        Account account = session(f).account;
        if (account.birth == null) {
            String realName = require(f, "realname", "请输入真实姓名");
            String idCard = f.get("idcard");
            LocalDate birth = idCardBirth(idCard);
            if (birth == null) {
                throw new Refusal(400, "身份证号码无效");
            }
            account.realName = realName;
            account.idCard = idCard.toUpperCase();
            account.birth = birth;
            account.sex = (idCard.charAt(16) - '0') % 2 == 1 ? 1 : 2;
        }
        // 已实名的账号返回已保存的信息
        AuthNameBean.DataBean data = new AuthNameBean.DataBean();
        data.age = account.age();
        data.sex = account.sex;
        data.is_adult = data.age >= 18 ? 1 : 0;
        return data;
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
        if (owner != null && owner != account) {
            throw new Refusal(400, "该手机号已被其他账号绑定");
        }
        account.phone = phone;
        return null;
    }

    private BindWXBean.DataBean bindWx(Map<String, String> f) {
        Account account = session(f).account;
        String openId = openId(require(f, "session_id", "微信授权码为空"));
        for (Account other : accounts.values()) {
            if (other != account && openId.equals(other.openId)) {
                throw new Refusal(400, "该微信已绑定其他账号");
            }
        }
        account.openId = openId;
        account.nickName = nickName(openId);
        BindWXBean.DataBean data = new BindWXBean.DataBean();
        data.weixin_info = account.nickName;
        return data;
    }

    private Object sendSms(Map<String, String> f) {
        String phone = f.get("phone");
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            throw new Refusal(400, "手机号格式错误");
        }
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
        String code = f.get("captcha");
        if (code == null || !code.equals(smsCodes.get(phone))) {
            throw new Refusal(400, "验证码错误");
        }
        return phone;
    }

    private List<RankingBean.DataBean> ranking(Account account) {
        Map<String, BigDecimal> totals = new HashMap<>();
        for (Order order : orders.values()) {
            if (order.paid) {
                totals.merge(order.account, order.amount, BigDecimal::add);
            }
        }
        List<RankingBean.DataBean> list = new ArrayList<>();
        BigDecimal mine = totals.get(account.name);
        if (mine == null) {
            return list;
        }
        int rank = 1;
        for (BigDecimal total : totals.values()) {
            if (total.compareTo(mine) > 0) {
                rank++;
            }
        }
        RankingBean.DataBean item = new RankingBean.DataBean();
        item.type = Constants.NoticeMsgType.CHARGE;
        item.rank = rank;
        item.msg = "累计充值" + mine.toPlainString() + "，位列充值排行榜第" + rank + "名";
        list.add(item);
        return list;
    }

    private CheckVersionBean.DataBean checkVersion(Map<String, String> f) {
        int clientCode;
        try {
            clientCode = Integer.parseInt(f.get("version_code"));
        } catch (NumberFormatException e) {
            throw new Refusal(400, "版本号错误");
        }
        CheckVersionBean.DataBean data = new CheckVersionBean.DataBean();
        data.update_url = "";
        if (clientCode < latestVersionCode && !updateUrl.isEmpty()) {
            data.update_url = updateUrl;
            data.update_type = updateType;
            data.version_name = latestVersionName;
            data.update_info = updateInfo;
        }
        return data;
    }

    private PayResultBean.DataBean payOrder(Map<String, String> f) {
        String channel = f.get("channel");
        if (!"431".equals(channel) && !"265".equals(channel)) {
            throw new Refusal(400, "不支持的支付方式");
        }
        if (!accounts.containsKey(f.get("site_uid"))) {
            throw new Refusal(400, "账号不存在");
        }
        String orderNo = "AW" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%04d", ++orderSeq % 10000);
        Order order = new Order(orderNo, f, amount(f.get("amount")));
        orders.put(orderNo, order);
        PayResultBean.DataBean data = new PayResultBean.DataBean();
        data.ORDER_NO = orderNo;
        if ("431".equals(channel)) {
            // 拉起微信支付的 PayReq 参数，签名按微信支付的规则
            data.appid = wxAppId;
            data.partnerid = "mch" + appId;
            data.prepayid = "wx" + randomHex(15);
            data.package_str = "Sign=WXPay";
            data.noncestr = randomHex(16);
            data.timestamp = String.valueOf(now());
            data.sign = MD5Util.md5Encode("appid=" + data.appid + "&noncestr=" + data.noncestr + "&package=" + data.package_str
                    + "&partnerid=" + data.partnerid + "&prepayid=" + data.prepayid + "&timestamp=" + data.timestamp
                    + "&key=" + appKey).toUpperCase();
        } else {
            // 支付宝 app 支付的订单串
            JSONObject biz = new JSONObject(true);
            biz.put("out_trade_no", orderNo);
            biz.put("total_amount", order.amount.toPlainString());
            biz.put("subject", order.itemName);
            Map<String, String> params = new TreeMap<>();
            params.put("app_id", appId);
            params.put("biz_content", biz.toJSONString());
            params.put("charset", "utf-8");
            params.put("method", "alipay.trade.app.pay");
            params.put("timestamp", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            params.put("version", "1.0");
            String sign = MD5Util.md5Encode(HttpUtil.getParamStr(params) + appKey);
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(e.getKey()).append('=').append(urlEncode(e.getValue())).append('&');
            }
            data.response = sb.append("sign=").append(sign).toString();
        }
        return data;
    }

    private Object checkLimit(Map<String, String> f) {
        Account account = accounts.get(f.get("site_uid"));
        if (account == null) {
            throw new Refusal(400, "账号不存在");
        }
        BigDecimal amount = amount(f.get("amount"));
        if (account.birth == null) {
            if (!Constants.NameAuthStrategy.LOWFREQ.equals(nameAuthStrategy)) {
                throw new Refusal(407, "根据国家规定，充值前需要完成实名认证");
            }
        } else if (account.age() < 18 && amount.compareTo(BigDecimal.valueOf(minorPayLimit)) > 0) {
            throw new Refusal(407, "未成年人单笔充值不能超过" + minorPayLimit + "元");
        }
        return null;
    }

    /**
     * Keeps the uploaded events when the Authorization header is signed as HttpClient.startReport signs it
     */
    private synchronized boolean receiveEvents(String header, String json) {
        if (header == null) {
            return false;
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(header), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // alias_time_ + md5(alias_time_ + json + "_" + dcKey)
        int split = decoded.length() - 32;
        if (split < 0 || !decoded.substring(0, split).matches(java.util.regex.Pattern.quote(dcAlias) + "_\\d+_")) {
            return false;
        }
        String prefix = decoded.substring(0, split);
        if (!MD5Util.md5Encode(prefix + json + "_" + dcKey).equals(decoded.substring(split))) {
            return false;
        }
        for (Object event : JSON.parseArray(json)) {
            events.add((JSONObject) event);
        }
        return true;
    }

    private void page(HttpExchange ex, String name) throws IOException {
        for (int i = 0; i < PAGES.length; i += 2) {
            if (PAGES[i].equals(name)) {
                String text = PAGES[i + 1];
                String query = ex.getRequestURI().getQuery();
                Session session;
                synchronized (this) {
                    session = query == null ? null : sessions.get(parseForm(query).get("token"));
                }
                if (session != null) {
                    text += "：" + session.account.name;
                }
                send(ex, 200, "text/html", "<html><head><meta charset=\"utf-8\"><title>" + PAGES[i + 1]
                        + "</title></head><body><h3>" + text + "</h3></body></html>");
                return;
            }
        }
        send(ex, 404, "text/html", "<html><body>404</body></html>");
    }

    private Session session(Map<String, String> f) {
        Session session = sessions.get(f.get("token"));
        if (session == null) {
            throw new Refusal(401, "登录已失效，请重新登录");
        }
        return session;
    }

    /**
     * md5(params except sign and the skipped ones, as k=v&k=v + appKey); sorted by key or in the form's order
     */
    private void checkSign(Map<String, String> f, boolean sorted, String... skip) {
        Map<String, String> params = sorted ? new TreeMap<>() : new LinkedHashMap<>();
        for (Map.Entry<String, String> e : f.entrySet()) {
            if (!e.getKey().equals("sign") && !Arrays.asList(skip).contains(e.getKey())) {
                params.put(e.getKey(), e.getValue());
            }
        }
        String sign = MD5Util.md5Encode(HttpUtil.getParamStr(params) + appKey);
        if (!sign.equals(f.get("sign")) || (params.containsKey("app_id") && !appId.equals(params.get("app_id")))) {
            throw new Refusal(403, "签名错误");
        }
    }

    private static String loginType(Map<String, String> f) {
        return f.containsKey("login_type") ? f.get("login_type") : f.get("type");
    }

    private static void checkPwd(Account account, String pwd, String msg) {
        if (account.pwd == null || !account.pwd.equals(pwd)) {
            throw new Refusal(400, msg);
        }
    }

    private static String require(Map<String, String> f, String key, String msg) {
        String value = f.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal(400, msg);
        }
        return value;
    }

    private static BigDecimal amount(String amount) {
        try {
            BigDecimal value = new BigDecimal(amount);
            if (value.signum() > 0) {
                return value;
            }
        } catch (NumberFormatException | NullPointerException e) {
            // 落到下面
        }
        throw new Refusal(400, "金额错误");
    }

    private Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    /**
     * An account with a new generated name (visitor, phone and WeChat accounts)
     */
    private Account newAccount() {
        String name;
        do {
            name = "aw" + String.format("%08d", random.nextInt(100000000));
        } while (accounts.containsKey(name));
        Account account = new Account(name);
        accounts.put(name, account);
        return account;
    }

    /**
     * The stand-in's WeChat user for an authorization code: the same code is the same user
     */
    private String openId(String code) {
        return "o" + MD5Util.md5Encode(wxAppId + ":" + code).substring(0, 27);
    }

    private static String nickName(String openId) {
        return "微信用户" + openId.substring(openId.length() - 4);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String envelope(int code, String msg, Object data) {
        JSONObject json = new JSONObject(true);
        json.put("code", code);
        json.put("msg", msg);
        json.put("data", data);
        return JSON.toJSONString(json);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            form.put(urlDecode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : urlDecode(pair.substring(eq + 1)));
        }
        return form;
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
