/*
 * Stands in for the servers the app talks to and these machines cannot reach: the food-ordering
 * backend (ServiceConstant.BASE_URL), the Google web APIs it calls (Places autocomplete and
 * details, Geocoding, Directions XML) and the store page HomeActivity reads its version from.
 * One small HTTP server on a free localhost port, with in-memory state loaded from seed.json.
 */
package com.zennovel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The backend replacement. {@link #start()} starts it once per JVM and points the app's settings
 * at it: the system properties zennovel.base_url (http://localhost:PORT/mobile/),
 * zennovel.google_api_url (http://localhost:PORT/), zennovel.store_url (the store page) and
 * zennovel.socket_url (http://localhost:SOCKET_PORT/, the Socket.IO server's root namespace).
 * ServiceConstant reads them when it is first loaded, so start the backend before the app's code
 * runs.
 *
 * A run acts as the restaurant and driver apps through {@link #accept}, {@link #assignDriver},
 * {@link #pickUp}, {@link #moveDriver}, {@link #deliver}, {@link #reject}, {@link #fail} and
 * {@link #cancelByAdmin}, and as the admin through {@link #deactivateUser} and
 * {@link #sendAdminNotification}; each tells the app over the socket (see RealTime). The same
 * controls answer POSTs to /backend/... (with order_id, lat, lng, approve, version, rest_id,
 * available, user_id, title, message, token), which is how a handle in another class loader (each
 * Robolectric sandbox loads this class anew) reaches the one server of the JVM.
 */
public final class Backend {

    public static final String BASE_URL_PROPERTY = "zennovel.base_url";
    public static final String SOCKET_URL_PROPERTY = "zennovel.socket_url";
    public static final String GOOGLE_API_URL_PROPERTY = "zennovel.google_api_url";
    public static final String STORE_URL_PROPERTY = "zennovel.store_url";
    /** The HTTP port of the running server; set once per JVM. */
    public static final String PORT_PROPERTY = "zennovel.backend.port";
    /** The port of the Socket.IO server (the real-time side of the backend, see RealTime). */
    public static final String SOCKET_PORT_PROPERTY = "zennovel.backend.socket_port";
    /** A path to another seed file, for runs that need other data. */
    public static final String SEED_PROPERTY = "zennovel.backend.seed";

    /** A string literal is one object in the whole JVM, so this locks across class loaders. */
    private static final String LOCK = "com.zennovel.backend.Backend.start";

    private static Backend myInstance;

    /** Told of every change of an order (placed, accepted, driver moves...); the socket side listens here. */
    public interface OrderListener {
        /**
         * @param aAction order_placed, order_accepted, order_rejected, order_failed, driver_accepted,
         *                driver_pickedup, driver_location, driver_deliverd, order_cancelled or admin_cancel
         * @param aOrder  the order as users/expand/order describes it, plus _id, user_id, rest_id and
         *                rest_cordinates
         */
        void onOrderEvent(String aAction, JsonObject aOrder);
    }

    private final int myPort;
    private final int mySocketPort;
    private HttpServer myServer;
    private Store myStore;
    private OrderApi myOrders;
    private final Map<String, Handler> myRoutes = new LinkedHashMap<>();
    private WebApi myWeb;
    private RealTime myRealTime;
    /** Every request and control runs under this lock, one at a time. */
    private final Object myLock = new Object();

    private Backend(int aPort, int aSocketPort) {
        myPort = aPort;
        mySocketPort = aSocketPort;
    }

    /**
     * Starts the server, or returns the one already running in this JVM (started by this or another
     * class loader), and sets the four settings.
     */
    public static synchronized Backend start() {
        synchronized (LOCK) {
            if (myInstance != null) {
                return myInstance;
            }
            String aPort = System.getProperty(PORT_PROPERTY);
            if (aPort != null) {
                myInstance = new Backend(Integer.parseInt(aPort), Integer.parseInt(System.getProperty(SOCKET_PORT_PROPERTY)));
                return myInstance;
            }
            try {
                Backend aBackend = new Backend(0, freePort());
                aBackend.serve();
                myInstance = aBackend;
                return aBackend;
            } catch (IOException e) {
                throw new IllegalStateException("The backend replacement could not start", e);
            }
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket aSocket = new ServerSocket(0, 1, new InetSocketAddress("localhost", 0).getAddress())) {
            return aSocket.getLocalPort();
        }
    }

    private void serve() throws IOException {
        myServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        int aPort = myServer.getAddress().getPort();
        myStore = new Store(readSeed(), "http://localhost:" + aPort + "/");
        CartApi aCarts = new CartApi(myStore);
        myOrders = new OrderApi(myStore, aCarts);
        myWeb = new WebApi(myStore);
        new AccountApi(myStore).register(myRoutes);
        new CatalogApi(myStore).register(myRoutes);
        aCarts.register(myRoutes);
        myOrders.register(myRoutes);
        myWeb.register(myRoutes);
        myServer.createContext("/", this::exchange);
        myServer.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable aTask) {
                Thread aThread = new Thread(aTask, "backend-http");
                aThread.setDaemon(true);
                return aThread;
            }
        }));
        myServer.start();
        String aHost = "http://localhost:" + aPort + "/";
        System.setProperty(BASE_URL_PROPERTY, aHost + "mobile/");
        System.setProperty(GOOGLE_API_URL_PROPERTY, aHost);
        System.setProperty(STORE_URL_PROPERTY, aHost + "store/apps/details?id=com.zennovel&hl=en");
        // The root namespace: nkzawa 0.6.0 joins any other namespace (the production URL names
        // /chat) with a CONNECT packet that netty-socketio 1.7.19 was seen to drop when the app
        // connects while a screen starts, so the app never got its "connect"; the root namespace is
        // joined by the handshake itself.
        System.setProperty(SOCKET_URL_PROPERTY, "http://localhost:" + mySocketPort + "/");
        System.setProperty(SOCKET_PORT_PROPERTY, String.valueOf(mySocketPort));
        System.setProperty(PORT_PROPERTY, String.valueOf(aPort));
        myRealTime = new RealTime(this);
        myRealTime.start(mySocketPort);
        myOrders.addListener(myRealTime);
    }

    Object lock() {
        return myLock;
    }

    Store store() {
        return myStore;
    }

    /** seed.json: the file named by zennovel.backend.seed, the class path, or beside this source. */
    private static String readSeed() throws IOException {
        String aPath = System.getProperty(SEED_PROPERTY);
        if (aPath != null) {
            return new String(Files.readAllBytes(new File(aPath).toPath()), StandardCharsets.UTF_8);
        }
        InputStream aIn = Backend.class.getResourceAsStream("seed.json");
        if (aIn != null) {
            try (Scanner aScanner = new Scanner(aIn, "UTF-8").useDelimiter("\\A")) {
                return aScanner.next();
            }
        }
        File aClasses;
        try {
            aClasses = new File(Backend.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (Exception e) {
            aClasses = new File("target/test-classes").getAbsoluteFile();
        }
        // target/test-classes -> the project root
        for (File aRoot : new File[]{aClasses.getParentFile().getParentFile(), new File(".").getAbsoluteFile()}) {
            File aSeed = new File(aRoot, "stubs/backend/com/zennovel/backend/seed.json");
            if (aSeed.isFile()) {
                return new String(Files.readAllBytes(aSeed.toPath()), StandardCharsets.UTF_8);
            }
        }
        throw new IOException("seed.json not found: set " + SEED_PROPERTY);
    }

    // ------------------------------------------------------------------ HTTP

    private void exchange(HttpExchange aExchange) throws IOException {
        Object aReply;
        try {
            Req aReq = new Req(aExchange);
            aReply = route(aReq);
        } catch (Exception e) {
            e.printStackTrace();
            aReply = Raw.text(500, "application/json", Api.fail("The server could not answer: " + e).toString());
        }
        Raw aRaw = aReply instanceof Raw ? (Raw) aReply : Raw.text(200, "application/json", aReply.toString());
        aExchange.getResponseHeaders().set("Content-Type", aRaw.myType);
        aExchange.getResponseHeaders().set("Cache-Control", "no-store");
        aExchange.sendResponseHeaders(aRaw.myCode, aRaw.myBody.length == 0 ? -1 : aRaw.myBody.length);
        try (OutputStream aOut = aExchange.getResponseBody()) {
            aOut.write(aRaw.myBody);
        }
    }

    private Object route(Req aReq) throws Exception {
        String aPath = aReq.myPath;
        synchronized (myLock) {
            if (aPath.startsWith("/mobile/")) {
                Handler aHandler = myRoutes.get(aPath.substring("/mobile/".length()).replaceAll("/+$", ""));
                if (aHandler != null) {
                    return aHandler.handle(aReq);
                }
            } else if (aPath.startsWith("/images/")) {
                return myWeb.image(aPath.substring(1));
            } else if (aPath.startsWith("/backend/")) {
                return control(aPath.substring("/backend/".length()), aReq);
            } else if (myRoutes.containsKey(aPath)) {
                return myRoutes.get(aPath).handle(aReq);
            }
        }
        return Raw.text(404, "application/json", Api.fail("No such endpoint: " + aPath).toString());
    }

    /** The controls of a run, in the server's own class loader. */
    private Object control(String aCommand, Req aReq) {
        String aOrderId = aReq.get("order_id");
        try {
            switch (aCommand) {
                case "accept":
                    myOrders.accept(aOrderId);
                    break;
                case "reject":
                    myOrders.reject(aOrderId);
                    break;
                case "assign-driver":
                    myOrders.assignDriver(aOrderId);
                    break;
                case "pick-up":
                    myOrders.pickUp(aOrderId);
                    break;
                case "move-driver":
                    myOrders.moveDriver(aOrderId, Double.parseDouble(aReq.get("lat")), Double.parseDouble(aReq.get("lng")));
                    break;
                case "deliver":
                    myOrders.deliver(aOrderId);
                    break;
                case "fail":
                    myOrders.failOrder(aOrderId);
                    break;
                case "deactivate-user":
                    myRealTime.deactivate(aReq.get("user_id"));
                    break;
                case "admin-notification":
                    myRealTime.broadcast(aReq.get("title"), aReq.get("message"));
                    break;
                case "pushes":
                    JsonArray aPushes = new JsonArray();
                    for (String[] aPush : myStore.myPushes) {
                        if (aPush[0].equals(aReq.get("token"))) {
                            aPushes.add(aPush[1]);
                        }
                    }
                    JsonObject aPushed = Api.ok();
                    aPushed.add("pushes", aPushes);
                    return aPushed;
                case "cancel":
                    myOrders.cancelByAdmin(aOrderId);
                    break;
                case "card-payments":
                    myStore.myCardPaymentsApproved = aReq.get("approve").equals("true");
                    break;
                case "store-version":
                    myStore.myStoreVersion = aReq.get("version");
                    break;
                case "restaurant-availability":
                    if (!myStore.myRestaurantAvailable.containsKey(aReq.get("rest_id"))) {
                        throw new IllegalArgumentException("No restaurant " + aReq.get("rest_id"));
                    }
                    myStore.myRestaurantAvailable.put(aReq.get("rest_id"), aReq.get("available").equals("true"));
                    break;
                case "restaurant-hours":
                    for (String aKey : new String[]{"week_days", "week_end"}) {
                        JsonObject aHours = myStore.myRestaurants.get(aReq.get("rest_id")).getAsJsonObject(aKey);
                        aHours.addProperty("from", aReq.get("from"));
                        aHours.addProperty("to", aReq.get("to"));
                    }
                    break;
                case "otp-mode":
                    myStore.mySettings.addProperty("otp_mode", aReq.get("mode"));
                    break;
                case "sent-otp":
                    JsonObject aSent = Api.ok();
                    String anOtp = myStore.myPhoneOtps.get(Store.phoneKey(aReq.get("country_code"), aReq.get("phone_number")));
                    aSent.addProperty("otp", anOtp == null ? "" : anOtp);
                    return aSent;
                case "latest-order":
                    JsonObject aLatest = Api.ok();
                    String aId = myOrders.latestOrderId(aReq.get("user_id").isEmpty() ? null : aReq.get("user_id"));
                    aLatest.addProperty("order_id", aId == null ? "" : aId);
                    return aLatest;
                case "reset":
                    myStore = resetStore();
                    break;
                default:
                    return Raw.text(404, "application/json", Api.fail("No such control: " + aCommand).toString());
            }
            return Api.ok();
        } catch (RuntimeException e) {
            return Api.fail(e.getMessage());
        }
    }

    private Store resetStore() {
        try {
            Store aStore = new Store(readSeed(), myStore.myHostUrl);
            CartApi aCarts = new CartApi(aStore);
            OrderApi aOrders = new OrderApi(aStore, aCarts);
            for (Backend.OrderListener aListener : myOrders.listeners()) {
                aOrders.addListener(aListener);
            }
            myOrders = aOrders;
            myWeb = new WebApi(aStore);
            myRoutes.clear();
            new AccountApi(aStore).register(myRoutes);
            new CatalogApi(aStore).register(myRoutes);
            aCarts.register(myRoutes);
            aOrders.register(myRoutes);
            myWeb.register(myRoutes);
            return aStore;
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Sends a control to the server (through HTTP, so it works from any class loader). */
    private JsonObject command(String aCommand, String... aParams) {
        try {
            StringBuilder aBody = new StringBuilder();
            for (int i = 0; i + 1 < aParams.length; i += 2) {
                aBody.append(i == 0 ? "" : "&").append(aParams[i]).append('=').append(URLEncoder.encode(aParams[i + 1], "UTF-8"));
            }
            HttpURLConnection aConnection = (HttpURLConnection) new URL("http://localhost:" + getPort() + "/backend/" + aCommand).openConnection();
            aConnection.setRequestMethod("POST");
            aConnection.setDoOutput(true);
            aConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream aOut = aConnection.getOutputStream()) {
                aOut.write(aBody.toString().getBytes(StandardCharsets.UTF_8));
            }
            InputStream aIn = aConnection.getResponseCode() < 400 ? aConnection.getInputStream() : aConnection.getErrorStream();
            String aText;
            try (Scanner aScanner = new Scanner(aIn, "UTF-8").useDelimiter("\\A")) {
                aText = aScanner.hasNext() ? aScanner.next() : "";
            }
            JsonObject aReply = new com.google.gson.JsonParser().parse(aText).getAsJsonObject();
            if (!aReply.get("status").getAsString().equals("1")) {
                throw new IllegalStateException(aReply.get("errors").getAsString());
            }
            return aReply;
        } catch (IOException e) {
            throw new IllegalStateException("The backend replacement did not answer " + aCommand, e);
        }
    }

    // ------------------------------------------------------------------ what a run uses

    /** The HTTP port (the app's base URL is http://localhost:PORT/mobile/). */
    public int getPort() {
        return myServer != null ? myServer.getAddress().getPort() : myPort;
    }

    /** The port of the Socket.IO server; zennovel.socket_url points at it. */
    public int getSocketPort() {
        return mySocketPort;
    }

    public String getBaseUrl() {
        return "http://localhost:" + getPort() + "/mobile/";
    }

    /** The restaurant accepts the order (status 1 or 15 becomes 3). */
    public void accept(String aOrderId) {
        command("accept", "order_id", aOrderId);
    }

    /** The restaurant turns the order down (status 2). */
    public void reject(String aOrderId) {
        command("reject", "order_id", aOrderId);
    }

    /** The nearest free driver takes the accepted order (status 5, with a tracking id). */
    public void assignDriver(String aOrderId) {
        command("assign-driver", "order_id", aOrderId);
    }

    /** The driver picks the order up at the restaurant (status 6). */
    public void pickUp(String aOrderId) {
        command("pick-up", "order_id", aOrderId);
    }

    /** The driver of the order is now at lat, lng (bearing from the last position). */
    public void moveDriver(String aOrderId, double aLat, double aLng) {
        command("move-driver", "order_id", aOrderId, "lat", String.valueOf(aLat), "lng", String.valueOf(aLng));
    }

    /** The driver hands the order over (status 7); it then waits for the user's rating. */
    public void deliver(String aOrderId) {
        command("deliver", "order_id", aOrderId);
    }

    /** The restaurant lets a new order go unanswered, so it fails (status 2). */
    public void fail(String aOrderId) {
        command("fail", "order_id", aOrderId);
    }

    /** The admin deactivates a user's account; the user's app is told over the socket. */
    public void deactivateUser(String aUserId) {
        command("deactivate-user", "user_id", aUserId);
    }

    /** The admin's message to every user, over the socket and as a push. */
    public void sendAdminNotification(String aTitle, String aMessage) {
        command("admin-notification", "title", aTitle, "message", aMessage);
    }

    /**
     * The data of each push the backend sent to a device's token, oldest first: FCM cannot reach
     * this machine, so a run hands each to the app's messaging service as {"data": this text}.
     */
    public List<String> pushesTo(String aToken) {
        List<String> aList = new ArrayList<>();
        for (JsonElement aPush : command("pushes", "token", aToken).getAsJsonArray("pushes")) {
            aList.add(aPush.getAsString());
        }
        return aList;
    }

    /** The admin cancels an active order (status 10). */
    public void cancelByAdmin(String aOrderId) {
        command("cancel", "order_id", aOrderId);
    }

    /** The order_id of the newest order of a user (any user when null), or null when there is none. */
    public String latestOrderId(String aUserId) {
        String aId = command("latest-order", "user_id", aUserId == null ? "" : aUserId).get("order_id").getAsString();
        return aId.isEmpty() ? null : aId;
    }

    /**
     * The billing stand-in declines every card charge ("unpaid"). Only test code calls this, to
     * approve charges and exercise the paid path.
     */
    public void setCardPaymentsApproved(boolean aApproved) {
        command("card-payments", "approve", String.valueOf(aApproved));
    }

    /** The version the store page shows (the seed's is the app's own, so no update is offered). */
    public void setStoreVersion(String aVersion) {
        command("store-version", "version", aVersion);
    }

    /** The restaurant's own switch: not available means closed whatever its hours. */
    public void setRestaurantAvailable(String aRestId, boolean aAvailable) {
        command("restaurant-availability", "rest_id", aRestId, "available", String.valueOf(aAvailable));
    }

    /** The restaurant's opening hours "HH:mm", the same every day; the closing time may be after midnight. */
    public void setRestaurantHours(String aRestId, String aFrom, String aTo) {
        command("restaurant-hours", "rest_id", aRestId, "from", aFrom, "to", aTo);
    }

    /** "development" puts the OTP in the replies for the app to fill in; "production" only sends it by SMS. */
    public void setOtpMode(String aMode) {
        command("otp-mode", "mode", aMode);
    }

    /** The code last sent by SMS to a number (what its owner reads on the phone), or null. */
    public String sentOtp(String aCountryCode, String aPhone) {
        String anOtp = command("sent-otp", "country_code", aCountryCode, "phone_number", aPhone).get("otp").getAsString();
        return anOtp.isEmpty() ? null : anOtp;
    }

    /** Back to the seed: users, carts, orders, coupons and switches as first loaded. */
    public void reset() {
        command("reset");
    }

    /** Registers a listener of order changes; only in the class loader that started the server. */
    public void addOrderListener(OrderListener aListener) {
        if (myOrders == null) {
            throw new IllegalStateException("Order listeners belong to the class loader that started the server");
        }
        synchronized (myLock) {
            myOrders.addListener(aListener);
        }
    }

    /** Starts the server and prints its settings; it runs until the process is stopped. */
    public static void main(String[] aArgs) throws InterruptedException {
        Backend aBackend = start();
        System.out.println("Backend replacement running:");
        for (String aKey : new String[]{BASE_URL_PROPERTY, GOOGLE_API_URL_PROPERTY, STORE_URL_PROPERTY, SOCKET_URL_PROPERTY}) {
            System.out.println("  -D" + aKey + "=" + System.getProperty(aKey));
        }
        System.out.println("Controls: POST http://localhost:" + aBackend.getPort()
                + "/backend/{accept,reject,fail,assign-driver,pick-up,move-driver,deliver,cancel,deactivate-user,admin-notification,pushes,latest-order,card-payments,store-version,restaurant-availability,restaurant-hours,otp-mode,sent-otp,reset}");
        Thread.currentThread().join();
    }
}
