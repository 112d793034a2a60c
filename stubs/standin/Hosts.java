// Stand-in for every outside host the app talks to: starts the API server, the MQTT broker and one robot on loopback and sets the settings that point the app at them.
package standin;

import java.io.IOException;

import standin.api.ApiServer;
import standin.broker.Broker;
import standin.robot.House;
import standin.robot.Robot;

/**
 * {@code Hosts.start()} for runs and tests in this JVM; {@code main} runs them in a JVM of their
 * own and prints the settings to pass to the app's JVM as -D options.
 *
 * <p>The settings (system properties):
 * <ul>
 * <li>{@value #API_URL}: the base URL that the app's HTTP client (GlobalConfiguration) sends every
 * request to, whatever host the code names;</li>
 * <li>{@value #ROBOT_HOST}: the robot's LAN address, used where the code names the robot hotspot's
 * 192.168.78.1 (provisioning and log sockets) and the UDP broadcast address;</li>
 * <li>{@value #MQTT_HOST} and {@value #MQTT_PORT}: the broker, read by MqttSocketManager (the API
 * server also names it in each robot's MQTT fields).</li>
 * </ul>
 */
public final class Hosts {

    public static final String API_URL = "draletro.api.url";
    public static final String ROBOT_HOST = "draletro.robot.host";
    public static final String MQTT_HOST = "draletro.mqtt.host";
    public static final String MQTT_PORT = "draletro.mqtt.port";

    /** The default robot: an N1 with firmware 1.0.18 (1018), already on the home Wi-Fi. */
    public static final String ROBOT_MAC = "A0B1C2D3E4F5";
    public static final String ROBOT_TYPE = "N1";

    private static Hosts running;

    private final ApiServer api;
    private final Broker broker;
    private final Robot robot;

    private Hosts(ApiServer api, Broker broker, Robot robot) {
        this.api = api;
        this.broker = broker;
        this.robot = robot;
    }

    /** Starts all three on 127.0.0.1 (free ports for the API and the broker) and sets the settings. */
    public static Hosts start() throws IOException {
        return start(new Robot(ROBOT_MAC, ROBOT_TYPE, "v1.0.18", 1018, "SN" + ROBOT_MAC, House.flat()).provisioned("home"));
    }

    /**
     * The same with a robot of the caller's (not started yet; its links are set here). Hosts that
     * an earlier start left running are stopped first, since the robot's LAN ports are fixed.
     */
    public static synchronized Hosts start(Robot robot) throws IOException {
        if (running != null) {
            running.stop();
        }
        Broker broker = new Broker().start(0);
        ApiServer api = new ApiServer().start(0);
        api.setBroker(broker.host(), broker.port());
        System.setProperty(API_URL, api.url());
        System.setProperty(ROBOT_HOST, "127.0.0.1");
        System.setProperty(MQTT_HOST, broker.host());
        System.setProperty(MQTT_PORT, String.valueOf(broker.port()));
        robot.cloud(api.url()).broker(broker.host(), broker.port()).lanHost("127.0.0.1").start();
        running = new Hosts(api, broker, robot);
        return running;
    }

    public ApiServer api() {
        return api;
    }

    public Broker broker() {
        return broker;
    }

    public Robot robot() {
        return robot;
    }

    /** Stops the robot, the broker and the server and clears the settings. */
    public void stop() {
        synchronized (Hosts.class) {
            if (running == this) {
                running = null;
            }
        }
        robot.stop();
        broker.stop();
        api.stop();
        System.clearProperty(API_URL);
        System.clearProperty(ROBOT_HOST);
        System.clearProperty(MQTT_HOST);
        System.clearProperty(MQTT_PORT);
    }

    /** Runs the stand-ins until the process is stopped; prints the -D settings for the app. */
    public static void main(String[] args) throws Exception {
        Hosts hosts = start();
        Runtime.getRuntime().addShutdownHook(new Thread(hosts::stop));
        System.out.println("-D" + API_URL + "=" + System.getProperty(API_URL)
                + " -D" + ROBOT_HOST + "=" + System.getProperty(ROBOT_HOST)
                + " -D" + MQTT_HOST + "=" + System.getProperty(MQTT_HOST)
                + " -D" + MQTT_PORT + "=" + System.getProperty(MQTT_PORT));
        System.out.println("robot " + hosts.robot().type() + " " + hosts.robot().mac() + " (serial " + hosts.robot().sn() + ") is online");
        Thread.currentThread().join();
    }
}
