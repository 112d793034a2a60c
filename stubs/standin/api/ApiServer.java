// Stand-in for the app's HTTP API hosts (the Retrofit base URL and the vendor, resource and upload hosts of com/jalrorel/mvp/model/api): a loopback server keeping accounts, robots, maps, history, messages and files in memory.
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.api.Http.Part;
import standin.api.Http.Reply;
import standin.api.Http.Request;

/**
 * Every answer is computed from what the server was told: by the app (accounts, SMS codes, tokens,
 * bindings, names, addresses, feedback, uploads), by the robot over its own link under /robot/
 * (coming online after Wi-Fi set-up, cleaning records and their map files, errors and events), and
 * by the vendor's back office through the publish methods below (firmware, voice packs, app
 * versions, messages, adverts, files). Result codes are the app's ResultCode numbers: 1 success,
 * 0 failure, 3 nickname taken, 4 unknown mobile, 6 wrong password, 7 no country code or mobile,
 * 8 bad parameter; a missing or unknown DraletroToken is HTTP 401.
 */
public final class ApiServer {

    private static final int OK = 1;
    private static final int FAILURE = 0;
    private static final int NICKNAME_EXISTS = 3;
    private static final int ERROR_MOBILE = 4;
    private static final int ERROR_PASSWORD = 6;
    private static final int ERROR_EMPTY = 7;
    private static final int ERROR_PARAM = 8;

    /** An SMS code lives 10 minutes, a verified code or a fresh login 10 minutes too. */
    private static final long CODE_LIFE_MS = 10 * 60 * 1000L;
    private static final int HISTORY_PAGE = 10;
    private static final int MAPS_IN_USE = 3;

    private final Object lock = new Object();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    private String brokerHost = "127.0.0.1";
    private int brokerPort = 1883;

    private int nextId = 1;
    private final Map<String, Sms> smsCodes = new LinkedHashMap<>();
    private final List<String> smsOutbox = new ArrayList<>();
    private final Map<String, Long> verifiedMobiles = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, Robot> robots = new LinkedHashMap<>();
    private final List<Binding> bindings = new ArrayList<>();
    private final List<SavedMap> maps = new ArrayList<>();
    private final List<History> histories = new ArrayList<>();
    private final List<Event> events = new ArrayList<>();
    private final List<Firmware> firmwares = new ArrayList<>();
    private final List<Voice> voices = new ArrayList<>();
    private final List<AppVersion> appVersions = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<Advert> adverts = new ArrayList<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final List<JsonObject> wifiReports = new ArrayList<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    // ---------------------------------------------------------------- the server

