// A STAND-IN of the game's server, NOT the real one. The real server can't be had; this small
// in-memory fake speaks the app's wire protocol so that tests and local runs have a server:
// a socket on game.host:19701 carrying Java-serialized com.callenia.online.obj.Mess objects, and
// HTTPS on game.host:443 (auth_game.php, registration.php, online/awards.php,
// online/tour/avto_tour.php, notify_check.php) with the test certificate that the build makes
// (the JVM's default key store: javax.net.ssl.keyStore). State lives in memory (Game), the
// catalogue in stubs/catalogue.txt. Run alone: see the README.
package standin;

import com.callenia.online.obj.Mess;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import javax.net.ssl.SSLContext;

public class GameServer {
    public static final int SOCKET_PORT = 19701, HTTPS_PORT = 443;
    private static GameServer instance;

    /** Seconds between the "bit" heartbeats (the client drops the socket after 60 s of silence). */
    private static final int BIT_SECONDS = 20;

    public volatile Game game;
    final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final ServerSocket serverSocket;

    /** Starts the stand-in on host (socket 19701, HTTPS 443), or returns the one already running. */
    public static synchronized GameServer start(String host) throws IOException {
        if (instance == null) instance = new GameServer(host);
        return instance;
    }

    public static GameServer start() throws IOException {
        return start(System.getProperty("game.host", "127.0.0.1"));
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in game server on " + System.getProperty("game.host", "127.0.0.1")
                + ": socket " + SOCKET_PORT + ", https " + HTTPS_PORT);
        Thread.currentThread().join(); // the stand-in's threads are daemons: this one keeps the process
    }

    private GameServer(String host) throws IOException {
        game = new Game(this, new Catalogue("stubs/catalogue.txt"));
        InetAddress addr = InetAddress.getByName(host);
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(addr, SOCKET_PORT));
        try {
            HttpsServer http = HttpsServer.create(new InetSocketAddress(addr, HTTPS_PORT), 0);
            http.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            http.createContext("/", this::http);
            http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "standin-http", false)));
            // the dispatcher thread takes the daemon flag of the thread that starts it
            Thread t = daemon(http::start, "standin-http-start", true);
            t.join();
        } catch (IOException | InterruptedException | NoSuchAlgorithmException e) {
            serverSocket.close();
            throw new IOException("stand-in: cannot start HTTPS on " + host + ":" + HTTPS_PORT, e);
        }
        daemon(this::acceptLoop, "standin-accept", true);
        daemon(this::bitLoop, "standin-bit", true);
    }

    /** Makes auth_game.php answer "4:<reason>" for this login. */
    public void ban(String login, String reason) {
        synchronized (game) {
            game.byLogin(login).banReason = reason.replace(":", " ");
        }
    }

    /** Seeds the one Random that every roll (craft, dig) goes through. */
    public void seed(long seed) {
        game.random = new Random(seed);
    }

    public Account account(String login) {
        synchronized (game) {
            return game.byLogin(login);
        }
    }

    /** Registers an account as registration.php does; returns null when login or e-mail is taken. */
    public Account register(String login, String password, String email) {
        synchronized (game) {
            return "1".equals(game.registration(login, password, email)) ? game.byLogin(login) : null;
        }
    }

    /** Sends a server command without object (e.g. "restart", "force_init", "bit") to that player's sockets. */
    public void send(String login, String text) {
        for (Conn c : conns) if (c.acc != null && c.acc.login.equalsIgnoreCase(login)) c.send(reply(text, null));
    }

    /** Drops that player's sockets, as a lost connection would. */
    public void disconnect(String login) {
        for (Conn c : conns) if (c.acc != null && c.acc.login.equalsIgnoreCase(login)) c.close();
    }

    /** Drops every socket, as the end of the app's process would. */
    public void disconnectAll() {
        for (Conn c : conns) c.close();
    }

    static Mess reply(String text, Object obj) {
        return new Mess(0, "-2", "", text, 0, obj);
    }

    private static Thread daemon(Runnable r, String name, boolean start) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        if (start) t.start();
        return t;
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket s = serverSocket.accept();
                Conn c = new Conn(this, s);
                conns.add(c);
                daemon(() -> serve(c), "standin-conn", true);
            } catch (IOException ignored) {
            }
        }
    }

    private void serve(Conn c) {
        try (ObjectInputStream in = new ObjectInputStream(c.socket.getInputStream()) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass d) throws IOException, ClassNotFoundException {
                return Class.forName(d.getName(), false, GameServer.class.getClassLoader());
            }
        }) {
            while (!c.socket.isClosed()) {
                Object o = in.readObject();
                if (o instanceof Mess) game.handle(c, (Mess) o);
            }
        } catch (Exception ignored) {
        } finally {
            c.close();
        }
    }

    private void bitLoop() {
        while (true) {
            try {
                Thread.sleep(BIT_SECONDS * 1000L);
            } catch (InterruptedException e) {
                return;
            }
            for (Conn c : conns) c.send(reply("bit", null));
        }
    }

    private void http(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        try (InputStream in = ex.getRequestBody()) {
            for (String kv : new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        String body;
        Game g = game;
        synchronized (g) {
            switch (ex.getRequestURI().getPath()) {
                case "/auth_game.php":
                    body = g.auth(p.getOrDefault("fopl", ""));
                    break;
                case "/registration.php":
                    body = g.registration(p.getOrDefault("login", ""), p.getOrDefault("pass", ""), p.getOrDefault("email", ""));
                    break;
                case "/online/awards.php":
                    body = g.awards(p.getOrDefault("login", ""));
                    break;
                case "/online/tour/avto_tour.php":
                    body = g.tourResults(p.getOrDefault("id", "0"));
                    break;
                case "/notify_check.php":
                    body = g.notifyCheck(p.getOrDefault("login", ""));
                    break;
                default:
                    body = null;
            }
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            if (b.length > 0) ex.getResponseBody().write(b);
        }
        ex.close();
    }
}
