// Stand-in for the app's ad and consent server, because the real server cannot be had here.
// A plain HTTP/1.1 server on the loopback address that serves files from a folder (by default
// stubs/data): GET /ads gives ad_data.json, GET /consent gives consent.json, and GET /NAME gives the
// file NAME of that folder (logos, the privacy page). Nothing is made up here: every answer is a
// file. In .json files, "{{server}}" is replaced with this server's address, so the files can point
// at logos and pages served by the same server whatever port it got.
package stubs.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class AdConsentServer {

    public static final String PATH_ADS = "/ads";
    public static final String PATH_CONSENT = "/consent";
    public static final String AD_DATA_FILE = "ad_data.json";
    public static final String CONSENT_FILE = "consent.json";
    /** Text replaced in .json files by "http://" and the Host the request was sent to. */
    public static final String SERVER_PLACEHOLDER = "{{server}}";
    /** Port of main() when none is given. */
    public static final int DEFAULT_PORT = 8765;

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9._-]*");
    private static final int MAX_HEAD_BYTES = 16 * 1024;
    private static final int READ_TIMEOUT_MS = 10_000;

    private final File dataDir;
    private ServerSocket serverSocket;
    private ExecutorService workers;
    private Thread acceptThread;

    /** @param dataDir the folder whose files are served */
    public AdConsentServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * Listens on 127.0.0.1 at this port (0: any free port) and returns the port listened on.
     */
    public synchronized int start(int port) throws IOException {
        if (serverSocket != null) {
            throw new IllegalStateException("already started on port " + serverSocket.getLocalPort());
        }
        if (!dataDir.isDirectory()) {
            throw new IOException("no data folder at " + dataDir.getAbsolutePath());
        }
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        serverSocket = socket;
        workers = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "AdConsentServer-worker");
            thread.setDaemon(true);
            return thread;
        });
        final ExecutorService pool = workers;
        acceptThread = new Thread(() -> acceptLoop(socket, pool), "AdConsentServer-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        return socket.getLocalPort();
    }

    /** The port listened on, or -1 when not started. */
    public synchronized int getPort() {
        return serverSocket == null ? -1 : serverSocket.getLocalPort();
    }

    /** Stops listening and waits briefly for requests in progress. Safe to call twice. */
    public synchronized void stop() {
        if (serverSocket == null) {
            return;
        }
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // Closing is all that is wanted.
        }
        workers.shutdown();
        try {
            acceptThread.join(2000);
            workers.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        workers.shutdownNow();
        serverSocket = null;
        workers = null;
        acceptThread = null;
    }

    private void acceptLoop(ServerSocket socket, ExecutorService pool) {
        while (!socket.isClosed()) {
            final Socket client;
            try {
                client = socket.accept();
            } catch (IOException e) {
                // Closed by stop(), or a failed accept: the loop checks which.
                continue;
            }
            try {
                pool.execute(() -> handle(client));
            } catch (RuntimeException rejected) {
                closeQuietly(client);
            }
        }
    }

    private void handle(Socket client) {
        try {
            client.setSoTimeout(READ_TIMEOUT_MS);
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            String head = readHead(in);
            if (head == null) {
                send(out, 400, "Bad Request", "text/plain; charset=utf-8", "bad request\n".getBytes(UTF_8), true);
                return;
            }
            String[] lines = head.split("\r\n");
            String[] requestLine = lines[0].split(" ");
            if (requestLine.length != 3 || !requestLine[2].startsWith("HTTP/")) {
                send(out, 400, "Bad Request", "text/plain; charset=utf-8", "bad request line\n".getBytes(UTF_8), true);
                return;
            }
            String method = requestLine[0];
            boolean isHead = "HEAD".equals(method);
            if (!"GET".equals(method) && !isHead) {
                send(out, 405, "Method Not Allowed", "text/plain; charset=utf-8",
                        "only GET and HEAD\n".getBytes(UTF_8), true);
                return;
            }
            String host = null;
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0 && lines[i].substring(0, colon).trim().equalsIgnoreCase("Host")) {
                    host = lines[i].substring(colon + 1).trim();
                }
            }
            if (host == null || host.isEmpty()) {
                host = "127.0.0.1:" + client.getLocalPort();
            }

            String path = requestLine[1];
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            File file = fileFor(path);
            if (file == null || !file.isFile()) {
                send(out, 404, "Not Found", "text/plain; charset=utf-8",
                        ("not found: " + path + "\n").getBytes(UTF_8), !isHead);
                return;
            }
            byte[] body = readFile(file);
            String type = contentType(file.getName());
            if (file.getName().endsWith(".json")) {
                body = new String(body, UTF_8).replace(SERVER_PLACEHOLDER, "http://" + host).getBytes(UTF_8);
            }
            send(out, 200, "OK", type, body, !isHead);
        } catch (IOException e) {
            // The client went away or timed out; nothing more to do for it.
        } finally {
            closeQuietly(client);
        }
    }

    /** The file a path names, or null if it names none this server may serve. */
    private File fileFor(String path) {
        if (PATH_ADS.equals(path)) {
            return new File(dataDir, AD_DATA_FILE);
        }
        if (PATH_CONSENT.equals(path)) {
            return new File(dataDir, CONSENT_FILE);
        }
        if (path.startsWith("/") && FILE_NAME.matcher(path.substring(1)).matches()) {
            return new File(dataDir, path.substring(1));
        }
        return null;
    }

    /** Reads up to the blank line that ends the request head; null if there is none in time. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        while (head.size() < MAX_HEAD_BYTES) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            head.write(b);
            if ((matched % 2 == 0 && b == '\r') || (matched % 2 == 1 && b == '\n')) {
                matched++;
                if (matched == 4) {
                    String text = new String(head.toByteArray(), Charset.forName("ISO-8859-1"));
                    return text.substring(0, text.length() - 4);
                }
            } else {
                matched = b == '\r' ? 1 : 0;
            }
        }
        return null;
    }

    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".html") || lower.endsWith(".htm")) {
            return "text/html; charset=utf-8";
        }
        if (lower.endsWith(".txt")) {
            return "text/plain; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static void send(OutputStream out, int status, String reason, String type, byte[] body,
                             boolean withBody) throws IOException {
        String head = "HTTP/1.1 " + status + " " + reason + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Cache-Control: no-cache\r\n"
                + "Connection: close\r\n"
                + "\r\n";
        out.write(head.getBytes(Charset.forName("ISO-8859-1")));
        if (withBody) {
            out.write(body);
        }
        out.flush();
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException | RuntimeException ignored) {
            // Already closed.
        }
    }

    /**
     * Runs the server until the process is stopped.
     * Arguments: [data folder, default stubs/data] [port, default 8765; 0 for any free port].
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        final AdConsentServer server = new AdConsentServer(dir);
        int bound = server.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Serving " + dir.getAbsolutePath() + " at http://127.0.0.1:" + bound
                + PATH_ADS + " and http://127.0.0.1:" + bound + PATH_CONSENT);
        Thread.currentThread().join();
    }
}
