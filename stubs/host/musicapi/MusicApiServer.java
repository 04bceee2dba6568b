/*
 * Stand-in for the music API server behind ApiInterface, which can't be had here. It answers every
 * endpoint from the catalogue in catalogue.json beside this file, as JSON shaped the way the app's
 * models read it ({"value": ...}, snake_case keys), and serves the songs (short generated WAV tones)
 * and placeholder images (one solid colour each) that the catalogue names, at absolute URLs built
 * from the address it listens on. Registration keeps identities and their accounts in memory.
 *
 * Alone: mvn -q test-compile org.codehaus.mojo:exec-maven-plugin:3.5.0:java -Dexec.mainClass=musicapi.MusicApiServer
 *        -Dexec.classpathScope=test [-Dmusic.server.port=8080]
 */
package musicapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class MusicApiServer {
    public static final String PORT_SETTING = "music.server.port";

    private final JsonObject catalogue;
    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final String baseUrl;

    public MusicApiServer(int port) throws IOException {
        catalogue = new JsonParser().parse(new InputStreamReader(
                MusicApiServer.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        InetSocketAddress address = server.getAddress();
        baseUrl = "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        MusicApiServer server = new MusicApiServer(Integer.getInteger(PORT_SETTING, 8080));
        System.out.println("Music API server listening at " + server.getBaseUrl());
    }

    /** The address the app's api.base.url setting is to point at. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
            if (path[0].equals("media") && path.length == 2) {
                send(exchange, 200, "audio/wav", tone(song(Integer.parseInt(path[1].replace(".wav", "")))));
            } else if (path[0].equals("images") && path.length == 2) {
                send(exchange, 200, "image/png", image(path[1].replace(".png", "")));
            } else if (exchange.getRequestHeaders().getFirst("AUTH") == null) {
                send(exchange, 401, "text/plain", "AUTH header missing".getBytes(StandardCharsets.UTF_8));
            } else {
                JsonElement value = answer(path, exchange.getRequestHeaders().getFirst("IDEN"));
                if (value == null) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    JsonObject body = new JsonObject();
                    body.add("value", value);
                    send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The value of the endpoint's answer, or null for an unknown endpoint, id or identity. */
    private JsonElement answer(String[] path, String identity) {
        switch (path[0]) {
            case "registration":
                return identity == null || identity.isEmpty() ? null : register(identity);
            case "getAccountDetails":
                return identity == null ? null : accounts.get(identity);
            case "getNavImage":
                return list(located(1, catalogue.get("nav_image").getAsString()));
            case "getBannerList": {
                JsonArray banners = new JsonArray();
                for (JsonElement banner : catalogue.getAsJsonArray("banners")) {
                    JsonObject b = banner.getAsJsonObject();
                    banners.add(located(b.get("id").getAsInt(), b.get("image").getAsString()));
                }
                return banners;
            }
            case "getAlbumList":
                return albums(all("albums"));
            case "getArtistList": {
                JsonArray artists = new JsonArray();
                for (JsonObject artist : all("artists")) artists.add(artist(artist));
                return artists;
            }
            case "getLatestAlbums": {
                List<JsonObject> albums = all("albums");
                albums.sort((a, b) -> b.get("released").getAsString().compareTo(a.get("released").getAsString()));
                return albums(albums.subList(0, Math.min(Integer.parseInt(path[1]), albums.size())));
            }
            case "getSongListByAlbum":
                return songs("album_id", Integer.parseInt(path[1]));
            case "getSongListByArtist":
                return songs("artist_id", Integer.parseInt(path[1]));
            case "getSongDetails":
                return songs("id", Integer.parseInt(path[1]));
            case "getOfflineContentLife": {
                JsonObject life = new JsonObject();
                life.addProperty("hour", catalogue.get("offline_content_life_hours").getAsString());
                return list(life);
            }
            default:
                return null;
        }
    }

    private JsonObject register(String identity) {
        return accounts.computeIfAbsent(identity, key -> {
            JsonObject profile = catalogue.getAsJsonObject("new_account");
            JsonObject account = new JsonObject();
            account.addProperty("id", accounts.size() + 1);
            account.addProperty("status", 1);
            account.addProperty("identify", key);
            account.addProperty("name", profile.get("name").getAsString());
            account.addProperty("details", profile.get("details").getAsString());
            account.addProperty("image_url", imageUrl(profile.get("image").getAsString()));
            String now = ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.RFC_1123_DATE_TIME);
            account.addProperty("created", now);
            account.addProperty("modified", now);
            return account;
        });
    }

    private JsonArray albums(List<JsonObject> albums) {
        JsonArray answer = new JsonArray();
        for (JsonObject album : albums) {
            JsonObject a = new JsonObject();
            a.addProperty("id", album.get("id").getAsInt());
            a.addProperty("name", album.get("name").getAsString());
            a.addProperty("release_date", album.get("released").getAsString());
            a.add("url", thumbnail(album.get("image").getAsString()));
            answer.add(a);
        }
        return answer;
    }

    private JsonObject artist(JsonObject artist) {
        JsonObject a = new JsonObject();
        a.addProperty("id", artist.get("id").getAsInt());
        a.addProperty("name", artist.get("name").getAsString());
        a.add("url", thumbnail(artist.get("image").getAsString()));
        return a;
    }

    private JsonArray songs(String key, int id) {
        JsonArray answer = new JsonArray();
        for (JsonObject song : all("songs")) {
            if (song.get(key).getAsInt() != id) continue;
            JsonObject s = new JsonObject();
            s.addProperty("id", song.get("id").getAsInt());
            s.addProperty("name", song.get("name").getAsString());
            s.add("artist", artist(find("artists", song.get("artist_id").getAsInt())));
            JsonObject url = thumbnail(find("albums", song.get("album_id").getAsInt()).get("image").getAsString());
            url.addProperty("streaming_url", baseUrl + "media/" + song.get("id").getAsInt() + ".wav");
            s.add("url", url);
            answer.add(s);
        }
        return answer;
    }

    private JsonObject thumbnail(String image) {
        JsonObject url = new JsonObject();
        url.addProperty("thumbnail_image_url", imageUrl(image));
        return url;
    }

    private JsonObject located(int id, String image) {
        JsonObject located = new JsonObject();
        located.addProperty("id", id);
        located.addProperty("location", imageUrl(image));
        return located;
    }

    private String imageUrl(String image) {
        return baseUrl + "images/" + image + ".png";
    }

    private static JsonArray list(JsonObject only) {
        JsonArray list = new JsonArray();
        list.add(only);
        return list;
    }

    private List<JsonObject> all(String kind) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement element : catalogue.getAsJsonArray(kind)) all.add(element.getAsJsonObject());
        return all;
    }

    private JsonObject find(String kind, int id) {
        for (JsonObject item : all(kind)) {
            if (item.get("id").getAsInt() == id) return item;
        }
        throw new IllegalArgumentException("No " + kind + " with id " + id);
    }

    private JsonObject song(int id) {
        return find("songs", id);
    }

    /** A 16-bit mono 8 kHz WAV sine tone of the song's length and pitch. */
    private static byte[] tone(JsonObject song) {
        int rate = 8000;
        int samples = rate * song.get("seconds").getAsInt();
        double hertz = song.get("hertz").getAsDouble();
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (Math.sin(2 * Math.PI * hertz * i / rate) * 8000));
        }
        return wav.array();
    }

    /** A 64 x 64 PNG of one colour taken from the image's name. */
    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
