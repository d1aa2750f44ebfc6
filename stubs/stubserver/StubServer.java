/*
 * Builds the server in start(): it binds an HttpServer to the loopback address, runs it on a pool
 * of daemon threads, and sets baseUrl before Quiz, WechatSignIn and PkRoutes receive the server,
 * so fileUrl already works while they are created; start() accepts requests only after all of them
 * are set up. Every request goes through exchange(), which checks /files/ first, then /sns/, then
 * the routes map. Unknown paths get HTTP 404, while a handler that throws still gets HTTP 200 with
 * a state-500 envelope. parse() reads query fields before the body, so a form or multipart field
 * overwrites a query field with the same name. The routes, stored files and sent codes live in
 * concurrent maps because pool threads handle requests at the same time as calls to route() and
 * codeSentTo().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * A plain stand-in for the game's server, which is not rebuilt. It answers the endpoints of the
 * app's Retrofit interfaces (repository/api) on the loopback address with the envelope
 * {"state":int,"message":String,"data":...}, where state 200 means success, from the small
 * in-memory state kept by {@link Quiz}. Form and multipart bodies are parsed into {@link Params};
 * GET /files/NAME serves uploaded files, or a small placeholder (a PNG for image names, a few bytes
 * otherwise) so that every video, cover and avatar URL it hands out can be downloaded.
 * More endpoints (the PK ones) are added with {@link #route(String, Handler)}. Paths under /sns/
 * are WeChat's web sign-in ({@link WechatSignIn}), which the app's douwan.wechat setting points here.
 */
public class StubServer {

    /**
     * Answers one endpoint. Returns the data of a state-200 reply, or a {@link Reply} for any
     * other state (or for a message of its own).
     */
    public interface Handler {
        Object handle(Params params);
    }

    /**
     * One reply envelope.
     */
    public static final class Reply {
        final int state;
        final String message;
        final Object data;

        private Reply(int state, String message, Object data) {
            this.state = state;
            this.message = message;
            this.data = data;
        }

        public static Reply ok(Object data) {
            return new Reply(200, "success", data);
        }

        public static Reply fail(int state, String message) {
            return new Reply(state, message, null);
        }

        public static Reply fail(int state, String message, Object data) {
            return new Reply(state, message, data);
        }
    }

    /**
     * The parameters of one request: query and form fields, multipart text parts, and multipart
     * file parts.
     */
    public static final class Params {
        private final Map<String, String> values = new LinkedHashMap<>();
        private final Map<String, byte[]> files = new LinkedHashMap<>();
        private final Map<String, String> fileNames = new LinkedHashMap<>();

        /**
         * Returns the text value of a field, or null when it was not sent.
         */
        public String get(String name) {
            return values.get(name);
        }

        /**
         * Returns the text value of a field, or an empty string when it was not sent.
         */
        public String text(String name) {
            String value = values.get(name);
            return value == null ? "" : value.trim();
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(text(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /**
         * Returns the bytes of a file part, or null when it was not sent.
         */
        public byte[] file(String name) {
            return files.get(name);
        }

        /**
         * Returns the file name a file part was sent with, or null.
         */
        public String fileName(String name) {
            return fileNames.get(name);
        }

        public Map<String, String> all() {
            return Collections.unmodifiableMap(values);
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILE_NAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final byte[] HEADER_END = {'\r', '\n', '\r', '\n'};
    /** The smallest mp4 header (an ftyp box): enough for a download, not for playback. */
    private static final byte[] SMALL_VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm',
            0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private Quiz quiz;
    private WechatSignIn wechat;
    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;

    private StubServer() {
    }

    /**
     * Starts a server on a free port of the loopback address.
     */
    public static StubServer start() throws IOException {
        return start(0);
    }

    /**
     * Starts a server on the given port of the loopback address (0 picks a free one).
     */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server.http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        server.executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stubserver");
            thread.setDaemon(true);
            return thread;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::exchange);
        server.baseUrl = "http://" + loopback.getHostAddress() + ":" + server.http.getAddress().getPort();
        server.quiz = new Quiz(server);
        server.wechat = new WechatSignIn(server);
        PkRoutes.register(server);
        server.http.start();
        return server;
    }

    /**
     * Starts a server on the port given as the first argument (or a free one) and prints its base
     * URL.
     */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getBaseUrl());
    }

    /**
     * Returns "http://127.0.0.1:PORT".
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * Answers requests to path (e.g. "/guess/pk/match") with handler, replacing any earlier one,
     * which it returns.
     */
    public Handler route(String path, Handler handler) {
        return routes.put(path, handler);
    }

    /**
     * Returns the last verification code sent to phone by /guess/user/verCode (the stand-in for the
     * text message), or null.
     */
    public String codeSentTo(String phone) {
        return sentCodes.get(phone);
    }

