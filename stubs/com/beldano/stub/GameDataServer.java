package com.beldano.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.SocketUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Stand-in for the game's TCP game-data server, which cannot be had here; it runs on this machine.
 * <p>
 * Speaks the SDK's frame: a 14-byte big-endian header (short cmd, int header, int msgId,
 * int bodyLength) and a JSON body encoded with SocketUtils.encodeBody keyed by bytes [2] and [3] of
 * the header int. A connection first sends VERIFY_TOKEN {"token":...}; the token is checked with the
 * Predicate given by whoever starts the server (so it accepts the tokens the HTTP stand-in issued),
 * and the token is the user the connection's data is stored under. It answers HEART_BEAT, stores
 * SAVE_USER_INFO {"data"} and SAVE_GAME_CONFIG {"item","data"} per user (and item), returns them for
 * GET_USER_INFO / GET_GAME_CONFIG {"item"} under the request's msgId as
 * {"code":200,"msg":"ok","data":...} ("" when nothing is stored), and keeps GAME_REPORT, AD_REPORT
 * and ACTIVE_REPORT bodies in a list ({@link #getReports()}). Every other reply is
 * {"code":...,"msg":...} under the request's cmd and msgId.
 */
public class GameDataServer {

    /**
     * A report the server received
     */
    public static class Report {
        public final int cmd;
        public final String user;
        public final String body;

        Report(int cmd, String user, String body) {
            this.cmd = cmd;
            this.user = user;
            this.body = body;
        }
    }

    private static final int HEADER_LENGTH = 14;

    private final Predicate<String> tokenCheck;
    private final Map<String, String> userData = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> gameConfig = new ConcurrentHashMap<>();
    private final List<Report> reports = new CopyOnWriteArrayList<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private volatile ServerSocket serverSocket;

    /**
     * @param tokenCheck true for a token that may connect
     */
    public GameDataServer(Predicate<String> tokenCheck) {
        this.tokenCheck = tokenCheck;
    }

    /**
     * Starts listening; port 0 takes any free port ({@link #getPort()} tells which)
     */
    public void start(int port) throws IOException {
        serverSocket = new ServerSocket(port);
        Thread thread = new Thread(this::acceptLoop, "game-data-server");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Socket client : clients) {
            try {
                client.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        clients.clear();
    }

    /**
     * The GAME_REPORT, AD_REPORT and ACTIVE_REPORT messages received so far, in order
     */
    public List<Report> getReports() {
        return Collections.unmodifiableList(reports);
    }

    private void acceptLoop() {
        ServerSocket server = serverSocket;
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                clients.add(client);
                Thread thread = new Thread(() -> serve(client), "game-data-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        String user = null;
        try (Socket s = client) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            OutputStream out = s.getOutputStream();
            byte[] head = new byte[HEADER_LENGTH];
            while (true) {
                in.readFully(head);
                ByteBuffer buffer = ByteBuffer.wrap(head);
                short cmd = buffer.getShort();
                int header = buffer.getInt();
                int msgId = buffer.getInt();
                int bodyLength = buffer.getInt();
                if (bodyLength < 0) {
                    return;
                }
                byte[] body = new byte[bodyLength];
                in.readFully(body);
                if (bodyLength > 0) {
                    byte[] key = SocketUtils.intToByteArray(header);
                    body = SocketUtils.decodeBody(body, key[2], key[3]);
                }
                String json = new String(body, StandardCharsets.UTF_8);
                JSONObject request = json.isEmpty() ? new JSONObject() : JSON.parseObject(json);

                if (cmd == Constants.CmdType.HEART_BEAT) {
                    write(out, cmd, msgId, null);
                    continue;
                }
                if (cmd == Constants.CmdType.VERIFY_TOKEN) {
                    String token = request.getString("token");
                    if (token == null || !tokenCheck.test(token)) {
                        write(out, cmd, msgId, result(401, "token invalid"));
                        return;
                    }
                    user = token;
                    write(out, cmd, msgId, result(200, "ok"));
                    continue;
                }
                if (user == null) {
                    write(out, cmd, msgId, result(401, "not verified"));
                    continue;
                }
                write(out, cmd, msgId, answer(user, cmd, request, json));
            }
        } catch (IOException e) {
            // the connection ended
        } finally {
            clients.remove(client);
        }
    }

    private JSONObject answer(String user, int cmd, JSONObject request, String json) {
        switch (cmd) {
            case Constants.CmdType.SAVE_USER_INFO: {
                String data = request.getString("data");
                if (data == null) {
                    return result(400, "data missing");
                }
                userData.put(user, data);
                return result(200, "ok");
            }
            case Constants.CmdType.GET_USER_INFO: {
                JSONObject result = result(200, "ok");
                result.put("data", userData.getOrDefault(user, ""));
                return result;
            }
            case Constants.CmdType.SAVE_GAME_CONFIG: {
                String item = request.getString("item");
                String data = request.getString("data");
                if (item == null || data == null) {
                    return result(400, "item or data missing");
                }
                gameConfig.computeIfAbsent(user, k -> new ConcurrentHashMap<>()).put(item, data);
                return result(200, "ok");
            }
            case Constants.CmdType.GET_GAME_CONFIG: {
                String item = request.getString("item");
                if (item == null) {
                    return result(400, "item missing");
                }
                Map<String, String> items = gameConfig.get(user);
                JSONObject result = result(200, "ok");
                result.put("data", items == null ? "" : items.getOrDefault(item, ""));
                return result;
            }
            case Constants.CmdType.GAME_REPORT:
            case Constants.CmdType.AD_REPORT:
            case Constants.CmdType.ACTIVE_REPORT:
                reports.add(new Report(cmd, user, json));
                return result(200, "ok");
            default:
                return result(404, "unknown cmd " + cmd);
        }
    }

    private static JSONObject result(int code, String msg) {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("msg", msg);
        return result;
    }

    /**
     * One frame: random header int, body encoded with its bytes [2] and [3]
     */
    private void write(OutputStream out, short cmd, int msgId, JSONObject reply) throws IOException {
        int header = random.nextInt();
        byte[] body = reply == null ? new byte[0] : reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        if (body.length > 0) {
            byte[] key = SocketUtils.intToByteArray(header);
            body = SocketUtils.encodeBody(body, key[2], key[3]);
        }
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH + body.length);
        buffer.putShort(cmd);
        buffer.putInt(header);
        buffer.putInt(msgId);
        buffer.putInt(body.length);
        buffer.put(body);
        out.write(buffer.array());
        out.flush();
    }
}
