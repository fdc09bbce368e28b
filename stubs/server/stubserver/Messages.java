package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stub server's messages, as JSON objects that carry their "publish_time" (epoch ms): hot news
 * for everyone ({info_id, title, article_url, publish_time, image_urls, is_video, channel}) and
 * each user's own messages ({title, abstract, image_url, publish_time, article_url}), kept by uid,
 * or by device (imei) for a request without a token, as the app sends them. Tests add them.
 */
public class Messages {
    static final long DAY_MS = 24 * 60 * 60 * 1000L;
    static final Comparator<Map<String, Object>> NEWEST_FIRST = Comparator.comparingLong(Messages::time).reversed();

    public final List<Map<String, Object>> hot = new CopyOnWriteArrayList<>();
    private final Map<String, List<Map<String, Object>>> byKey = new ConcurrentHashMap<>();

    public List<Map<String, Object>> of(Users.User u) {
        return byKey.computeIfAbsent(u.uid, k -> new CopyOnWriteArrayList<>());
    }

    public List<Map<String, Object>> ofDevice(String imei) {
        return byKey.computeIfAbsent("imei:" + imei, k -> new CopyOnWriteArrayList<>());
    }

    /** The messages of the request's user, or of its device (imei) when it sends no token. */
    public List<Map<String, Object>> of(StubServer.Req r) {
        Users.User u = r.user();
        return u != null ? of(u) : ofDevice(r.p("imei", ""));
    }

    /** The hot news of the last 24 hours, newest first. */
    public List<Map<String, Object>> hotOfLastDay() {
        long since = System.currentTimeMillis() - DAY_MS;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : hot) {
            if (time(m) > since) out.add(m);
        }
        out.sort(NEWEST_FIRST);
        return out;
    }

    static long time(Map<String, Object> m) {
        return ((Number) m.getOrDefault("publish_time", 0L)).longValue();
    }

    /** The newest publish_time in the list, 0 when it is empty. */
    public static long latest(List<Map<String, Object>> messages) {
        long latest = 0;
        for (Map<String, Object> m : messages) {
            latest = Math.max(latest, time(m));
        }
        return latest;
    }
}
