// Stand-in for the app's API server (horoscopes, palm readings, /media/ pictures), texts from api-data.tsv.
package com.telvario.host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class ApiServer {
    private static final Gson GSON = new Gson();
    private static final List<String> DURATIONS = List.of("Daily", "Weekly", "Monthly", "Yearly");
    private static final List<String> PERIOD_WORDS = List.of("today", "this week", "this month", "this year");
    private final Map<String, List<String>> data = new HashMap<>();
    private final Map<String, Integer> photos = new ConcurrentHashMap<>(); // photo names given out -> colour
    private final AtomicInteger readings = new AtomicInteger();
    private final HttpServer server;

    private ApiServer(int port) throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream("/api-data.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] p = line.split("\t", 2);
                if (p.length == 2 && !line.startsWith("#")) data.computeIfAbsent(p[0], k -> new ArrayList<>()).add(p[1]);
            }
        }
        // Listens on loopback alone, so unlike the server the app reaches from devices, only
        // programs on this machine can connect; port 0 lets the system pick a free port, which url
        // reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/horoscope", ex -> reply(ex, 200, "application/json", json(horoscope(body(ex)))));
        server.createContext("/palmhoroscope", ex -> reply(ex, 200, "application/json", json(palm(body(ex)))));
        server.createContext("/media/", this::media);
        server.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8000).url());
    }

    private Map<String, Object> horoscope(Map<?, ?> req) {
        String sign = String.valueOf(req.get("sign")), category = String.valueOf(req.get("category"));
        int d = DURATIONS.indexOf(String.valueOf(req.get("duration")));
        List<String> texts = data.get(category.isEmpty() ? "general" : category.toLowerCase(Locale.ROOT));
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("status", "0");
        res.put("horoscopeDetails", List.of());
        if (!data.containsKey("name." + sign) || d < 0 || texts == null) return res;
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        String period = d == 0 ? fmt(today, "d MMMM yyyy")
                : d == 1 ? fmt(monday, "d MMM yyyy") + " - " + fmt(monday.plusDays(6), "d MMM yyyy")
                : d == 2 ? fmt(today, "MMMM yyyy") : fmt(today, "yyyy");
        String name = data.get("name." + sign).get(0);
        Map<String, String> item = new LinkedHashMap<>();
        item.put("zodiacSign", name);
        item.put("title", DURATIONS.get(d) + (category.isEmpty() ? "" : " " + category) + " Horoscope");
        item.put("period", period);
        item.put("subtitle", pick("subtitle", period + sign));
        item.put("horoscopeDetail", pick(texts, sign + category + period).replace("{sign}", name)
                .replace("{trait}", data.get("trait." + sign).get(0)).replace("{period}", PERIOD_WORDS.get(d)));
        res.put("status", "1");
        res.put("horoscopeDetails", List.of(item));
        return res;
    }

    private Map<String, Object> palm(Map<?, ?> req) {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("status", "0");
        res.put("horoscope", List.of());
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(String.valueOf(req.get("handImage")))));
        } catch (IllegalArgumentException | IOException e) {
            img = null;
        }
        if (img == null) return res;
        int w = img.getWidth(), h = img.getHeight(), n = w * h;
        long r = 0, g = 0, b = 0, sum = 0, sq = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = img.getRGB(x, y), pr = p >> 16 & 255, pg = p >> 8 & 255, pb = p & 255, l = (pr * 3 + pg * 6 + pb) / 10;
                r += pr;
                g += pg;
                b += pb;
                sum += l;
                sq += (long) l * l;
            }
        }
        int bright = (int) (sum / n), contrast = (int) Math.sqrt(Math.max(0, sq / n - (long) bright * bright));
        int dominant = r >= g && r >= b ? 0 : g >= b ? 1 : 2;
        int shape = w * 10 > h * 11 ? 0 : h * 10 > w * 11 ? 1 : 2;
        int left = String.valueOf(req.get("hand")).toLowerCase(Locale.ROOT).contains("left") ? 1 : 0;
        String photo = "palm-" + readings.incrementAndGet() + ".png";
        photos.put(photo, (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n));
        Map<String, String> item = new LinkedHashMap<>();
        item.put("name", pick("reading", dominant * 2 + left));
        item.put("photo", photo);
        item.put("headLine", pick("head", bright * 4 / 256));
        item.put("heartLine", pick("heart", Math.min(3, contrast / 24)));
        item.put("lifeLine", pick("life", shape + left));
        item.put("line1", pick("line1", dominant + left));
        item.put("line2", pick("line2", bright / 32 + left));
        item.put("line3", pick("line3", contrast / 16 + dominant));
        item.put("line4", pick("line4", shape * 2 + left + bright / 64));
        res.put("status", "1");
        res.put("horoscope", List.of(item));
        return res;
    }

    private void media(HttpExchange ex) throws IOException {
        Integer colour = photos.get(ex.getRequestURI().getPath().substring("/media/".length()));
        if (colour == null) {
            reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage img = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 2500; i++) img.setRGB(i % 50, i / 50, colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        reply(ex, 200, "image/png", png.toByteArray());
    }

    private String pick(String key, int index) {
        return data.get(key).get(Math.floorMod(index, data.get(key).size()));
    }

    private String pick(String key, String seed) {
        return pick(data.get(key), seed);
    }

    private static String pick(List<String> list, String seed) {
        return list.get(Math.floorMod(seed.hashCode(), list.size()));
    }

    private static String fmt(LocalDate date, String pattern) {
        return date.format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    private static Map<?, ?> body(HttpExchange ex) throws IOException {
        Map<?, ?> m = GSON.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), Map.class);
        return m == null ? Map.of() : m;
    }

    private static byte[] json(Object o) {
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