    /** Starts on 127.0.0.1 at port (0 picks a free one). */
    public ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(8, runnable -> {
            Thread thread = new Thread(runnable, "api-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The base URL, e.g. "http://127.0.0.1:41234". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The broker that robots' MQTT server fields name. */
    public void setBroker(String host, int port) {
        synchronized (lock) {
            brokerHost = host;
            brokerPort = port;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            synchronized (lock) {
                reply = route(request);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = result(ERROR_PARAM, "bad request: " + e.getMessage(), null);
        }
        reply.send(exchange);
    }

    private Reply route(Request r) {
        String path = r.path.endsWith("/") && r.path.length() > 1 ? r.path.substring(0, r.path.length() - 1) : r.path;
        if (path.startsWith("/api/app/")) {
            String[] parts = path.split("/");
            if (parts.length != 5 || parts[3].isEmpty()) {
                return notFound();
            }
            return appApi(parts[4], r);
        }
        if (path.startsWith("/robot/")) {
            return robotLink(path.substring(7), r);
        }
        switch (path) {
            case "/feedback/secret/add":
                return submitFeedback(r);
            case "/pushMsg/secret/getAd":
                return getAd(r);
            case "/pushMsg/secret/list/all":
                return listMessages(r, false);
            case "/pushMsg/secret/list/notRead":
                return listMessages(r, true);
            case "/device/ota/secret/checkVersion":
                return checkOtaVersion(r);
            case "/device/voice/secret/list":
                return voiceList(r);
            case "/app/ota/secret/checkVersion":
                return checkAppVersion(r);
            case "/upload/app/log":
                return upload(r, "/upload/app/log/", r.get("fileName"));
            case "/upload/user/headimg":
                return upload(r, "/upload/user/headimg/", null);
            case "/upload/feedback/img":
                return upload(r, "/upload/feedback/img/", null);
            case "/upload/feedback/video":
                return upload(r, "/upload/feedback/video/", null);
            default:
                if ("GET".equals(r.method)) {
                    byte[] bytes = files.get(path);
                    if (bytes != null) {
                        return new Reply(200, contentTypeOf(path), bytes);
                    }
                }
                return notFound();
        }
    }

    private Reply appApi(String method, Request r) {
        switch (method) {
            case "sendCountrySms":
                return sendSms(r);
            case "registerCountryUser":
                return loginWithCode(r);
            case "checkRegisterCode":
                return checkRegisterCode(r);
            case "settingPassword":
                return setPassword(r);
            case "loginWithPassword":
                return loginWithPassword(r);
            case "getToken":
                return getToken(r);
            default:
                break;
        }
        User user = tokenUser(r);
        if (user == null) {
            return unauthorized();
        }
        switch (method) {
            case "getUserInfo":
                return getUserInfo(user, r);
            case "getAddress":
                return getAddress(user, r);
            case "setAddress":
                return setAddress(user, r);
            case "logoffUser":
                return logoff(user, r);
            case "setUserInfo":
                return setUserInfo(user, r);
            case "setAppInfo":
                return setAppInfo(user, r);
            case "updateNotificationState":
                return updateNotificationState(user, r);
            case "queryDevicesByMobile":
                return queryDevices(user, r);
            case "bindDevice":
                return bind(user, r, false);
            case "bindDeviceTimestamp":
                return bind(user, r, true);
            case "setDefaultDevice":
                return setDefaultDevice(user, r);
            case "unbindDevice":
                return unbind(user, r);
            case "setDevice":
                return setDevice(user, r, false);
            case "setDeviceWithLonAndLan":
                return setDevice(user, r, true);
            case "setWIFIInfo":
                return setWifiInfo(user, r);
            case "restoreFactorySetting":
                return restoreFactorySetting(user, r);
            case "insertDeviceVersion":
                return insertDeviceVersion(user, r);
            case "getDeviceMaps":
                return deviceMaps(user, r, false);
            case "getDeviceThreeMaps":
                return deviceMaps(user, r, true);
            case "updateDeviceMaps":
                return updateDeviceMaps(user, r);
            case "getDeviceCleanHistory":
                return cleanHistory(user, r);
            case "getDeviceCleanMopDatas":
                return cleanTotals(user, r);
            case "getDeviceEventAndError":
                return eventsSince(user, r);
            default:
                return notFound();
        }
    }

    // ---------------------------------------------------------------- accounts

    private Reply sendSms(Request r) {
        String country = r.text("country");
        String mobile = r.text("mobile");
        if (country.isEmpty() || mobile.isEmpty()) {
            return result(ERROR_EMPTY, "country code or mobile is empty", null);
        }
        if (!mobile.matches("\\d{5,15}")) {
            return result(ERROR_MOBILE, "not a mobile number", null);
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        smsCodes.put(phoneKey(country, mobile), new Sms(code, System.currentTimeMillis()));
        String text = "SMS to +" + country + " " + mobile + ": your verification code is " + code;
        smsOutbox.add(text);
        // The code is never sent to a phone: it is printed to standard output and added to
        // smsOutbox, and tests read it back through smsOutbox() or lastSmsCode().
        System.out.println("[api stand-in] " + text);
        return result(OK, "sent", null);
    }

    /** Type-0 login: the SMS code logs the phone in, making the account on its first login. */
    private Reply loginWithCode(Request r) {
        String country = r.text("country");
        String mobile = r.text("mobile");
        if (!takeCode(country, mobile, r.text("register_code"))) {
            return result(FAILURE, "wrong or expired code", null);
        }
        User user = userByPhone(country, mobile);
        if (user == null) {
            user = newUser(country, mobile);
        }
        user.pushModel = r.text("mobile_model");
        user.pushToken = r.text("mobile_token");
        user.loginAt = System.currentTimeMillis();
        return result(OK, "ok", user.toJson());
    }

    /** Checks and uses up the code; the phone may then set its password for a while. */
    private Reply checkRegisterCode(Request r) {
        String country = r.text("country");
        String mobile = r.text("mobile");
        if (!takeCode(country, mobile, r.text("register_code"))) {
            return result(FAILURE, "wrong or expired code", null);
        }
        verifiedMobiles.put(phoneKey(country, mobile), System.currentTimeMillis());
        return result(OK, "ok", null);
    }

    /**
     * Sets the password of a phone whose code was checked lately, or of the token's own account;
     * the password is kept as sent (the app encrypts it) and compared as sent at login.
     */
    private Reply setPassword(Request r) {
        String country = r.text("country");
        String mobile = r.text("mobile");
        String password = r.text("password");
        if (country.isEmpty() || mobile.isEmpty()) {
            return result(ERROR_EMPTY, "country code or mobile is empty", null);
        }
        if (password.isEmpty()) {
            return result(ERROR_PARAM, "empty password", null);
        }
        Long verified = verifiedMobiles.get(phoneKey(country, mobile));
        User owner = tokenUser(r);
        boolean allowed = (verified != null && System.currentTimeMillis() - verified < CODE_LIFE_MS)
                || (owner != null && owner.country.equals(country) && owner.mobile.equals(mobile));
        if (!allowed) {
            return result(FAILURE, "verify the phone first", null);
        }
        User user = userByPhone(country, mobile);
        if (user == null) {
            user = newUser(country, mobile);
        }
        user.password = password;
        verifiedMobiles.remove(phoneKey(country, mobile));
        return result(OK, "ok", null);
    }

    private Reply loginWithPassword(Request r) {
        User user = userByPhone(r.text("country"), r.text("mobile"));
        if (user == null) {
            return result(ERROR_MOBILE, "no account for this mobile", null);
        }
        if (user.password == null || !user.password.equals(r.text("password"))) {
            return result(ERROR_PASSWORD, "wrong password", null);
        }
        user.pushModel = r.text("mobile_model");
        user.pushToken = r.text("mobile_token");
        user.loginAt = System.currentTimeMillis();
        return result(OK, "ok", user.toJson());
    }

    /** A token for an account that logged in within the last minutes; it replaces the older one. */
    private Reply getToken(Request r) {
        User user = users.get(r.text("userUid"));
        if (user == null || System.currentTimeMillis() - user.loginAt > CODE_LIFE_MS) {
            return result(FAILURE, "log in first", null);
        }
        tokens.values().removeIf(uid -> uid.equals(user.uid));
        String token = hex(16);
        tokens.put(token, user.uid);
        return result(OK, "ok", new com.google.gson.JsonPrimitive(token));
    }

    private Reply getUserInfo(User user, Request r) {
        User wanted = users.get(r.text("uid"));
        JsonArray list = new JsonArray();
        if (wanted != null && wanted == user) {
            list.add(user.toJson());
        }
        return result(OK, "ok", list);
    }

    private Reply setUserInfo(User user, Request r) {
        if (!user.uid.equals(r.text("uid"))) {
            return result(FAILURE, "not your account", null);
        }
        String nickName = r.get("nickName");
        if (nickName != null && !nickName.isEmpty()) {
            for (User other : users.values()) {
                if (other != user && nickName.equals(other.nickName)) {
                    return result(NICKNAME_EXISTS, "nickname already used", null);
                }
            }
            user.nickName = nickName;
        }
        String headImg = r.get("headImg");
        if (headImg != null && !headImg.isEmpty()) {
            user.headImg = headImg;
        }
        return result(OK, "ok", null);
    }

    private Reply getAddress(User user, Request r) {
        JsonArray list = new JsonArray();
        if (user.uid.equals(r.text("uid"))) {
            for (Address address : user.addresses) {
                list.add(address.toJson(user));
            }
        }
        return result(OK, "ok", list);
    }

    /** With an addressId the address is changed, without one a new address is added. */
    private Reply setAddress(User user, Request r) {
        if (!user.uid.equals(r.text("uid"))) {
            return result(FAILURE, "not your account", null);
        }
        Address address = null;
        String id = r.text("addressId");
        if (!id.isEmpty()) {
            for (Address a : user.addresses) {
                if (a.id.equals(id)) {
                    address = a;
                }
            }
            if (address == null) {
                return result(ERROR_PARAM, "no such address", null);
            }
        } else {
            address = new Address(String.valueOf(nextId++));
            user.addresses.add(address);
        }
        address.realName = r.text("realName");
        address.mobile = r.text("mobile");
        address.province = r.text("province");
        address.city = r.text("city");
        address.district = r.text("district");
        address.detail = r.text("detail");
        return result(OK, "ok", null);
    }

    /** Deletes the account with its robots' bindings, addresses and token. */
    private Reply logoff(User user, Request r) {
        if (!user.uid.equals(r.text("user_uid"))) {
            return result(FAILURE, "not your account", null);
        }
        users.remove(user.uid);
        tokens.values().removeIf(uid -> uid.equals(user.uid));
        bindings.removeIf(b -> b.userUid.equals(user.uid));
        return result(OK, "ok", null);
    }

    private Reply setAppInfo(User user, Request r) {
        if (!user.uid.equals(r.text("useruid"))) {
            return result(FAILURE, "not your account", null);
        }
        user.appIp = r.text("ip");
        user.appVersion = r.text("appversion");
        user.osVersion = r.text("osversion");
        return result(OK, "ok", null);
    }

    private Reply updateNotificationState(User user, Request r) {
        if (!user.mobile.equals(r.text("user_mobile"))) {
            return result(FAILURE, "not your account", null);
        }
        user.pushModel = r.text("mobile_model");
        user.pushToken = r.text("mobile_token");
        user.ispush = r.integer("user_ispush", user.ispush) == 1 ? 1 : 0;
        return result(OK, "ok", null);
    }

    // ---------------------------------------------------------------- robots

    private Reply queryDevices(User user, Request r) {
        if (!user.mobile.equals(r.text("mobile")) || !user.country.equals(r.text("country"))) {
            return result(FAILURE, "not your account", null);
        }
        JsonArray list = new JsonArray();
        for (Binding binding : bindings) {
            if (binding.userUid.equals(user.uid)) {
                Robot robot = robotById(binding.robotId);
                if (robot != null) {
                    list.add(robot.toQueryJson(binding, user, brokerHost, brokerPort));
                }
            }
        }
        return result(OK, "ok", list);
    }

    /**
     * Binds a robot that has come online. With a timestamp (Wi-Fi set-up) the robot must have come
     * online with that very timestamp, which only the phone that set it up gave it; without one
     * (QR code) any robot that is online can be added, e.g. one another user shares.
     */
    private Reply bind(User user, Request r, boolean withTimestamp) {
        if (!user.uid.equals(r.text("user_uid")) || !user.mobile.equals(r.text("mobile"))) {
            return result(FAILURE, "not your account", null);
        }
        Robot robot = robots.get(r.text("device_macaddress"));
        if (robot == null || !robot.online) {
            return result(FAILURE, "the robot has not come online", null);
        }
        if (withTimestamp && !r.text("timestamp").equals(robot.bindTimestamp)) {
            return result(FAILURE, "the robot did not get its network from this phone", null);
        }
        Binding binding = bindingOf(user, robot);
        if (binding == null) {
            binding = new Binding(nextId++, user.uid, robot.id);
            bindings.add(binding);
        }
        if (user.defaultRobotUid == null) {
            user.defaultRobotUid = robot.uid;
        }
        JsonObject json = new JsonObject();
        json.addProperty("binddevice_id", binding.id);
        json.addProperty("binddevice_status", 1);
        json.addProperty("bind_time", (int) (binding.time / 1000));
        json.addProperty("device_id", robot.id);
        json.addProperty("device_uid", robot.uid);
        json.addProperty("device_name", robot.name());
        json.addProperty("device_nickname", robot.nickname);
        json.addProperty("device_type", robot.type);
        json.addProperty("device_macaddress", robot.mac);
        json.addProperty("device_version", robot.version);
        json.addProperty("device_voicename", robot.voicename);
        json.addProperty("device_status", robot.online ? "1" : "0");
        json.addProperty("device_create_time", (int) (robot.createTime / 1000));
        json.addProperty("user_id", user.id);
        json.addProperty("user_mobile", user.mobile);
        json.addProperty("user_create_time", (int) (user.createTime / 1000));
        return result(OK, "ok", json);
    }

    private Reply setDefaultDevice(User user, Request r) {
        if (!user.uid.equals(r.text("user_uid"))) {
            return result(FAILURE, "not your account", null);
        }
        Robot robot = robotByUid(r.text("device_uid"));
        if (robot == null || bindingOf(user, robot) == null) {
            return result(FAILURE, "not your robot", null);
        }
        user.defaultRobotUid = robot.uid;
        return result(OK, "ok", null);
    }

    private Reply unbind(User user, Request r) {
        if (!user.mobile.equals(r.text("mobile"))) {
            return result(FAILURE, "not your account", null);
        }
        Robot robot = robotByName(r.text("device_name"));
        Binding binding = robot == null ? null : bindingOf(user, robot);
        if (binding == null) {
            return result(FAILURE, "not your robot", null);
        }
        bindings.remove(binding);
        if (robot.uid.equals(user.defaultRobotUid)) {
            user.defaultRobotUid = null;
            for (Binding other : bindings) {
                if (other.userUid.equals(user.uid)) {
                    user.defaultRobotUid = robotById(other.robotId).uid;
                    break;
                }
            }
        }
        return result(OK, "ok", null);
    }

    /** Nickname and voice name; the set-up screen also sends where the phone is. */
    private Reply setDevice(User user, Request r, boolean withLocation) {
        Robot robot = robots.get(r.text("device_macaddress"));
        if (robot == null || bindingOf(user, robot) == null) {
            return result(FAILURE, "not your robot", null);
        }
        String nickname = r.get("device_nickname");
        if (nickname != null && !nickname.isEmpty()) {
            robot.nickname = nickname;
        }
        String voicename = r.get("device_voicename");
        if (voicename != null && !voicename.isEmpty()) {
            robot.voicename = voicename;
        }
        if (withLocation) {
            robot.longitude = r.decimal("device_longitude");
            robot.latitude = r.decimal("device_latitude");
            robot.userCountry = r.text("user_country");
        } else {
            robot.userCountry = r.text("country");
        }
        return result(OK, "ok", null);
    }

    private Reply setWifiInfo(User user, Request r) {
        if (!user.uid.equals(r.text("useruid"))) {
            return result(FAILURE, "not your account", null);
        }
        JsonObject report = new JsonObject();
        for (Map.Entry<String, String> entry : r.params.entrySet()) {
            report.addProperty(entry.getKey(), entry.getValue());
        }
        report.addProperty("time", System.currentTimeMillis());
        wifiReports.add(report);
        return result(OK, "ok", null);
    }

    /** The robot's saved maps, cleaning records and events go; the robot is told by the app (1706). */
    private Reply restoreFactorySetting(User user, Request r) {
        Robot robot = ownRobot(user, r.text("device_macaddress"));
        if (robot == null) {
            return result(FAILURE, "not your robot", null);
        }
        maps.removeIf(m -> m.mac.equals(robot.mac));
        histories.removeIf(h -> h.mac.equals(robot.mac));
        events.removeIf(e -> e.mac.equals(robot.mac));
        robot.nickname = null;
        robot.voicename = null;
        return result(OK, "ok", null);
    }

    private Reply insertDeviceVersion(User user, Request r) {
        Robot robot = ownRobot(user, r.text("device_macaddress"));
        if (robot == null) {
            return result(FAILURE, "not your robot", null);
        }
        if (!r.text("device_version").isEmpty()) {
            robot.version = r.text("device_version");
        }
        return result(OK, "ok", null);
    }

    // ---------------------------------------------------------------- maps, history, events

    private Reply deviceMaps(User user, Request r, boolean inUseOnly) {
        Robot robot = ownRobot(user, r.text("device_macaddress"));
        if (robot == null) {
            return result(FAILURE, "not your robot", null);
        }
        JsonArray list = new JsonArray();
        for (SavedMap map : maps) {
            if (map.mac.equals(robot.mac) && (!inUseOnly || "1".equals(map.status))) {
                list.add(map.toJson());
            }
        }
        return result(OK, "ok", list);
    }

    /** Renames a saved map, or marks it in use ("1") or not ("0"); at most three are in use. */
    private Reply updateDeviceMaps(User user, Request r) {
        SavedMap map = null;
        for (SavedMap m : maps) {
            if (String.valueOf(m.id).equals(r.text("maps_id"))) {
                map = m;
            }
        }
        if (map == null || ownRobot(user, map.mac) == null) {
            return result(FAILURE, "no such map", null);
        }
        String name = r.get("maps_name");
        if (name != null && !name.isEmpty()) {
            map.name = name;
        }
        String status = r.get("maps_status");
        if ("1".equals(status) && !"1".equals(map.status)) {
            int inUse = 0;
            for (SavedMap m : maps) {
                if (m.mac.equals(map.mac) && "1".equals(m.status)) {
                    inUse++;
                }
            }
            if (inUse >= MAPS_IN_USE) {
                return result(FAILURE, "three maps are in use already", null);
            }
            map.status = "1";
        } else if ("0".equals(status)) {
            map.status = "0";
        } else if (status != null && !"1".equals(status)) {
            return result(ERROR_PARAM, "maps_status is 1 or 0", null);
        }
        return result(OK, "ok", null);
    }

    /** Newest first, ten a page, pages counted from 1. */
    private Reply cleanHistory(User user, Request r) {
        Robot robot = ownRobot(user, r.text("device_macaddress"));
        if (robot == null) {
            return result(FAILURE, "not your robot", null);
        }
        List<History> own = new ArrayList<>();
        for (History h : histories) {
            if (h.mac.equals(robot.mac)) {
                own.add(h);
            }
        }
        Collections.reverse(own);
        int page = Math.max(1, r.integer("pageNum", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * HISTORY_PAGE; i < Math.min(own.size(), page * HISTORY_PAGE); i++) {
            list.add(own.get(i).toJson());
        }
        return result(OK, "ok", list);
    }

    /** Totals over the robot's cleaning records: sweeping and mopping areas, robot seconds and runs. */
    private Reply cleanTotals(User user, Request r) {
        Robot robot = ownRobot(user, r.text("device_macaddress"));
        if (robot == null) {
            return result(FAILURE, "not your robot", null);
        }
        int area = 0, duration = 0, times = 0, mopArea = 0, mopDuration = 0, mopTimes = 0;
        for (History h : histories) {
            if (h.mac.equals(robot.mac)) {
                area += h.area;
                duration += h.cleanTime;
                times++;
                if (h.mopArea > 0) {
                    mopArea += h.mopArea;
                    mopDuration += h.mopTime;
                    mopTimes++;
                }
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("device_datas_id", robot.id);
        json.addProperty("device_datas_macaddress", robot.mac);
        json.addProperty("device_datas_cleantotalarea", area);
        json.addProperty("device_datas_cleantotalduration", duration);
        json.addProperty("device_datas_cleantotaltimes", times);
        json.addProperty("device_datas_moptotalarea", mopArea);
        json.addProperty("device_datas_moptotalduration", mopDuration);
        json.addProperty("device_datas_moptotaltimes", mopTimes);
        json.addProperty("device_datas_create_time", (int) (robot.createTime / 1000));
        return result(OK, "ok", json);
    }

    /** The robot's errors and events at or after time1970 (seconds). */
    private Reply eventsSince(User user, Request r) {
        Robot robot = ownRobot(user, r.text("device_macaddress"));
        if (robot == null) {
            return result(FAILURE, "not your robot", null);
        }
        long since = 0;
        try {
            since = Long.parseLong(r.text("time1970").trim());
        } catch (NumberFormatException e) {
            return result(ERROR_PARAM, "time1970 is seconds", null);
        }
        JsonArray list = new JsonArray();
        for (Event e : events) {
            if (e.mac.equals(robot.mac) && e.time >= since) {
                list.add(e.toJson());
            }
        }
        return result(OK, "ok", list);
    }

    // ---------------------------------------------------------------- vendor hosts

    private Reply submitFeedback(Request r) {
        User user = tokenUser(r);
        if (user == null) {
            return unauthorized();
        }
        if (r.json == null || r.text("feedbackContent").trim().isEmpty()) {
            return result(ERROR_PARAM, "no feedback text", null);
        }
        JsonObject stored = r.json.deepCopy();
        stored.addProperty("accountUid", user.uid);
        stored.addProperty("time", System.currentTimeMillis());
        feedbacks.add(stored);
        return result(OK, "ok", null);
    }

    /** The newest advert for the country code (or for every country), null when there is none. */
    private Reply getAd(Request r) {
        String country = r.text("countryCode");
        for (int i = adverts.size() - 1; i >= 0; i--) {
            Advert ad = adverts.get(i);
            if (ad.countryCode == null || ad.countryCode.equals(country)) {
                return result(OK, "ok", ad.toJson());
            }
        }
        return result(OK, "no advert", null);
    }

    /** The account's messages, newest first; the full list marks what it shows as read. */
    private Reply listMessages(Request r, boolean unreadOnly) {
        User user = tokenUser(r);
        if (user == null) {
            return unauthorized();
        }
        List<Message> own = new ArrayList<>();
        for (Message m : messages) {
            if ((m.uid == null || m.uid.equals(user.uid)) && (!unreadOnly || !m.readBy.contains(user.uid))) {
                own.add(m);
            }
        }
        Collections.reverse(own);
        int page = Math.max(1, r.integer("page", 1));
        int size = Math.max(1, r.integer("size", 20));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(own.size(), page * size); i++) {
            Message m = own.get(i);
            list.add(m.toJson(user.uid));
            if (!unreadOnly) {
                m.readBy.add(user.uid);
            }
        }
        return result(OK, "ok", list);
    }

    /**
     * The newest firmware for the serial number's robot type that is newer than versionId; null
     * when the robot is up to date.
     */
    private Reply checkOtaVersion(Request r) {
        Robot robot = null;
        for (Robot candidate : robots.values()) {
            if (candidate.sn != null && candidate.sn.equals(r.text("sn"))) {
                robot = candidate;
            }
        }
        if (robot == null) {
            return result(ERROR_PARAM, "unknown serial number", null);
        }
        int current = r.integer("versionId", Integer.MAX_VALUE);
        Firmware best = null;
        for (Firmware f : firmwares) {
            if (f.type.equalsIgnoreCase(robot.type) && f.versionId > current && (best == null || f.versionId > best.versionId)) {
                best = f;
            }
        }
        return result(OK, best == null ? "up to date" : "ok", best == null ? null : best.toJson());
    }

    private Reply voiceList(Request r) {
        Robot robot = null;
        for (Robot candidate : robots.values()) {
            if (candidate.sn != null && candidate.sn.equals(r.text("sn"))) {
                robot = candidate;
            }
        }
        if (robot == null) {
            return result(ERROR_PARAM, "unknown serial number", null);
        }
        JsonArray list = new JsonArray();
        for (Voice v : voices) {
            if (v.type == null || v.type.equalsIgnoreCase(robot.type)) {
                JsonObject json = v.toJson();
                json.addProperty("isUsed", v.name.equals(robot.voicename));
                list.add(json);
            }
        }
        return result(OK, "ok", list);
    }

    /** The newest app version for the package and platform above versionInt, else null. */
    private Reply checkAppVersion(Request r) {
        int current = r.integer("versionInt", Integer.MAX_VALUE);
        int platform = r.integer("platform", -1);
        AppVersion best = null;
        for (AppVersion v : appVersions) {
            if (v.packageName.equals(r.text("packageName")) && v.platform == platform && v.versionInt > current
                    && (best == null || v.versionInt > best.versionInt)) {
                best = v;
            }
        }
        return result(OK, best == null ? "up to date" : "ok", best == null ? null : best.toJson());
    }

    /** Keeps the uploaded file and answers the path it can be fetched at. */
    private Reply upload(Request r, String folder, String fileName) {
        User user = tokenUser(r);
        if (user == null) {
            return unauthorized();
        }
        Part part = r.files.get("file");
        if (part == null && !r.files.isEmpty()) {
            part = r.files.values().iterator().next();
        }
        if (part == null || part.bytes.length == 0) {
            return result(ERROR_PARAM, "no file", null);
        }
        String name = fileName != null && !fileName.trim().isEmpty() ? fileName.trim() : part.fileName;
        name = (nextId++) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = folder + user.uid + "/" + name;
        files.put(path, part.bytes);
        return result(OK, "ok", new com.google.gson.JsonPrimitive(path));
    }

    // ---------------------------------------------------------------- the robots' own link

    /**
     * What a robot tells the cloud: online (after Wi-Fi set-up, with the timestamp the phone gave
     * it, or at start), offline, a cleaning record with its map file, an error or event.
     */
    private Reply robotLink(String what, Request r) {
        JsonObject body = r.json;
        if (body == null || !body.has("mac")) {
            return result(ERROR_PARAM, "no robot", null);
        }
        String mac = body.get("mac").getAsString();
        if ("online".equals(what)) {
            Robot robot = robots.get(mac);
            if (robot == null) {
                robot = new Robot(nextId++, hex(16), mac);
                robots.put(mac, robot);
            }
            robot.type = str(body, "type", robot.type);
            robot.version = str(body, "version", robot.version);
            robot.versionId = body.has("versionId") ? body.get("versionId").getAsInt() : robot.versionId;
            robot.sn = str(body, "sn", robot.sn);
            robot.region = str(body, "region", robot.region);
            robot.station = str(body, "station", robot.station);
            robot.bindTimestamp = str(body, "bindTimestamp", robot.bindTimestamp);
            robot.online = !body.has("online") || body.get("online").getAsBoolean();
            return result(OK, "ok", null);
        }
        Robot robot = robots.get(mac);
        if (robot == null) {
            return result(ERROR_PARAM, "unknown robot", null);
        }
        switch (what) {
            case "history":
                return storeHistory(robot, body);
            case "event":
                Event event = new Event(nextId++, robot.mac, str(body, "type", "1701"), str(body, "code", "0"),
                        body.has("time") ? body.get("time").getAsLong() : System.currentTimeMillis() / 1000);
                events.add(event);
                return result(OK, "ok", null);
            default:
                return notFound();
        }
    }

    private Reply storeHistory(Robot robot, JsonObject body) {
        String detail = str(body, "detail", null);
        if (detail == null) {
            return result(ERROR_PARAM, "no map file", null);
        }
        byte[] bytes = detail.getBytes(StandardCharsets.UTF_8);
        History h = new History(nextId++, robot.mac);
        h.filePath = "/history/" + robot.mac + "/" + h.id + ".json";
        files.put(h.filePath, bytes);
        h.start = body.get("start").getAsInt();
        h.end = body.get("end").getAsInt();
        h.area = body.get("area").getAsInt();
        h.totalArea = body.get("totalArea").getAsInt();
        h.cleanTime = body.has("cleanTime") ? body.get("cleanTime").getAsInt() : h.end - h.start;
        h.mopArea = body.get("mopArea").getAsInt();
        h.mopTime = body.get("mopTime").getAsInt();
        h.doneNormal = body.get("isDoneNormal").getAsInt();
        h.mapId = str(body, "mapId", "");
        histories.add(h);
        if (body.has("saveMap") && body.get("saveMap").getAsBoolean()) {
            SavedMap map = new SavedMap(nextId++, robot.mac);
            map.name = str(body, "mapName", "Map " + map.id);
            map.filePath = "/maps/" + robot.mac + "/" + map.id + ".json";
            files.put(map.filePath, bytes);
            map.historyPath = h.filePath;
            map.md5 = md5(bytes);
            int inUse = 0;
            for (SavedMap m : maps) {
                if (m.mac.equals(robot.mac) && "1".equals(m.status)) {
                    inUse++;
                }
            }
            map.status = inUse < MAPS_IN_USE ? "1" : "0";
            maps.add(map);
        }
        return result(OK, "ok", null);
    }

    // ---------------------------------------------------------------- the vendor's back office

    /** Publishes firmware for a robot type; robots with a lower versionId are offered it. */
    public void publishFirmware(String type, int versionId, String clientVersion, byte[] image, String description, boolean force) {
        synchronized (lock) {
            Firmware f = new Firmware();
            f.type = type;
            f.versionId = versionId;
            f.clientVersion = clientVersion;
            f.description = description;
            f.isForce = force ? 1 : 0;
            f.fileUri = "/firmware/" + type + "/" + versionId + ".bin";
            f.size = image.length;
            f.md5 = md5(image);
            f.publishTime = System.currentTimeMillis();
            files.put(f.fileUri, image);
            firmwares.add(f);
        }
    }

    /** Publishes a voice pack (type null: for every robot type); returns its id. */
    public int publishVoicePack(String type, String name, byte[] pack) {
        synchronized (lock) {
            Voice v = new Voice();
            v.id = nextId++;
            v.type = type;
            v.name = name;
            v.downloadUrl = "/voice/" + v.id + ".zip";
            v.md5 = md5(pack);
            files.put(v.downloadUrl, pack);
            voices.add(v);
            return v.id;
        }
    }

    /** Publishes an app version (platform 1 is Android) with its installer. */
    public void publishAppVersion(String packageName, int platform, int versionInt, String versionStr, byte[] installer, String describle, boolean force) {
        synchronized (lock) {
            AppVersion v = new AppVersion();
            v.id = nextId++;
            v.packageName = packageName;
            v.platform = platform;
            v.versionInt = versionInt;
            v.versionStr = versionStr;
            v.describle = describle;
            v.isForce = force ? 1 : 0;
            v.path = "/app/" + packageName + "-" + versionStr + ".apk";
            v.createTime = System.currentTimeMillis();
            files.put(v.path, installer);
            appVersions.add(v);
        }
    }

    /** Sends a message to one account (its mobile) or to everyone (mobile null). */
    public void pushMessage(String country, String mobile, String title, String content) {
        synchronized (lock) {
            Message m = new Message();
            m.id = nextId++;
            if (mobile != null) {
                User user = userByPhone(country, mobile);
                if (user == null) {
                    throw new IllegalArgumentException("no account +" + country + " " + mobile);
                }
                m.uid = user.uid;
            }
            m.title = title;
            m.content = content;
            m.time = System.currentTimeMillis();
            messages.add(m);
        }
    }

    /** Publishes a launch advert for a country code (null: every country) shown for seconds. */
    public void publishAdvert(String countryCode, String title, byte[] banner, int seconds) {
        synchronized (lock) {
            Advert ad = new Advert();
            ad.id = nextId++;
            ad.countryCode = countryCode;
            ad.title = title;
            ad.banner = "/ad/" + ad.id + ".png";
            ad.seconds = seconds;
            ad.time = System.currentTimeMillis();
            files.put(ad.banner, banner);
            adverts.add(ad);
        }
    }

    /** Puts a file on the resource hosts (e.g. the manual at /n1/n1_instructions_en.pdf). */
    public void publishFile(String path, byte[] bytes) {
        synchronized (lock) {
            files.put(path, bytes);
        }
    }

    /** Gives an account the administrator role (the app shows it extra settings). */
    public void setAdmin(String country, String mobile, boolean admin) {
        synchronized (lock) {
            User user = userByPhone(country, mobile);
            if (user == null) {
                throw new IllegalArgumentException("no account +" + country + " " + mobile);
            }
            user.isadmin = admin ? 1 : 0;
        }
    }

    /** The texts the SMS gateway sent, oldest first (as a phone's inbox would show them). */
    public List<String> smsOutbox() {
        synchronized (lock) {
            return new ArrayList<>(smsOutbox);
        }
    }

    /** The last code sent to the phone, or null. */
    public String lastSmsCode(String country, String mobile) {
        synchronized (lock) {
            Sms sms = smsCodes.get(phoneKey(country, mobile));
            return sms == null ? null : sms.code;
        }
    }

    /** A copy of a stored file (upload, map, firmware ...), or null. */
    public byte[] file(String path) {
        synchronized (lock) {
            byte[] bytes = files.get(path);
            return bytes == null ? null : bytes.clone();
        }
    }

    /** The paths of the stored files under a folder (e.g. "/upload/app/log/"), oldest first. */
    public List<String> files(String folder) {
        synchronized (lock) {
            List<String> paths = new ArrayList<>();
            for (String path : files.keySet()) {
                if (path.startsWith(folder)) {
                    paths.add(path);
                }
            }
            return paths;
        }
    }

    /** The feedback received, each as the JSON the app sent plus the sender's uid. */
    public List<JsonObject> feedbacks() {
        synchronized (lock) {
            List<JsonObject> copy = new ArrayList<>();
            for (JsonObject f : feedbacks) {
                copy.add(f.deepCopy());
            }
            return copy;
        }
    }

    /** The Wi-Fi reports of pairings (setWIFIInfo), oldest first, each with its fields as sent. */
    public List<JsonObject> wifiReports() {
        synchronized (lock) {
            List<JsonObject> copy = new ArrayList<>();
            for (JsonObject report : wifiReports) {
                copy.add(report.deepCopy());
            }
            return copy;
        }
    }

    // ---------------------------------------------------------------- helpers

    private boolean takeCode(String country, String mobile, String code) {
        Sms sms = smsCodes.get(phoneKey(country, mobile));
        if (sms == null || code.isEmpty() || System.currentTimeMillis() - sms.time > CODE_LIFE_MS || !sms.code.equals(code)) {
            return false;
        }
        smsCodes.remove(phoneKey(country, mobile));
        return true;
    }

    private User newUser(String country, String mobile) {
        User user = new User(nextId++, hex(16), country, mobile);
        users.put(user.uid, user);
        return user;
    }

    private User userByPhone(String country, String mobile) {
        for (User user : users.values()) {
            if (user.country.equals(country) && user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    private User tokenUser(Request r) {
        if (r.token == null) {
            return null;
        }
        String uid = tokens.get(r.token);
        return uid == null ? null : users.get(uid);
    }

    private Robot robotById(int id) {
        for (Robot robot : robots.values()) {
            if (robot.id == id) {
                return robot;
            }
        }
        return null;
    }

    private Robot robotByUid(String uid) {
        for (Robot robot : robots.values()) {
            if (robot.uid.equals(uid)) {
                return robot;
            }
        }
        return null;
    }

    /** The app names a robot "DRALETRO_<type>_<mac>", with the type in either case. */
    private Robot robotByName(String name) {
        for (Robot robot : robots.values()) {
            if (robot.name().equalsIgnoreCase(name)) {
                return robot;
            }
        }
        return null;
    }

    private Binding bindingOf(User user, Robot robot) {
        for (Binding binding : bindings) {
            if (binding.userUid.equals(user.uid) && binding.robotId == robot.id) {
                return binding;
            }
        }
        return null;
    }

    private Robot ownRobot(User user, String mac) {
        Robot robot = robots.get(mac);
        return robot != null && bindingOf(user, robot) != null ? robot : null;
    }

    private static String phoneKey(String country, String mobile) {
        return country + "-" + mobile;
    }

    private String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder out = new StringBuilder();
        for (byte b : data) {
            out.append(String.format(Locale.ROOT, "%02x", b));
        }
        return out.toString();
    }

    static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder out = new StringBuilder();
            for (byte b : digest) {
                out.append(String.format(Locale.ROOT, "%02x", b));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject json, String key, String fallback) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    private static String contentTypeOf(String path) {
        if (path.endsWith(".json")) {
            return "application/json";
        }
        if (path.endsWith(".pdf")) {
            return "application/pdf";
        }
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private static Reply result(int code, String msg, JsonElement datas) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        json.add("datas", datas == null ? JsonNull.INSTANCE : datas);
        return Reply.json(200, json);
    }

    private static Reply unauthorized() {
        JsonObject json = new JsonObject();
        json.addProperty("code", 401);
        json.addProperty("msg", "token missing or no longer valid");
        return Reply.json(401, json);
    }

    private static Reply notFound() {
        JsonObject json = new JsonObject();
        json.addProperty("code", 404);
        json.addProperty("msg", "no such resource");
        return Reply.json(404, json);
    }

    // ---------------------------------------------------------------- records

    private static final class Sms {
        final String code;
        final long time;

        Sms(String code, long time) {
            this.code = code;
            this.time = time;
        }
    }

    private static final class User {
        final long id;
        final String uid;
        final String country;
        final String mobile;
        final long createTime = System.currentTimeMillis();
        final List<Address> addresses = new ArrayList<>();
        String password;
        String nickName;
        String headImg = "";
        int isadmin;
        int ispush = 1;
        String pushModel;
        String pushToken;
        String appIp;
        String appVersion;
        String osVersion;
        String defaultRobotUid;
        long loginAt;

        User(long id, String uid, String country, String mobile) {
            this.id = id;
            this.uid = uid;
            this.country = country;
            this.mobile = mobile;
        }

        /** In the shape of the app's User; the address fields are those of the latest address. */
        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("uid", uid);
            json.addProperty("mobile", mobile);
            json.addProperty("nickName", nickName);
            json.addProperty("name", nickName != null ? nickName : mobile);
            json.addProperty("headImg", headImg);
            json.addProperty("isadmin", isadmin);
            json.addProperty("ispush", ispush);
            if (!addresses.isEmpty()) {
                Address a = addresses.get(addresses.size() - 1);
                json.addProperty("addressId", a.id);
                json.addProperty("realName", a.realName);
                json.addProperty("mobileAdr", a.mobile);
                json.addProperty("province", a.province);
                json.addProperty("city", a.city);
                json.addProperty("district", a.district);
                json.addProperty("detail", a.detail);
            }
            return json;
        }
    }

    private static final class Address {
        final String id;
        String realName;
        String mobile;
        String province;
        String city;
        String district;
        String detail;

        Address(String id) {
            this.id = id;
        }

        /** In the shape of the app's User, which the address screens read. */
        JsonObject toJson(User owner) {
            JsonObject json = new JsonObject();
            json.addProperty("uid", owner.uid);
            json.addProperty("addressId", id);
            json.addProperty("realName", realName);
            json.addProperty("mobile", mobile);
            json.addProperty("mobileAdr", mobile);
            json.addProperty("province", province);
            json.addProperty("city", city);
            json.addProperty("district", district);
            json.addProperty("detail", detail);
            return json;
        }
    }

    private static final class Robot {
        final int id;
        final String uid;
        final String mac;
        final long createTime = System.currentTimeMillis();
        String type = "";
        String version = "";
        int versionId;
        String sn;
        String region;
        String station;
        String bindTimestamp;
        boolean online;
        String nickname;
        String voicename;
        Double longitude;
        Double latitude;
        String userCountry;

        Robot(int id, String uid, String mac) {
            this.id = id;
            this.uid = uid;
            this.mac = mac;
        }

        String name() {
            return "DRALETRO_" + type + "_" + mac;
        }

        /**
         * The robot works where it was sold: with a sales region (a country code) it works only
         * for an owner in that country.
         */
        boolean works() {
            return region == null || region.isEmpty() || userCountry == null || region.equals(userCountry);
        }

        /** In the shape of the app's QueryDevicesEntity. */
        JsonObject toQueryJson(Binding binding, User user, String brokerHost, int brokerPort) {
            JsonObject json = new JsonObject();
            json.addProperty("device_id", id);
            json.addProperty("device_uid", uid);
            json.addProperty("binddevice_id", String.valueOf(binding.id));
            json.addProperty("device_name", name());
            json.addProperty("device_nickname", nickname);
            json.addProperty("device_macaddress", mac);
            json.addProperty("device_type", type);
            json.addProperty("device_display_type", type);
            json.addProperty("device_version", version);
            json.addProperty("device_voicename", voicename);
            json.addProperty("device_sn", sn);
            json.addProperty("device_status", online ? "1" : "0");
            json.addProperty("device_create_time", createTime);
            json.addProperty("device_valid_location", region == null ? "" : region);
            json.addProperty("device_invalid_location", works() || userCountry == null ? "" : userCountry);
            json.addProperty("isDeviceWork", works());
            json.addProperty("isShowH10", "H10".equalsIgnoreCase(station));
            json.addProperty("defaultdevice", uid.equals(user.defaultRobotUid) ? "1" : "0");
            json.addProperty("device_mqtt_server", brokerHost);
            json.addProperty("device_mqtt_server_ip", brokerHost);
            json.addProperty("device_mqtt_server_port", brokerPort);
            return json;
        }
    }

    private static final class Binding {
        final int id;
        final String userUid;
        final int robotId;
        final long time = System.currentTimeMillis();

        Binding(int id, String userUid, int robotId) {
            this.id = id;
            this.userUid = userUid;
            this.robotId = robotId;
        }
    }

    private static final class SavedMap {
        final int id;
        final String mac;
        final long createTime = System.currentTimeMillis();
        String name;
        String filePath;
        String historyPath;
        String md5;
        String status;

        SavedMap(int id, String mac) {
            this.id = id;
            this.mac = mac;
        }

        /** In the shape of the app's DeviceMap. */
        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("maps_id", id);
            json.addProperty("maps_name", name);
            json.addProperty("maps_file_path", filePath);
            json.addProperty("history_file_path", historyPath);
            json.addProperty("maps_md5", md5);
            json.addProperty("maps_status", status);
            json.addProperty("maps_create_time", createTime / 1000);
            json.addProperty("device_macaddress", mac);
            return json;
        }
    }

    private static final class History {
        final int id;
        final String mac;
        final int created = (int) (System.currentTimeMillis() / 1000);
        int start;
        int end;
        int area;
        int totalArea;
        int cleanTime;
        int mopArea;
        int mopTime;
        int doneNormal;
        String mapId;
        String filePath;

        History(int id, String mac) {
            this.id = id;
            this.mac = mac;
        }

        /** In the shape of the app's CleanHistoryEntity. */
        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("device_history_id", id);
            json.addProperty("device_history_macaddress", mac);
            json.addProperty("device_history_starttime", start);
            json.addProperty("device_history_endtime", end);
            json.addProperty("device_history_cleanarea", area);
            json.addProperty("device_history_totalarea", totalArea);
            json.addProperty("device_history_moparea", String.valueOf(mopArea));
            json.addProperty("device_history_moptime", String.valueOf(mopTime));
            json.addProperty("device_history_isdonenormal", doneNormal);
            json.addProperty("device_history_map_id", mapId);
            json.addProperty("device_history_file_path", filePath);
            json.addProperty("device_history_datas_create_time", created);
            return json;
        }
    }

    private static final class Event {
        final int id;
        final String mac;
        final String type;
        final String code;
        final long time;

        Event(int id, String mac, String type, String code, long time) {
            this.id = id;
            this.mac = mac;
            this.type = type;
            this.code = code;
            this.time = time;
        }

        /** In the shape of the app's EventAndErrorEntity: type "1700" error, "1701" event. */
        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("history_error_info_id", id);
            json.addProperty("device_macaddress", mac);
            json.addProperty("type", type);
            json.addProperty("device_error_info_explain", code);
            json.addProperty("time", (int) time);
            return json;
        }
    }

    private static final class Firmware {
        String type;
        int versionId;
        String clientVersion;
        String description;
        String fileUri;
        String md5;
        int size;
        int isForce;
        long publishTime;

        /** In the shape of the app's OTAVersionEntity. */
        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("versionId", versionId);
            json.addProperty("clientVersion", clientVersion);
            json.addProperty("description", description);
            json.addProperty("fileUri", fileUri);
            json.addProperty("md5Str", md5);
            json.addProperty("fileSize", size);
            json.addProperty("isForce", isForce);
            json.addProperty("versionStatus", 1);
            json.addProperty("createTime", publishTime);
            json.addProperty("publishTime", publishTime);
            return json;
        }
    }

    private static final class Voice {
        int id;
        String type;
        String name;
        String downloadUrl;
        String md5;

        /** In the shape of the app's DeviceVoice. */
        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("voiceName", name);
            json.addProperty("downloadUrl", downloadUrl);
            json.addProperty("md5Str", md5);
            return json;
        }
    }

    private static final class AppVersion {
        int id;
        String packageName;
        int platform;
        int versionInt;
        String versionStr;
        String path;
        String describle;
        int isForce;
        long createTime;

        /** In the shape of the app's DraletroVersionEntity. */
        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("versionInt", versionInt);
            json.addProperty("versionStr", versionStr);
            json.addProperty("platform", platform);
            json.addProperty("path", path);
            json.addProperty("status", 1);
            json.addProperty("isForce", isForce);
            json.addProperty("createTime", String.valueOf(createTime));
            json.addProperty("describle", describle);
            return json;
        }
    }

    private static final class Message {
        final Set<String> readBy = new HashSet<>();
        int id;
        String uid;
        String title;
        String content;
        long time;

        /** In the shape of the app's PushMessageEntity. */
        JsonObject toJson(String reader) {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("notificationTitle", title);
            json.addProperty("notificationContent", content);
            json.addProperty("detailTitle", title);
            json.addProperty("detailContent", content);
            json.addProperty("msgType", 1);
            json.addProperty("pushType", uid == null ? 0 : 1);
            json.addProperty("audience", uid == null ? "all" : uid);
            json.addProperty("status", 1);
            json.addProperty("read", readBy.contains(reader) ? 1 : 0);
            json.addProperty("createTime", String.valueOf(time));
            json.addProperty("pushTime", String.valueOf(time));
            return json;
        }
    }

    private static final class Advert {
        int id;
        String countryCode;
        String title;
        String banner;
        int seconds;
        long time;

        /** In the shape of the app's PushMessageEntity, which carries adverts too. */
        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("notificationTitle", title);
            json.addProperty("adBanner", banner);
            json.addProperty("showAdTime", String.valueOf(seconds));
            json.addProperty("msgType", 2);
            json.addProperty("audience", countryCode == null ? "all" : countryCode);
            json.addProperty("status", 1);
            json.addProperty("createTime", String.valueOf(time));
            json.addProperty("pushTime", String.valueOf(time));
            return json;
        }
    }
}