    /**
     * Returns a WeChat auth code, as WeChat's app hands one over when a user agrees to sign in,
     * for a new WeChat user with the given nickname; the /sns/ calls of WeChat's web sign-in
     * ({@link WechatSignIn}) take it.
     */
    public String issueWechatCode(String nickname) {
        return wechat.issueCode(nickname);
    }

    Quiz quiz() {
        return quiz;
    }

    void rememberCode(String phone, String code) {
        sentCodes.put(phone, code);
        System.out.println("[stubserver] verification code for " + phone + ": " + code);
    }

    /**
     * Keeps bytes to be served at /files/NAME and returns their URL.
     */
    String storeFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return fileUrl(name);
    }

    /**
     * Returns the URL of /files/NAME.
     */
    String fileUrl(String name) {
        return baseUrl + "/files/" + name;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            if (path.startsWith("/sns/")) {
                send(ex, 200, "application/json; charset=UTF-8",
                        gson.toJson(wechat.answer(path, parse(ex))).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                send(ex, 404, "application/json; charset=UTF-8", envelope(Reply.fail(404, "no such endpoint: " + path)));
                return;
            }
            Object out;
            try {
                out = handler.handle(parse(ex));
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = Reply.fail(500, String.valueOf(e));
            }
            Reply reply = out instanceof Reply ? (Reply) out : Reply.ok(out);
            send(ex, 200, "application/json; charset=UTF-8", envelope(reply));
        } finally {
            ex.close();
        }
    }

    private byte[] envelope(Reply reply) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("state", reply.state);
        json.put("message", reply.message);
        json.put("data", reply.data);
        return gson.toJson(json).getBytes(StandardCharsets.UTF_8);
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        boolean image = ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg") || ext.equals("gif") || ext.equals("webp");
        byte[] bytes = files.get(name);
        if (bytes == null) {
            bytes = image ? placeholderPng(name) : SMALL_VIDEO;
        }
        String type;
        if (image) {
            type = ext.equals("png") ? "image/png" : "image/" + (ext.equals("jpg") ? "jpeg" : ext);
        } else if (ext.equals("mp4")) {
            type = "video/mp4";
        } else if (ext.equals("mp3")) {
            type = "audio/mpeg";
        } else {
            type = "application/octet-stream";
        }
        send(ex, 200, type, bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Params parse(HttpExchange ex) throws IOException {
        Params params = new Params();
        parseQuery(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return params;
        }
        String lower = type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        } else if (lower.startsWith("multipart/")) {
            Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1), params);
            }
        }
        return params;
    }

    private static void parseQuery(String query, Params params) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.values.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /**
     * Splits a multipart body at its boundary lines. A part with a file name (or a non-text content
     * type) becomes a file part, any other a text value.
     */
    private static void parseMultipart(byte[] body, String boundary, Params params) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headerEnd = indexOf(body, HEADER_END, start);
            if (headerEnd < 0) {
                break;
            }
            int next = indexOf(body, delimiter, headerEnd + HEADER_END.length);
            if (next < 0) {
                break;
            }
            int contentStart = headerEnd + HEADER_END.length;
            byte[] content = Arrays.copyOfRange(body, contentStart, Math.max(contentStart, next - 2));
            String name = null;
            String fileName = null;
            String contentType = null;
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String header = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String value = line.substring(colon + 1).trim();
                if (header.equals("content-disposition")) {
                    Matcher nameMatch = PART_NAME.matcher(value);
                    name = nameMatch.find() ? nameMatch.group(1) : null;
                    Matcher fileMatch = PART_FILE_NAME.matcher(value);
                    fileName = fileMatch.find() ? fileMatch.group(1) : null;
                } else if (header.equals("content-type")) {
                    contentType = value.toLowerCase(Locale.ROOT);
                }
            }
            if (name != null) {
                if (fileName != null || (contentType != null && !contentType.startsWith("text/"))) {
                    params.files.put(name, content);
                    params.fileNames.put(name, fileName != null ? fileName : name);
                } else {
                    params.values.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Writes a 96x96 PNG of one colour, picked from the name so that different images differ.
     */
    static byte[] placeholderPng(String name) {
        int size = 96;
        int rgb = 0x808080 | (name.hashCode() & 0x7f7f7f);
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
            for (int y = 0; y < size; y++) {
                deflater.write(0);
                for (int x = 0; x < size; x++) {
                    deflater.write(rgb >> 16);
                    deflater.write(rgb >> 8);
                    deflater.write(rgb);
                }
            }
            deflater.close();
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream ihdr = new DataOutputStream(header);
            ihdr.writeInt(size);
            ihdr.writeInt(size);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            pngChunk(png, "IHDR", header.toByteArray());
            pngChunk(png, "IDAT", pixels.toByteArray());
            pngChunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void pngChunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
