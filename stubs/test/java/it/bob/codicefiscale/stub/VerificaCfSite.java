// Stand-in for the Agenzia delle Entrate's codice fiscale verification site, for the tests: a small
// HTTP server on 127.0.0.1 (see the class comment).
package it.bob.codicefiscale.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Test stand-in for the Agenzia delle Entrate's codice fiscale verification site
 * (https://telematici.agenziaentrate.gov.it/VerificaCF/...). The app reaches it through the
 * system property {@code verificacf.url}, which {@link #start()} sets to this server's origin.
 * <p>
 * Serves, on 127.0.0.1 and a free port:
 * <ul>
 * <li>GET /VerificaCF/captcha?type=i: a PNG of a random captcha, kept for the session cookie
 * (JSESSIONID, given with Set-Cookie when the request has none);</li>
 * <li>POST /VerificaCF/VerificaCfPf.do (code and personal data) and /VerificaCF/VerificaCf.do
 * (code only): an HTML page with the error box ({@code class="errore_txt"} &gt; ul &gt; li) for a
 * missing or wrong captcha, else the verdict ({@code class="centra_testo"} &gt; strong).</li>
 * </ul>
 * The verdict is computed from the posted data; the birthplace is not checked.
 */
public class VerificaCfSite {

    public static final String PROPERTY = "verificacf.url";
    public static final String COOKIE = "JSESSIONID";

    public static final String DATA_OK = "DATI VALIDI";
    public static final String DATA_KO = "DATI NON VALIDI";
    public static final String CODE_OK = "CODICE FISCALE VALIDO";
    public static final String CODE_KO = "CODICE FISCALE NON VALIDO";

    /** inCaptchaChars missing or blank */
    public static final String MSG_NO_CAPTCHA = "Inserire i caratteri riportati nell'immagine.";
    /** inCaptchaChars not the captcha kept for the session */
    public static final String MSG_WRONG_CAPTCHA =
            "I caratteri inseriti non corrispondono a quelli riportati nell'immagine.";
    /** no captcha was issued for the request's session cookie (or there is no cookie) */
    public static final String MSG_NO_SESSION =
            "Sessione scaduta: richiedere una nuova immagine di controllo.";

    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final String MONTHS = "ABCDEHLMPRST";
    private static final String OMOCODE = "LMNPQRSTUV";
    private static final int[] OMOCODE_POS = {6, 7, 9, 10, 12, 13, 14};
    // odd positions' values for A-Z; digits 0-9 take those of A-J
    private static final int[] ODD = {1, 0, 5, 7, 9, 13, 15, 17, 19, 21, 2, 4, 18, 20, 11, 3, 6,
            8, 12, 14, 16, 10, 22, 25, 24, 23};
    private static final String CODE_FORM =
            "[A-Z]{6}[0-9LMNPQRSTUV]{2}[ABCDEHLMPRST][0-9LMNPQRSTUV]{2}[A-Z][0-9LMNPQRSTUV]{3}[A-Z]";

    private final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
    private final Random random = new Random();
    private volatile String lastCaptcha;
    private volatile String lastSession;
    private volatile Map<String, String> lastForm;
    private HttpServer server;

    /** Starts the server on 127.0.0.1, free port, and sets verificacf.url to its origin. */
    public synchronized VerificaCfSite start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
        System.setProperty(PROPERTY, url());
        return this;
    }

    /** Stops the server. verificacf.url is left as is, so later requests fail (never the real site). */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Origin of the running server, e.g. http://127.0.0.1:34567 (no trailing slash). */
    public synchronized String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The captcha text last issued, to any session (null before the first). */
    public String lastCaptcha() {
        return lastCaptcha;
    }

    /** The captcha text kept for the given session cookie value (null if none). */
    public String captchaOf(String sessionId) {
        return sessionId == null ? null : captchas.get(sessionId);
    }

    /** The session cookie value of the last captcha request. */
    public String lastSession() {
        return lastSession;
    }

    /** The form fields of the last POST (empty before the first). */
    public Map<String, String> lastForm() {
        return lastForm == null ? Collections.<String, String>emptyMap() : lastForm;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        boolean full = "/VerificaCF/VerificaCfPf.do".equals(path);
        if ("/VerificaCF/captcha".equals(path) && "GET".equals(method)) {
            String session = session(ex);
            if (session == null) {
                session = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
            }
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                text.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
            }
            captchas.put(session, text.toString());
            lastSession = session;
            lastCaptcha = text.toString();
            send(ex, 200, "image/png", png(text.toString()));
        } else if ((full || "/VerificaCF/VerificaCf.do".equals(path)) && "POST".equals(method)) {
            Map<String, String> form = form(ex.getRequestBody());
            lastForm = form;
            String kept = captchaOf(session(ex));
            String typed = form.get("inCaptchaChars");
            String html;
            if (typed == null || typed.trim().length() == 0) {
                html = errorPage(MSG_NO_CAPTCHA);
            } else if (kept == null) {
                html = errorPage(MSG_NO_SESSION);
            } else if (!kept.equalsIgnoreCase(typed.trim())) {
                html = errorPage(MSG_WRONG_CAPTCHA);
            } else if (full) {
                html = verdictPage(dataValid(form) ? DATA_OK : DATA_KO);
            } else {
                html = verdictPage(codeValid(form.get("cf")) ? CODE_OK : CODE_KO);
            }
            send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String errorPage(String msg) {
        return page("<div class=\"errore_txt\"><ul><li>" + msg + "</li></ul></div>");
    }

    private static String verdictPage(String verdict) {
        return page("<div class=\"centra_testo\"><p><strong>" + verdict + "</strong></p></div>");
    }

    private static String page(String body) {
        return "<!DOCTYPE html>\n<html lang=\"it\"><head><meta charset=\"UTF-8\">"
                + "<title>Verifica del codice fiscale</title></head>\n<body>\n" + body
                + "\n</body></html>\n";
    }

    // ---- the check ----

    /** The control character for the first 15 characters of a code (upper case). */
    public static char controlChar(String first15) {
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            char c = first15.charAt(i);
            int v = Character.isDigit(c) ? c - '0' : c - 'A';
            sum += (i % 2 == 0) ? ODD[v] : v; // i even = 1-based odd position
        }
        return (char) ('A' + sum % 26);
    }

    private static boolean codeValid(String cf) {
        if (cf == null) {
            return false;
        }
        cf = cf.trim().toUpperCase(Locale.ROOT);
        return cf.matches(CODE_FORM) && controlChar(cf) == cf.charAt(15);
    }

    private static boolean dataValid(Map<String, String> form) {
        String cf = form.get("cf");
        if (!codeValid(cf)) {
            return false;
        }
        char[] c = cf.trim().toUpperCase(Locale.ROOT).toCharArray();
        for (int p : OMOCODE_POS) { // omocode letters back to digits
            int d = OMOCODE.indexOf(c[p]);
            if (d >= 0) {
                c[p] = (char) ('0' + d);
            }
        }
        String code = new String(c);
        String sex = trim(form.get("sesso")).toUpperCase(Locale.ROOT);
        String[] date = trim(form.get("data")).split("/");
        if (!(sex.equals("M") || sex.equals("F")) || date.length != 3) {
            return false;
        }
        try {
            int day = Integer.parseInt(date[0].trim()) + (sex.equals("F") ? 40 : 0);
            int month = Integer.parseInt(date[1].trim());
            int year = Integer.parseInt(date[2].trim()) % 100;
            return code.substring(0, 3).equals(surnameCode(form.get("cognome")))
                    && code.substring(3, 6).equals(nameCode(form.get("nome")))
                    && Integer.parseInt(code.substring(6, 8)) == year
                    && MONTHS.indexOf(code.charAt(8)) == month - 1
                    && Integer.parseInt(code.substring(9, 11)) == day;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static String surnameCode(String s) {
        String[] cv = consonantsVowels(s);
        return (cv[0] + cv[1] + "XXX").substring(0, 3);
    }

    static String nameCode(String s) {
        String[] cv = consonantsVowels(s);
        if (cv[0].length() >= 4) {
            return "" + cv[0].charAt(0) + cv[0].charAt(2) + cv[0].charAt(3);
        }
        return (cv[0] + cv[1] + "XXX").substring(0, 3);
    }

    // plain upper-case letters of s (accents dropped, the rest ignored), split in {consonants, vowels}
    private static String[] consonantsVowels(String s) {
        String plain = Normalizer.normalize(trim(s), Normalizer.Form.NFD).toUpperCase(Locale.ROOT);
        StringBuilder cons = new StringBuilder();
        StringBuilder vows = new StringBuilder();
        for (char ch : plain.toCharArray()) {
            if (ch >= 'A' && ch <= 'Z') {
                ("AEIOU".indexOf(ch) >= 0 ? vows : cons).append(ch);
            }
        }
        return new String[]{cons.toString(), vows.toString()};
    }

    // ---- HTTP helpers ----

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String session(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String part : header.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(COOKIE) && kv[1].length() > 0) {
                        return kv[1];
                    }
                }
            }
        }
        return null;
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(buf.toByteArray(), StandardCharsets.ISO_8859_1).split("&")) {
            if (pair.length() > 0) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"),
                        kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return form;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // draws the captcha text with some noise, headless
    private byte[] png(String text) throws IOException {
        BufferedImage img = new BufferedImage(160, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 160, 50);
        g.setColor(Color.LIGHT_GRAY);
        g.setStroke(new BasicStroke(2));
        for (int i = 0; i < 6; i++) {
            g.drawLine(random.nextInt(160), random.nextInt(50), random.nextInt(160), random.nextInt(50));
        }
        g.setColor(Color.DARK_GRAY);
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
            for (int i = 0; i < text.length(); i++) {
                g.drawString(String.valueOf(text.charAt(i)), 12 + i * 28, 36 + random.nextInt(7) - 3);
            }
        } catch (Throwable e) {
            // a machine without fonts: the image stays a valid PNG with noise only
            e.printStackTrace();
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
