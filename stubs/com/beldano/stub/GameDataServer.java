package com.beldano.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.SocketUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Stand-in for the game's TCP game-data server, which cannot be had here; it runs on this machine.
 * Speaks SocketHelper's frames; a connection first sends VERIFY_TOKEN and its data is then kept
 * under the token's account. Keeps every request it receives (its json with "cmd" added).
 */
public class GameDataServer {

    // short cmd, int header, int msgId, int bodyLength
    private static final int HEADER_LENGTH = 14;

    private final Function<String, String> accountOfToken;
    private final Map<String, String> userData = new ConcurrentHashMap<>();
    private final Map<String, String> gameConfig = new ConcurrentHashMap<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();
    public final Set<String> online = ConcurrentHashMap.newKeySet();//accounts with a verified connection open
    private final Random random = new Random();
    private volatile ServerSocket serverSocket;

    /**
     * @param accountOfToken the account a token belongs to, null when it may not connect
     */
    public GameDataServer(Function<String, String> accountOfToken) {
        this.accountOfToken = accountOfToken;
    }

    /**
     * Port 0 takes any free port
     */
    public void start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::acceptLoop, "game-data-server");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        close(serverSocket);
        dropClients();
    }

    /** Closes every connection, as a network drop would */
    public void dropClients() {
        for (Socket client : clients) {
            close(client);
        }
    }

    public int clientCount() {
        return clients.size();
    }

    /** The requests received so far, in order, each with its "cmd" */
    public List<JSONObject> getReceived() {
        return List.copyOf(received);
    }

    private void acceptLoop() {
        try {
            while (true) {
                Socket client = serverSocket.accept();
                clients.add(client);
                Thread thread = new Thread(() -> serve(client), "game-data-client");
                thread.setDaemon(true);
                thread.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void serve(Socket client) {
        String account = null;
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
            OutputStream out = client.getOutputStream();
            byte[] head = new byte[HEADER_LENGTH];
            while (true) {
                in.readFully(head);
                ByteBuffer buffer = ByteBuffer.wrap(head);
                short cmd = buffer.getShort();
                byte[] key = SocketUtils.intToByteArray(buffer.getInt());
                int msgId = buffer.getInt();
                byte[] body = new byte[buffer.getInt()];
                in.readFully(body);
                String json = new String(SocketUtils.decodeBody(body, key[2], key[3]), StandardCharsets.UTF_8);
                JSONObject request = json.isEmpty() ? new JSONObject() : JSON.parseObject(json);
                received.add(request.fluentPut("cmd", (int) cmd));
                if (cmd == Constants.CmdType.HEART_BEAT) {
                    write(out, cmd, msgId, null);
                } else if (cmd == Constants.CmdType.VERIFY_TOKEN) {
                    String token = request.getString("token");
                    account = token == null ? null : accountOfToken.apply(token);
                    write(out, cmd, msgId, account == null ? result(401, "token invalid") : result(200, "ok"));
                    if (account == null) {
                        return;
                    }
                    online.add(account);
                } else {
                    write(out, cmd, msgId, account == null ? result(401, "not verified") : answer(account, cmd, request));
                }
            }
        } catch (IOException e) {
            // the connection ended
        } finally {
            if (account != null) {
                online.remove(account);
            }
            clients.remove(client);
            close(client);
        }
    }

    private JSONObject answer(String account, int cmd, JSONObject request) {
        String data = request.getString("data");
        String configKey = account + "\n" + request.getString("item");
        switch (cmd) {
            case Constants.CmdType.SAVE_USER_INFO:
                if (data == null) {
                    return result(400, "data missing");
                }
                userData.put(account, data);
                return result(200, "ok");
            case Constants.CmdType.GET_USER_INFO:
                return result(200, "ok").fluentPut("data", userData.getOrDefault(account, ""));
            case Constants.CmdType.SAVE_GAME_CONFIG:
                if (data == null || request.getString("item") == null) {
                    return result(400, "item or data missing");
                }
                gameConfig.put(configKey, data);
                return result(200, "ok");
            case Constants.CmdType.GET_GAME_CONFIG:
                return result(200, "ok").fluentPut("data", gameConfig.getOrDefault(configKey, ""));
            case Constants.CmdType.GAME_REPORT:
            case Constants.CmdType.AD_REPORT:
            case Constants.CmdType.ACTIVE_REPORT:
                return result(200, "ok");
            default:
                return result(404, "unknown cmd " + cmd);
        }
    }

    private static JSONObject result(int code, String msg) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg);
    }

    private void write(OutputStream out, short cmd, int msgId, JSONObject reply) throws IOException {
        int header = random.nextInt();
        byte[] key = SocketUtils.intToByteArray(header);
        byte[] body = reply == null ? new byte[0] : reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        body = SocketUtils.encodeBody(body, key[2], key[3]);
        out.write(ByteBuffer.allocate(HEADER_LENGTH + body.length)
                .putShort(cmd).putInt(header).putInt(msgId).putInt(body.length).put(body).array());
        out.flush();
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }
}
