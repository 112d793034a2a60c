// Stand-in for the robots' MQTT broker host: the served io.moquette:moquette-broker started on loopback, in memory, without telemetry.
package standin.broker;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.util.Properties;

public final class Broker {

    private Server server;
    private int port;

    /** Starts on 127.0.0.1 at port (0 picks a free one). */
    public Broker start(int port) throws IOException {
        if (port == 0) {
            try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
                port = free.getLocalPort();
            }
        }
        this.port = port;
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", String.valueOf(port));
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("persistence_enabled", "false");
        // Moquette would otherwise report to its makers over the internet.
        properties.setProperty("telemetry_enabled", "false");
        properties.setProperty("websocket_port", "disabled");
        // Map frames are larger than the 8 KB default.
        properties.setProperty("netty.mqtt.message_size", String.valueOf(4 * 1024 * 1024));
        server = new Server();
        server.startServer(new MemoryConfig(properties));
        return this;
    }

    public String host() {
        return "127.0.0.1";
    }

    public int port() {
        return port;
    }

    public void stop() {
        if (server != null) {
            server.stopServer();
            server = null;
        }
    }
}
