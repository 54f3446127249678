package com.synedex.localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synedex.cds.tcp.pack.PacketManager;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IoT push server (the TCP server that commands terminals) on this machine. It
 * accepts terminals on a free local port, reads their frames (4-byte length, JSON text, XOR check
 * byte, as com.synedex.cds.tcp.pack.PacketManager packs them), acks each message as the terminal
 * expects (pushCode 600 with the message's serial, content "true", or "460,&lt;serial&gt;" for a
 * GPS batch), acks the terminal's replies to a 901 push, sends push frames ({head, data} JSON) to
 * the terminal, logs every frame, and records what it got. A test may have it withhold the acks of
 * one command, as a server that doesn't answer.
 */
public class IotPushServer implements Closeable {

    /** One message from the terminal. */
    public static class Message {
        public final String cmd;
        public final String serialNum;
        public final String token;
        public final String data;
        /** true when it answers a push of this server (its serial is the push's) */
        public final boolean reply;

        Message(String cmd, String serialNum, String token, String data, boolean reply) {
            this.cmd = cmd;
            this.serialNum = serialNum;
            this.token = token;
            this.data = data;
            this.reply = reply;
        }

        @Override
        public String toString() {
            return cmd + "#" + serialNum + (reply ? " reply" : "") + " " + data;
        }
    }

    private final ServerSocket serverSocket;
    private final List<Message> received = new ArrayList<>();
    private final List<Socket> terminals = new ArrayList<>();
    private final Map<String, Integer> pushCodes = new HashMap<>();
    private String unanswered = "";
    private int connections;
    private int pushCount;
    private String terminalId = "";
    private String token = "";
    private String appKey = "";

    public IotPushServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "iot-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public String getHost() {
        return "127.0.0.1";
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The messages received so far, in order. */
    public synchronized List<Message> received() {
        return new ArrayList<>(received);
    }

    /** The number of terminal connections accepted so far. */
    public synchronized int connections() {
        return connections;
    }

    /** From now on, messages of this command get no ack. */
    public synchronized void withholdAcks(String cmd) {
        unanswered = cmd;
    }

    /**
     * Sends a push to every connected terminal.
     *
     * @return the push's serialNo, which the terminal's reply carries
     */
    public String push(int pushCode, int pushType, String title, String content) throws IOException {
        String serialNo;
        List<Socket> to;
        JsonObject head = new JsonObject();
        synchronized (this) {
            serialNo = "P" + (++pushCount) + System.currentTimeMillis();
            pushCodes.put(serialNo, pushCode);
            head.addProperty("terminalId", terminalId);
            head.addProperty("appKey", appKey);
            head.addProperty("token", token);
            to = new ArrayList<>(terminals);
        }
        head.addProperty("pushCode", pushCode);
        head.addProperty("version", "1.0");
        head.addProperty("serialNo", serialNo);
        head.addProperty("pushType", pushType);
        JsonObject data = new JsonObject();
        data.addProperty("title", title);
        data.addProperty("content", content);
        for (Socket socket : to) {
            send(socket, head, data);
        }
        return serialNo;
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        synchronized (this) {
            for (Socket socket : terminals) {
                socket.close();
            }
            terminals.clear();
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                synchronized (this) {
                    connections++;
                    terminals.add(socket);
                }
                log("terminal connected from " + socket.getRemoteSocketAddress());
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        readLoop(socket);
                    }
                }, "iot-terminal");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    log("accept: " + e);
                }
            }
        }
    }

    private void readLoop(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int length = in.readInt();
                byte[] frame = new byte[4 + length];
                frame[0] = (byte) (length >>> 24);
                frame[1] = (byte) (length >>> 16);
                frame[2] = (byte) (length >>> 8);
                frame[3] = (byte) length;
                in.readFully(frame, 4, length);
                if (PacketManager.getCRCByte(frame, frame.length - 1) != frame[frame.length - 1]) {
                    log("bad check byte, frame dropped");
                    continue;
                }
                onText(socket, new String(frame, 4, length - 1, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            log("terminal gone: " + e);
        } finally {
            synchronized (this) {
                terminals.remove(socket);
            }
        }
    }

    private void onText(Socket socket, String text) throws IOException {
        log("<- " + text);
        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
        JsonObject head = json.getAsJsonObject("head");
        String cmd = string(head, "cmd");
        String serial = string(head, "serialNum");
        String msgToken = string(head, "token");
        Integer pushCode;
        boolean answer;
        synchronized (this) {
            answer = !cmd.equals(unanswered);
            pushCode = pushCodes.get(serial);
            terminalId = string(head, "terminalId");
            token = msgToken;
            appKey = string(head, "key");
            received.add(new Message(cmd, serial, msgToken, string(json, "data"), pushCode != null));
        }
        if (!answer || pushCode != null && pushCode != 901) {
            // the terminal sends its other replies once and waits for no ack
            return;
        }
        // an ack: pushCode 600 with the message's serial (for a reply to a 901 push, its token too)
        JsonObject ackHead = new JsonObject();
        ackHead.addProperty("pushCode", 600);
        ackHead.addProperty("terminalId", string(head, "terminalId"));
        ackHead.addProperty("serialNo", serial);
        ackHead.addProperty("token", msgToken);
        JsonObject ackData = new JsonObject();
        ackData.addProperty("content", "460".equals(cmd) ? "460," + serial : "true");
        send(socket, ackHead, ackData);
    }

    private void send(Socket socket, JsonObject head, JsonObject data) throws IOException {
        JsonObject message = new JsonObject();
        message.add("head", head);
        message.add("data", data);
        String text = message.toString();
        log("-> " + text);
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        int length = body.length + 1;
        byte[] frame = new byte[4 + length];
        frame[0] = (byte) (length >>> 24);
        frame[1] = (byte) (length >>> 16);
        frame[2] = (byte) (length >>> 8);
        frame[3] = (byte) length;
        System.arraycopy(body, 0, frame, 4, body.length);
        frame[frame.length - 1] = PacketManager.getCRCByte(frame, frame.length - 1);
        OutputStream out = socket.getOutputStream();
        synchronized (socket) {
            out.write(frame);
            out.flush();
        }
    }

    private static String string(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    private static void log(String line) {
        System.out.println("[iot-push-server] " + line);
    }
}
