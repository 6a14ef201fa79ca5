/*
 * Each connect() starts a thread and records it in connectThread. The loop checks it is still that
 * thread before each step, so an older loop exits once a newer one replaces it. Frames built
 * before verification wait in pendingList. After the server accepts the token, onVerified hands
 * them to the single send thread and starts the heartbeat. Shared fields change only under lock,
 * while blocking socket IO runs outside it.
 */
package com.beldano.sdk.socket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.ActiveReportData;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.SocketMessageLengthProtocol;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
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
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 游戏数据 TCP 长连接：connect() 后连接 SDK 配置的 tcp 地址并校验 token，通过后发出排队的消息、
 * 每 30 秒心跳、首次发送激活上报；断线 5 秒后重连，token 被拒绝则停止。GET 的回复经 AwSDKNotifier 回调游戏。
 * 连接和读取在 "aw-socket" 线程，所有写出在 "aw-socket-send" 线程。
 */
public class SocketHelper {

    private static final String TAG = Constants.LogTag.TAG_SDK_SOCKET;
    private static final int HEART_BEAT_SECONDS = 30;
    // 三个心跳周期内收不到任何数据（含心跳回复）即视为断线
    private static final int READ_TIMEOUT_MS = HEART_BEAT_SECONDS * 3 * 1000;
    private static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    private static final long RECONNECT_DELAY_MS = 5 * 1000;

