// Stand-in for the robot's local network side: the framed LAN/log socket (TCP 9000), the raw Wi-Fi provisioning socket (TCP 9234) and UDP discovery (9000), on the address the app's robot-host setting names.
package standin.robot;

import cn.pelnovik.veniimqtt.command.NativeCommandMessage;

import app.device.util.DeviceUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class Lan {

    /** The app's NetConfig.PORT_TCP (LAN and log socket, and UDP discovery) and DeviceConfig.LISTENER_PORT. */
    static final int LAN_PORT = 9000;
    static final int PROVISIONING_PORT = 9234;

    private final Robot robot;
    private final String host;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final List<java.io.Closeable> sockets = new ArrayList<>();
    private volatile boolean running;

    Lan(Robot robot, String host) {
        this.robot = robot;
        this.host = host;
    }

    void start() throws IOException {
        running = true;
        InetAddress address = InetAddress.getByName(host);
        ServerSocket lan = new ServerSocket();
        lan.setReuseAddress(true);
        lan.bind(new InetSocketAddress(address, LAN_PORT));
        ServerSocket provisioning = new ServerSocket();
        provisioning.setReuseAddress(true);
        provisioning.bind(new InetSocketAddress(address, PROVISIONING_PORT));
        DatagramSocket udp = new DatagramSocket(new InetSocketAddress(address, LAN_PORT));
        sockets.add(lan);
        sockets.add(provisioning);
        sockets.add(udp);
        thread("robot-lan", () -> accept(lan, false));
        thread("robot-provisioning", () -> accept(provisioning, true));
        thread("robot-udp", () -> discovery(udp));
    }

    void stop() {
        running = false;
        for (java.io.Closeable socket : sockets) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        for (Session session : sessions) {
            session.close();
        }
    }

    /** A frame for every authenticated (not hotspot) session. */
    void broadcast(byte[] payload) {
        for (Session session : sessions) {
            if (session.full) {
                session.write(payload);
            }
        }
    }

    private void accept(ServerSocket server, boolean provisioning) {
        while (running) {
            try {
                Socket socket = server.accept();
                if (provisioning) {
                    thread("robot-provisioning-client", () -> provision(socket));
                } else {
                    Session session = new Session(socket);
                    thread("robot-lan-client", () -> serve(session));
                }
            } catch (IOException e) {
                if (running) {
                    robot.note("accept failed: " + e.getMessage());
                }
            }
        }
    }

    /** Framed: a 4-byte big-endian length, then the Base64 AES text the app's SendSocketData makes. */
    private void serve(Session session) {
        try (Socket socket = session.socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int length = in.readInt();
            byte[] first = new byte[length];
            in.readFully(first);
            JSONObject auth = JSON.parseObject(DeviceUtils.decryptBytes(first));
            Boolean full = auth == null || auth.getIntValue("id") != 67 ? null : robot.authenticate(auth.getString("auth"));
            if (full == null) {
                robot.note("LAN auth refused");
                return;
            }
            session.full = full;
            sessions.add(session);
            robot.note(full ? "LAN session opened" : "hotspot session opened");
            session.reply(robot.authOk(""));
            while (running) {
                length = in.readInt();
                byte[] body = new byte[length];
                in.readFully(body);
                robot.receive(new String(body, StandardCharsets.UTF_8), session);
            }
        } catch (IOException | RuntimeException e) {
            // the phone went away
        } finally {
            sessions.remove(session);
        }
    }

    /**
     * Raw JSON both ways: the phone's WifiConfigEntity is answered with {type, version, macaddr};
     * {"wifimode":"client"} makes the robot join that network.
     */
    private void provision(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            StringBuilder pending = new StringBuilder();
            byte[] buffer = new byte[1024];
            int read;
            while (running && (read = in.read(buffer)) != -1) {
                pending.append(new String(buffer, 0, read, StandardCharsets.UTF_8));
                String object;
                while ((object = takeObject(pending)) != null) {
                    JSONObject json = JSON.parseObject(object);
                    if (json.containsKey("ssid")) {
                        out.write(robot.wifiConfig(json).toJSONString().getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    } else if ("client".equals(json.getString("wifimode"))) {
                        robot.joinWifi();
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            robot.note("provisioning ended: " + e.getMessage());
        }
    }

    /** Cuts the first complete JSON object off the text, or null. */
    private static String takeObject(StringBuilder text) {
        int depth = 0;
        int start = -1;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    quoted = false;
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == '{') {
                if (depth++ == 0) {
                    start = i;
                }
            } else if (c == '}' && depth > 0 && --depth == 0) {
                String object = text.substring(start, i + 1);
                text.delete(0, i + 1);
                return object;
            }
        }
        return null;
    }

    private void discovery(DatagramSocket udp) {
        byte[] buffer = new byte[1024];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                String probe = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
                String answer = robot.discoveryAnswer(probe);
                if (answer != null) {
                    byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                    udp.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                if (running) {
                    robot.note("udp failed: " + e.getMessage());
                }
            }
        }
    }

    private static void thread(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** One phone on the LAN socket. */
    static final class Session {
        final Socket socket;
        volatile boolean full;

        Session(Socket socket) {
            this.socket = socket;
        }

        void reply(NativeCommandMessage message) {
            List<NativeCommandMessage> list = new ArrayList<>();
            Collections.addAll(list, message);
            write(DeviceUtils.encryptSafe(JSON.toJSONString(list)).getBytes(StandardCharsets.UTF_8));
        }

        /** A body that is no command list: the app saves it as a file (the log archive). */
        void replyRaw(byte[] bytes) {
            write(bytes);
        }

        synchronized void write(byte[] body) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(ByteBuffer.allocate(4).putInt(body.length).array());
                out.write(body);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
