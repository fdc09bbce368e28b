package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** The stub server's users and their tokens; each part keeps its own per-user state beside it, by uid. */
public class Users {
    public static final int TOKEN_EXPIRED = 14912;

    public static class User {
        public String uid, token, mobile, nickname = "", password, inviteCode, photo = "";
        public boolean visitor;
        public int gender, coins;
        public String birthday = "";
        /** An inviter's code, set once. */
        public String inviter;
        /** How many times each act was rewarded today; the day that the counts are for. */
        private final Map<String, Integer> acts = new ConcurrentHashMap<>();
        private String actsDay = "";

        public synchronized int actsToday(String act) {
            roll();
            return acts.getOrDefault(act, 0);
        }

        /** Counts one reward of act today and returns today's count. */
        public synchronized int countAct(String act) {
            roll();
            return acts.merge(act, 1, Integer::sum);
        }

        private void roll() {
            String today = java.time.LocalDate.now().toString();
            if (!today.equals(actsDay)) {
                actsDay = today;
                acts.clear();
            }
        }
    }

    private final AtomicInteger next = new AtomicInteger(1000);
    private final Map<String, User> byUid = new ConcurrentHashMap<>();
    private final Map<String, User> byToken = new ConcurrentHashMap<>();

    public User byToken(String token) { return byToken.get(token); }
    public User byUid(String uid) { return byUid.get(uid); }
    public Iterable<User> all() { return byUid.values(); }

    public User byMobile(String mobile) {
        for (User u : byUid.values()) if (mobile != null && mobile.equals(u.mobile)) return u;
        return null;
    }

    public User byInviteCode(String code) {
        for (User u : byUid.values()) if (code != null && code.equalsIgnoreCase(u.inviteCode)) return u;
        return null;
    }

    public User create(String mobile) {
        User u = new User();
        u.uid = String.valueOf(next.incrementAndGet());
        u.mobile = mobile;
        u.nickname = mobile == null ? "游客" + u.uid : "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.inviteCode = Integer.toString(Integer.parseInt(u.uid) * 7919, 36).toUpperCase();
        byUid.put(u.uid, u);
        login(u);
        return u;
    }

    /** Issues a new token for the user; the old one stops working. */
    public String login(User u) {
        if (u.token != null) byToken.remove(u.token);
        u.token = java.util.UUID.randomUUID().toString().replace("-", "");
        byToken.put(u.token, u);
        return u.token;
    }

    public void logout(User u) {
        if (u.token != null) byToken.remove(u.token);
        u.token = null;
    }

    public void remove(User u) {
        logout(u);
        byUid.remove(u.uid);
    }
}