    /**
     * Used only on the read side, to learn the header length and the body length.
     */
    private static final SocketMessageLengthProtocol lengthProtocol = new SocketMessageLengthProtocol();
    /**
     * Supplies the random header int for each frame; Random is thread-safe, so send callers on any
     * thread can share it.
     */
    private static final Random random = new Random();
    /**
     * A single thread, so frames leave in submission order and writes to one socket never
     * interleave; daemon so it does not keep the process alive.
     */
    private static final ScheduledExecutorService sendExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "aw-socket-send");
        thread.setDaemon(true);
        return thread;
    });

    // 以下字段都由 lock 保护
    private static final Object lock = new Object();
    private static final List<byte[]> pendingList = new ArrayList<>();//校验通过前待发送的消息
    /**
     * The thread that owns the current connection chain. Null means stopped, and a loop that no
     * longer matches it exits.
     */
    private static Thread connectThread;
    private static Socket socket;
    /**
     * True only between a 200 token reply and the socket being dropped; while it is false, send
     * queues frames instead of writing them.
     */
    private static boolean verified;
    private static ScheduledFuture<?> heartBeatFuture;
    /**
     * stopLocked does not reset it, so reconnects never repeat the report.
     */
    private static boolean isActiveReported;//激活上报是否已发送（进程内一次）

    /** 登录成功后调用：开始（或用当前 token 重新开始）连接 */
    public static void connect() {
        synchronized (lock) {
            // The old thread is interrupted and its socket closed; it then fails its ownership
            // check and exits.
            stopLocked();
            connectThread = new Thread(SocketHelper::runConnect, "aw-socket");
            connectThread.setDaemon(true);
            connectThread.start();
        }
    }

    /** 断开连接，不再重连，丢弃未发送的消息 */
    public static void destroyConnection() {
        synchronized (lock) {
            stopLocked();
            // Unlike connect, this also drops queued frames, so reports queued before the call are
            // never sent.
            pendingList.clear();
        }
    }

    public static void adReport(AdReportData adReportData) {
        // msgId 0 matches neither routed id, so any reply is only logged by handleMessage.
        send(Constants.CmdType.AD_REPORT, 0, FastJsonUtils.toJson(adReportData));
    }

    public static void gameReport(GameReportData gameReportData) {
        send(Constants.CmdType.GAME_REPORT, 0, FastJsonUtils.toJson(gameReportData));
    }

    public static void saveUserGameData(String userInfo) {
        // The game's string is wrapped as {"data": userInfo} before sending.
        send(Constants.CmdType.SAVE_USER_INFO, 0, new JSONObject().fluentPut("data", userInfo).toJSONString());
    }

    public static void getUserGameData() {
        // The reply carrying this msgId is routed to AwSDKNotifier.notifyGameUserInfo.
        send(Constants.CmdType.GET_USER_INFO, Constants.MsgId.GET_USER_GAME_DATA, "{}");
    }

    public static void saveGameConfigData(String item, String data) {
        String json = new JSONObject().fluentPut("item", item).fluentPut("data", data).toJSONString();
        send(Constants.CmdType.SAVE_GAME_CONFIG, 0, json);
    }

    public static void getGameConfigData(String item) {
        String json = new JSONObject().fluentPut("item", item).toJSONString();
        // The reply carrying this msgId is routed to AwSDKNotifier.notifyGameConfigInfo.
        send(Constants.CmdType.GET_GAME_CONFIG, Constants.MsgId.GET_GAME_CONFIG_DATA, json);
    }

    /** 包头 int 每条随机（其第 2、3 字节是包体编码的 key），包体为 UTF-8 的 json */
    private static byte[] pack(int cmd, int msgId, String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // The (short) cast keeps only the low 16 bits of cmd.
        return new SocketMessageProtocol((short) cmd, random.nextInt(), msgId, body).pack();
    }

    private static void send(int cmd, int msgId, String json) {
        // Packed outside the lock, since encoding touches no shared field.
        byte[] frame = pack(cmd, msgId, json);
        synchronized (lock) {
            // Not verified also covers disconnected and stopped states; onVerified sends these
            // frames later.
            if (!verified) {
                pendingList.add(frame);
                return;
            }
            // The socket is captured under lock, so the task writes to the verified connection
            // even if it is replaced before the task runs.
            Socket s = socket;
            sendExecutor.execute(() -> sendFrame(s, frame, true));
        }
    }

    /** 发送失败时关闭连接让读线程重连；requeue 的消息放回队列，重连校验后再发 */
    private static void sendFrame(Socket s, byte[] frame, boolean requeue) {
        try {
            OutputStream out = s.getOutputStream();
            out.write(frame);
            out.flush();
        } catch (IOException e) {
            LogTool.e(TAG, "发送失败：" + e);
            synchronized (lock) {
                // Requeued only while a connect chain exists, so after destroyConnection a failed
                // frame is dropped; token and heartbeat frames pass false and are never requeued.
                if (requeue && connectThread != null) {
                    pendingList.add(frame);
                }
            }
            // Closing makes the blocked read in readLoop throw, which ends this connection and
            // starts the reconnect wait.
            closeQuietly(s);
        }
    }

    /** 连接线程：连接、校验、读取，断线后等待重连 */
    private static void runConnect() {
        while (true) {
            synchronized (lock) {
                // Exits once connect or destroyConnection has replaced or cleared connectThread.
                if (connectThread != Thread.currentThread()) {
                    return;
                }
            }
            // Config and token are read again on every attempt, so a reconnect uses the latest
            // saved values.
            SdkConfigBean.DataBean config = MMKVUtils.getSdkConfig();
            String token = MMKVUtils.getToken();
            // A missing host or token ends the chain without retrying; only another connect()
            // starts it again.
            if (config == null || config.tcp == null || Kits.Empty.check(config.tcp.host) || Kits.Empty.check(token)) {
                LogTool.e(TAG, "没有tcp配置或token，不连接");
                stopIfCurrent();
                return;
            }
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(config.tcp.host, config.tcp.port), CONNECT_TIMEOUT_MS);
                // Reads time out after 90 s. The SocketTimeoutException is an IOException, so
                // silence counts as a disconnect and leads to a reconnect.
                s.setSoTimeout(READ_TIMEOUT_MS);
                synchronized (lock) {
                    // Checked again after the blocking connect, because connect() may have started
                    // a newer chain meanwhile; the finally block then closes this socket.
                    if (connectThread != Thread.currentThread()) {
                        return;
                    }
                    socket = s;
                }
                LogTool.d(TAG, "已连接：" + config.tcp.host + ":" + config.tcp.port);
                String json = new JSONObject().fluentPut("token", token).toJSONString();
                byte[] frame = pack(Constants.CmdType.VERIFY_TOKEN, 0, json);
                // The token frame goes through the send thread like every other write, with
                // requeue false so a failure does not put it in pendingList.
                sendExecutor.execute(() -> sendFrame(s, frame, false));
                // false means the token was rejected, so the chain stops without reconnecting.
                if (!readLoop(s)) {
                    stopIfCurrent();
                    return;
                }
            } catch (IOException e) {
                LogTool.e(TAG, "连接断开：" + e);
            } finally {
                // Shared state is cleared only if it still points at this socket, leaving a newer
                // connection untouched.
                synchronized (lock) {
                    if (socket == s) {
                        dropSocketLocked();
                    }
                }
                closeQuietly(s);
            }
            try {
                // stopLocked interrupts this sleep, and the interruption ends the thread instead
                // of reconnecting.
                Thread.sleep(RECONNECT_DELAY_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** 读取回复（14 字节大端包头，包体按包头 key 解码）直到断线抛出 IOException；token 被拒绝时返回 false */
    private static boolean readLoop(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        byte[] head = new byte[lengthProtocol.getHeaderLength()];
        while (true) {
            in.readFully(head);
            ByteBuffer buffer = ByteBuffer.wrap(head);
            // ByteBuffer reads big-endian by default: a short cmd at offset 0, the header int at 2
            // and the int msgId at 6.
            int header = buffer.getInt(2);
            int bodyLength = lengthProtocol.getBodyLength(head, ByteOrder.BIG_ENDIAN);
            // A negative length is raised as an IOException, so the connection is dropped and
            // retried instead of allocating the array.
            if (bodyLength < 0) {
                throw new IOException("bad body length " + bodyLength);
            }
            byte[] body = new byte[bodyLength];
            in.readFully(body);
            // The decode key is bytes 2 and 3 of the array intToByteArray makes from the header
            // int.
            byte[] key = SocketUtils.intToByteArray(header);
            body = SocketUtils.decodeBody(body, key[2], key[3]);
            // Only a rejected token returns false; otherwise the loop runs until an IOException
            // ends it.
            if (!handleMessage(s, buffer.getShort(0), buffer.getInt(6), new String(body, StandardCharsets.UTF_8))) {
                return false;
            }
        }
    }

    private static boolean handleMessage(Socket s, int cmd, int msgId, String json) {
        // Heartbeat replies carry nothing to handle; receiving them is what keeps the read timeout
        // from firing.
        if (cmd == Constants.CmdType.HEART_BEAT) {
            return true;
        }
        // An empty body becomes an empty object, so code reads as 0 and is treated as a failure.
        JSONObject result = Kits.Empty.check(json) ? null : JSON.parseObject(json);
        if (result == null) {
            result = new JSONObject();
        }
        int code = result.getIntValue("code");
        // Any token reply other than 200 stops the connection for good.
        if (cmd == Constants.CmdType.VERIFY_TOKEN) {
            if (code == 200) {
                onVerified(s);
                return true;
            }
            LogTool.e(TAG, "token校验失败：" + result.getString("msg"));
            return false;
        }
        String data = result.getString("data");
        if (code != 200) {
            // 回调只有成功结果，失败只记日志
            LogTool.e(TAG, "cmd:" + cmd + " msgId:" + msgId + " 失败：" + result.getString("msg"));
        } else if (msgId == Constants.MsgId.GET_USER_GAME_DATA) {
            AwSDKNotifier.notifyGameUserInfo(data);
        } else if (msgId == Constants.MsgId.GET_GAME_CONFIG_DATA) {
            AwSDKNotifier.notifyGameConfigInfo(data);
        } else {
            // Other successful replies are only logged.
            LogTool.d(TAG, "cmd:" + cmd + " msgId:" + msgId + " 回复：" + json);
        }
        return true;
    }

    private static void onVerified(Socket s) {
        LogTool.d(TAG, "token校验通过");
        boolean sendActiveReport;
        synchronized (lock) {
            // A reply for a socket that has already been replaced or dropped is ignored.
            if (socket != s) {
                return;
            }
            verified = true;
            // Queued frames reach the send thread in queue order and before the active report, so
            // they go out first.
            for (byte[] frame : pendingList) {
                sendExecutor.execute(() -> sendFrame(s, frame, true));
            }
            pendingList.clear();
            // The first beat comes after 30 s, then 30 s after each one finishes. It writes only
            // to this socket, and dropSocketLocked cancels it.
            heartBeatFuture = sendExecutor.scheduleWithFixedDelay(
                    () -> sendFrame(s, pack(Constants.CmdType.HEART_BEAT, 0, ""), false),
                    HEART_BEAT_SECONDS, HEART_BEAT_SECONDS, TimeUnit.SECONDS);
            // The flag is read and set under lock, so the report is sent at most once per process
            // across reconnects.
            sendActiveReport = !isActiveReported;
            isActiveReported = true;
        }
        if (sendActiveReport) {
            ActiveReportData data = new ActiveReportData();
            // The OAID is used when present; the IMEI is used when the OAID is empty.
            data.device_id = Kits.Empty.check(Constants.OAID) ? Constants.IMEI : Constants.OAID;
            // verified is now true, so send dispatches this at once, unless the socket was dropped
            // in between, in which case it is queued.
            send(Constants.CmdType.ACTIVE_REPORT, Constants.MsgId.ACTIVE_REPORT, FastJsonUtils.toJson(data));
        }
    }

    /** 连接线程结束且不再重连（无配置、token 被拒绝） */
    private static void stopIfCurrent() {
        synchronized (lock) {
            // Clears the owner only if this thread still holds it, so it cannot stop a chain
            // started by a later connect().
            if (connectThread == Thread.currentThread()) {
                connectThread = null;
            }
        }
    }

    /** 结束当前连接线程和连接（需持有 lock） */
    private static void stopLocked() {
        if (connectThread != null) {
            // The interrupt wakes a reconnect sleep; a thread blocked in a socket read is woken by
            // the close below.
            connectThread.interrupt();
            connectThread = null;
        }
        closeQuietly(socket);
        dropSocketLocked();
    }

    private static void dropSocketLocked() {
        socket = null;
        // Resetting verified sends new frames to pendingList until the next token reply.
        verified = false;
        if (heartBeatFuture != null) {
            // cancel(false) lets a heartbeat write that is already running finish.
            heartBeatFuture.cancel(false);
            heartBeatFuture = null;
        }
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
