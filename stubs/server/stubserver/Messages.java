package stubserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stub server's messages: hot news for everyone and each user's own messages, as JSON objects
 * that carry their "publish_time" (epoch ms).
 */
public class Messages {
    public final List<Map<String, Object>> hot = new CopyOnWriteArrayList<>();
    private final Map<String, List<Map<String, Object>>> byUid = new ConcurrentHashMap<>();

    public List<Map<String, Object>> of(Users.User u) {
        return byUid.computeIfAbsent(u.uid, k -> new CopyOnWriteArrayList<>());
    }

    /** The newest publish_time in the list, 0 when it is empty. */
    public static long latest(List<Map<String, Object>> messages) {
        long latest = 0;
        for (Map<String, Object> m : messages) {
            latest = Math.max(latest, ((Number) m.getOrDefault("publish_time", 0L)).longValue());
        }
        return latest;
    }
}
