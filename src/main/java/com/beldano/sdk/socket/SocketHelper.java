package com.beldano.sdk.socket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.ActiveReportData;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.SocketMessageLengthProtocol;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.SocketUtils;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 游戏数据 TCP 长连接（java.net.Socket）。
 * <p>
 * 登录成功后由登录流程调用 {@link #connect()}（再次登录/切换账号时再调用一次即用新 token 重连）：
 * 连接 SDK 配置的 tcp host/port，发送 VERIFY_TOKEN 校验 token；校验通过后每 30 秒发一次心跳，
 * 断线 5 秒后重连，token 被拒绝则不再重连，直到下一次 connect()。
 * <p>
 * 每条消息用 {@link SocketMessageProtocol} 打包（包头 int 每条随机，其第 2、3 字节是包体编码的 key），
 * 回复按 {@link SocketMessageLengthProtocol}（14 字节包头，大端）读出并用 SocketUtils.decodeBody 解码。
 * 校验通过前要发的消息先排队，校验通过后依次发出；首次校验通过后发送一次激活上报。
 * GET 请求的回复带回请求的 msgId，结果在主线程交给 AwSDK.gameUserDataCallback / gameConfigDataCallback。
 * 连接和读取在专用线程 "aw-socket" 上，发送和心跳在单线程 "aw-socket-send" 上，都不在主线程。
 */
public class SocketHelper {

    private static final String TAG = Constants.LogTag.TAG_SDK_SOCKET;
    private static final int HEART_BEAT_SECONDS = 30;
    // 三个心跳周期内收不到任何数据（含心跳回复）即视为断线
    private static final int READ_TIMEOUT_MS = HEART_BEAT_SECONDS * 3 * 1000;
    private static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    private static final long RECONNECT_DELAY_MS = 5 * 1000;

    private static final SocketMessageLengthProtocol lengthProtocol = new SocketMessageLengthProtocol();
    private static final Random random = new Random();
    private static final ScheduledExecutorService sendExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "aw-socket-send");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * 以下字段都由 lock 保护
     */
    private static final Object lock = new Object();
    private static final Object writeLock = new Object();
    private static final List<byte[]> pendingList = new ArrayList<>();//校验通过前待发送的消息
    private static Thread connectThread;
    private static Socket socket;
    private static boolean verified;
    private static ScheduledFuture<?> heartBeatFuture;
    private static boolean isActiveReported;//激活上报是否已发送（进程内一次）

    /**
     * 登录成功后调用：开始（或用当前 token 重新开始）连接
     */
    public static void connect() {
        synchronized (lock) {
            stopLocked();
            Thread thread = new Thread(SocketHelper::runConnect, "aw-socket");
            thread.setDaemon(true);
            connectThread = thread;
            thread.start();
        }
    }

    /**
     * 断开连接，不再重连，丢弃未发送的消息
     */
    public static void destroyConnection() {
        synchronized (lock) {
            stopLocked();
            pendingList.clear();
        }
    }

    /**
     * 广告上报
     */
    public static void adReport(AdReportData adReportData) {
        send(Constants.CmdType.AD_REPORT, 0, FastJsonUtils.toJson(adReportData));
    }

    /**
     * 游戏关卡数据上报
     */
    public static void gameReport(GameReportData gameReportData) {
        send(Constants.CmdType.GAME_REPORT, 0, FastJsonUtils.toJson(gameReportData));
    }

    /**
     * 保存玩家游戏数据
     */
    public static void saveUserGameData(String userInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("data", userInfo);
        send(Constants.CmdType.SAVE_USER_INFO, 0, FastJsonUtils.toJson(map));
    }

    /**
     * 获取玩家游戏数据，结果回调 AwSDK.gameUserDataCallback
     */
    public static void getUserGameData() {
        send(Constants.CmdType.GET_USER_INFO, Constants.MsgId.GET_USER_GAME_DATA, "{}");
    }

    /**
     * 保存游戏配置数据
     */
    public static void saveGameConfigData(String item, String data) {
        Map<String, Object> map = new HashMap<>();
        map.put("item", item);
        map.put("data", data);
        send(Constants.CmdType.SAVE_GAME_CONFIG, 0, FastJsonUtils.toJson(map));
    }

    /**
     * 获取游戏配置数据，结果回调 AwSDK.gameConfigDataCallback
     */
    public static void getGameConfigData(String item) {
        Map<String, Object> map = new HashMap<>();
        map.put("item", item);
        send(Constants.CmdType.GET_GAME_CONFIG, Constants.MsgId.GET_GAME_CONFIG_DATA, FastJsonUtils.toJson(map));
    }

    /**
     * 打包一条消息：包头 int 随机，包体为 UTF-8 的 json
     */
    private static byte[] pack(int cmd, int msgId, String json) {
        byte[] body = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        return new SocketMessageProtocol((short) cmd, random.nextInt(), msgId, body).pack();
    }

    /**
     * 校验通过则交给发送线程，否则排队等校验通过
     */
    private static void send(int cmd, int msgId, String json) {
        byte[] frame = pack(cmd, msgId, json);
        synchronized (lock) {
            if (!verified) {
                pendingList.add(frame);
                return;
            }
            Socket s = socket;
            sendExecutor.execute(() -> sendFrame(s, frame));
        }
    }

    /**
     * 发送失败的消息放回队列，关闭连接让读线程重连
     */
    private static void sendFrame(Socket s, byte[] frame) {
        try {
            write(s, frame);
        } catch (IOException e) {
            LogTool.e(TAG, "发送失败：" + e);
            synchronized (lock) {
                if (connectThread != null) {
                    pendingList.add(frame);
                }
            }
            closeQuietly(s);
        }
    }

    private static void heartBeat(Socket s) {
        try {
            write(s, pack(Constants.CmdType.HEART_BEAT, 0, null));
        } catch (IOException e) {
            LogTool.e(TAG, "心跳发送失败：" + e);
            closeQuietly(s);
        }
    }

    private static void write(Socket s, byte[] frame) throws IOException {
        synchronized (writeLock) {
            OutputStream out = s.getOutputStream();
            out.write(frame);
            out.flush();
        }
    }

    private static boolean isCurrentThread() {
        synchronized (lock) {
            return connectThread == Thread.currentThread();
        }
    }

    /**
     * 连接线程：连接、校验、读取，断线后等待重连
     */
    private static void runConnect() {
        while (isCurrentThread()) {
            SdkConfigBean.DataBean config = MMKVUtils.getSdkConfig();
            String token = MMKVUtils.getToken();
            if (config == null || config.tcp == null || Kits.Empty.check(config.tcp.host) || Kits.Empty.check(token)) {
                LogTool.e(TAG, "没有tcp配置或token，不连接");
                stopIfCurrent();
                return;
            }
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(config.tcp.host, config.tcp.port), CONNECT_TIMEOUT_MS);
                s.setSoTimeout(READ_TIMEOUT_MS);
                synchronized (lock) {
                    if (connectThread != Thread.currentThread()) {
                        return;
                    }
                    socket = s;
                }
                LogTool.d(TAG, "已连接：" + config.tcp.host + ":" + config.tcp.port);
                Map<String, Object> map = new HashMap<>();
                map.put("token", token);
                write(s, pack(Constants.CmdType.VERIFY_TOKEN, 0, FastJsonUtils.toJson(map)));
                if (!readLoop(s)) {
                    stopIfCurrent();
                    return;
                }
            } catch (IOException e) {
                LogTool.e(TAG, "连接断开：" + e);
            } finally {
                closeConnection(s);
            }
            try {
                Thread.sleep(RECONNECT_DELAY_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * 读取回复直到断线（抛出 IOException）；token 被拒绝时返回 false
     */
    private static boolean readLoop(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        byte[] head = new byte[lengthProtocol.getHeaderLength()];
        while (true) {
            in.readFully(head);
            ByteBuffer buffer = ByteBuffer.wrap(head).order(ByteOrder.BIG_ENDIAN);
            short cmd = buffer.getShort(0);
            int header = buffer.getInt(2);
            int msgId = buffer.getInt(6);
            int bodyLength = lengthProtocol.getBodyLength(head, ByteOrder.BIG_ENDIAN);
            if (bodyLength < 0) {
                throw new IOException("bad body length " + bodyLength);
            }
            byte[] body = new byte[bodyLength];
            in.readFully(body);
            if (bodyLength > 0) {
                byte[] key = SocketUtils.intToByteArray(header);
                body = SocketUtils.decodeBody(body, key[2], key[3]);
            }
            String json = new String(body, StandardCharsets.UTF_8);
            if (!handleMessage(s, cmd, msgId, json)) {
                return false;
            }
        }
    }

    private static boolean handleMessage(Socket s, int cmd, int msgId, String json) {
        if (cmd == Constants.CmdType.HEART_BEAT) {
            return true;
        }
        JSONObject result = Kits.Empty.check(json) ? null : JSON.parseObject(json);
        int code = result == null ? 0 : result.getIntValue("code");
        String msg = result == null ? "" : result.getString("msg");
        if (cmd == Constants.CmdType.VERIFY_TOKEN) {
            if (code == 200) {
                onVerified(s);
                return true;
            }
            LogTool.e(TAG, "token校验失败：" + msg);
            return false;
        }
        String data = result == null ? null : result.getString("data");
        if (code != 200) {
            // 回调只有成功结果，失败只记日志
            LogTool.e(TAG, "cmd:" + cmd + " msgId:" + msgId + " 失败：" + msg);
        } else if (msgId == Constants.MsgId.GET_USER_GAME_DATA) {
            MainLooper.getInstance().post(() -> {
                GameUserDataCallback callback = AwSDK.gameUserDataCallback;
                if (callback != null) {
                    callback.onSuccessResult(data);
                }
            });
        } else if (msgId == Constants.MsgId.GET_GAME_CONFIG_DATA) {
            MainLooper.getInstance().post(() -> {
                GameConfigDataCallback callback = AwSDK.gameConfigDataCallback;
                if (callback != null) {
                    callback.onSuccessResult(data);
                }
            });
        } else {
            LogTool.d(TAG, "cmd:" + cmd + " msgId:" + msgId + " 回复：" + json);
        }
        return true;
    }

    /**
     * 校验通过：发出排队的消息，开始心跳，首次发送激活上报
     */
    private static void onVerified(Socket s) {
        LogTool.d(TAG, "token校验通过");
        boolean sendActiveReport;
        synchronized (lock) {
            if (socket != s) {
                return;
            }
            verified = true;
            for (byte[] frame : pendingList) {
                sendExecutor.execute(() -> sendFrame(s, frame));
            }
            pendingList.clear();
            heartBeatFuture = sendExecutor.scheduleWithFixedDelay(() -> heartBeat(s),
                    HEART_BEAT_SECONDS, HEART_BEAT_SECONDS, TimeUnit.SECONDS);
            sendActiveReport = !isActiveReported;
            isActiveReported = true;
        }
        if (sendActiveReport) {
            ActiveReportData data = new ActiveReportData();
            data.device_id = Kits.Empty.check(Constants.OAID) ? Constants.IMEI : Constants.OAID;
            send(Constants.CmdType.ACTIVE_REPORT, Constants.MsgId.ACTIVE_REPORT, FastJsonUtils.toJson(data));
        }
    }

    /**
     * 连接线程结束且不再重连（无配置、token 被拒绝）
     */
    private static void stopIfCurrent() {
        synchronized (lock) {
            if (connectThread == Thread.currentThread()) {
                connectThread = null;
            }
        }
    }

    /**
     * 结束当前连接线程和连接（需持有 lock）
     */
    private static void stopLocked() {
        Thread thread = connectThread;
        connectThread = null;
        if (thread != null) {
            thread.interrupt();
        }
        Socket s = socket;
        socket = null;
        verified = false;
        if (heartBeatFuture != null) {
            heartBeatFuture.cancel(false);
            heartBeatFuture = null;
        }
        closeQuietly(s);
    }

    /**
     * 一条连接断开后的清理
     */
    private static void closeConnection(Socket s) {
        synchronized (lock) {
            if (socket == s) {
                socket = null;
                verified = false;
                if (heartBeatFuture != null) {
                    heartBeatFuture.cancel(false);
                    heartBeatFuture = null;
                }
            }
        }
        closeQuietly(s);
    }

    private static void closeQuietly(Socket s) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException e) {
            LogTool.e(TAG, "关闭连接：" + e.getMessage());
        }
    }
}
