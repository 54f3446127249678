/*
 * Stand-in for the SOS signalling server, which puts a terminal's call through to a service seat and can't be had
 * here. It speaks the Socket.IO 2 protocol (netty-socketio) on a free port of this machine, namespace
 * /terminalSpace, as com.calvovel.ecarmediakit's client expects: joinClient is acked with success, a text and data
 * {status "1" (two-party), an IOSessionId}; heartbeat, command and removeClient are acked with success; checkClient
 * is acked "conn" while the phone is set online, else "offline". It emits the seat's and the phone's trigger events
 * (ReplyEvent, HangOnEvent) to the terminal when a test asks. It logs every event it takes and keeps them
 * (name, the client's idCode, payload) for tests to read.
 */
package com.synedex.localserver;

import com.corundumstudio.socketio.AckMode;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SignallingServer {

    public static final String NAMESPACE = "/terminalSpace";
    public static final String TRIGGER = "trigger";

    /** An event as taken: its name, the sending client's idCode (from the connect query) and its payload. */
    public static final class Event {
        public final String name;
        public final String idCode;
        /** A Map for the JSON object payloads, a String for checkClient's bare idCode. */
        public final Object data;

        Event(String name, String idCode, Object data) {
            this.name = name;
            this.idCode = idCode;
            this.data = data;
        }

        /** A value of a JSON object payload, null otherwise. */
        public String get(String key) {
            Object value = data instanceof Map ? ((Map<?, ?>) data).get(key) : null;
            return value != null ? value.toString() : null;
        }

        @Override
        public String toString() {
            return name + " from " + idCode + ": " + data;
        }
    }

    private final List<Event> events = new ArrayList<>();
    private final List<Event> taken = new ArrayList<>();
    private SocketIOServer server;
    private SocketIONamespace namespace;
    private int port;
    private int sessions;
    private volatile boolean phoneOnline;
    private Event lastJoin;

    /** Starts on a free port of 127.0.0.1. */
    public synchronized SignallingServer start() throws IOException {
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setTransports(Transport.WEBSOCKET);
        config.setAckMode(AckMode.MANUAL);
        server = new SocketIOServer(config);
        namespace = server.addNamespace(NAMESPACE);
        namespace.addConnectListener(client -> log("connected " + client.getHandshakeData().getUrlParams()));
        namespace.addDisconnectListener(client -> log("disconnected " + client.getHandshakeData().getSingleUrlParam("idCode")));
        namespace.addEventListener("joinClient", Object.class, (client, data, ack) -> {
            String sessionId;
            synchronized (this) {
                sessionId = "S-" + (++sessions);
            }
            take("joinClient", client.getHandshakeData().getSingleUrlParam("idCode"), data);
            ack.sendAckData(map("success", true, "text", "joined", "data", map("status", "1", "IOSessionId", sessionId)));
        });
        for (String name : new String[]{"heartbeat", "command", "removeClient"}) {
            namespace.addEventListener(name, Object.class, (client, data, ack) -> {
                take(name, client.getHandshakeData().getSingleUrlParam("idCode"), data);
                ack.sendAckData(map("success", true));
            });
        }
        namespace.addEventListener("checkClient", Object.class, (client, data, ack) -> {
            take("checkClient", client.getHandshakeData().getSingleUrlParam("idCode"), data);
            ack.sendAckData(phoneOnline ? "conn" : "offline");
        });
        server.start();
        log("started on 127.0.0.1:" + port);
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
            log("stopped");
        }
    }

    public synchronized int getPort() {
        return port;
    }

    /** Whether the bound phone's app is online, as checkClient reports it. */
    public void setPhoneOnline(boolean online) {
        phoneOnline = online;
    }

    /** Emits trigger with the given keys and values, e.g. trigger("event", "HangOnEvent", "form", "pcSpace"). */
    public void trigger(String... keysAndValues) {
        Map<String, Object> payload = map((Object[]) keysAndValues);
        log("emits " + TRIGGER + " " + payload);
        namespace.getBroadcastOperations().sendEvent(TRIGGER, payload);
    }

    /** The seat answers: its stream plays in the terminal's big view. */
    public void seatReply(String streamId, String loginName) {
        Event join;
        synchronized (this) {
            join = lastJoin;
        }
        trigger("event", "ReplyEvent", "form", "pcSpace", "streamId", streamId,
                "roomId", join != null ? join.get("roomId") : "", "loginName", loginName);
    }

    /** The seat hangs up. */
    public void seatHangUp() {
        trigger("event", "HangOnEvent", "form", "pcSpace");
    }

    /** The wait for a seat timed out. */
    public void seatTimeout() {
        trigger("event", "HangOnEvent", "errorCode", "NO_1000005");
    }

    /** The bound phone joins the call (three-party) with its stream. */
    public void phoneReply(String streamId) {
        trigger("event", "ReplyEvent", "form", "iPhoneSpace", "streamId", streamId);
    }

    /** The bound phone leaves the call. */
    public void phoneHangUp(String streamId) {
        trigger("event", "HangOnEvent", "from", "iPhoneSpace", "streamId", streamId);
    }

    /** Every event taken so far, in order. */
    public synchronized List<Event> events() {
        return new ArrayList<>(events);
    }

    /**
     * Waits for the next event of that name that no earlier call returned, and returns it; null when none comes
     * within timeoutMillis.
     */
    public synchronized Event await(String name, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (Event event : events) {
                if (event.name.equals(name) && !taken.contains(event)) {
                    taken.add(event);
                    return event;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    private synchronized void take(String name, String idCode, Object data) {
        Event event = new Event(name, idCode, data);
        log("took " + event);
        if (name.equals("joinClient")) {
            lastJoin = event;
        }
        events.add(event);
        notifyAll();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void log(String message) {
        System.out.println("SignallingServer: " + message);
    }
}
