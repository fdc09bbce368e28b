package stubserver;

import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the endpoints of the article page and the topic PK:
 * <ul>
 * <li>reading rewards: read_news (the task centre's daily act, which also counts the reader into the
 * reading-time PK of the hour and so answers pkFlag) and watch_short_video, added to the task
 * centre's /mission/finishMission;</li>
 * <li>the reading-time PK (/read/handleReadPkInfo, /read/getRank): one PK an hour; a reader joins it
 * with his first reward of the hour, reaches the ranking stage after {@link #PK_MINUTES} minutes,
 * and once the hour is over the three first of the ranking share the pool (50, 30, 20 %);</li>
 * <li>the collect sync (/sync/init, /sync/PushUpdate): each user's collects, kept by the server with
 * an id (cid) and a version (modified, the client's anchor);</li>
 * <li>the topic PK (/topic/home, /topic/list, /topic/my, /topic/detail, /topic/bet) on topics.json:
 * a topic takes bets until 23:00 of its day, when its answer wins and each winner gets back his
 * stake plus his share of the losing side's coins, in proportion to his stake;</li>
 * <li>the pages that the app's web views open: /help/about, a topic's /topic/page and the feedback
 * page (online and beta), whose form's posts the server keeps.</li>
 * </ul>
 */
public class DetailApi {
    /** No reading-time PK for the user; a topic call that can't be done. */
    public static final int NO_PK = 10400, TOPIC_ERROR = 10001;
    static final int PK_MINUTES = 10, PK_REPORT_SECONDS = 30, PK_POLL_SECONDS = 60, TOPIC_PAGE_SIZE = 2;
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    private static final int[] PK_SHARES = {50, 30, 20};

    /** Moves the clock of the PK hours and of the topic draws (a test can go past a draw with it). */
    public volatile long clockOffsetMs;
    /** What the feedback page's form posted, each as sent. */
    public final List<Map<String, String>> suggestions = new CopyOnWriteArrayList<>();

    /** The readers of one PK hour: seconds read, by uid, in the order that they joined. */
    static class Period {
        final int number;
        final Map<String, Integer> seconds = new LinkedHashMap<>();
        final Set<String> paid = new HashSet<>();

        Period(int number) { this.number = number; }
    }

    static class Topic {
        int id, days_ago, red_coins, blue_coins, answer;
        String name, red, blue;
        transient long drawAt;
        transient boolean settled;
        transient Map<String, Bet> bets;
    }

    static class Bet {
        final String uid;
        final int side, coins;
        final long time;
        int bonus;

        Bet(String uid, int side, int coins, long time) {
            this.uid = uid;
            this.side = side;
            this.coins = coins;
            this.time = time;
        }
    }

    /** One collect kept by the server. */
    static class Saved {
        long cid, modified, collectTime;
        String articleUrl, title, image, source;
        int isAdvertisement, isDate;
        boolean deleted;
    }

    private final StubServer s;
    private final Map<Integer, Period> periods = new ConcurrentHashMap<>();
    private final List<Topic> topics;
    private final Map<String, List<Saved>> collects = new ConcurrentHashMap<>();
    private final AtomicLong versions = new AtomicLong(), cids = new AtomicLong();

    public DetailApi(StubServer s) {
        this.s = s;
        topics = StubServer.GSON.fromJson(StubServer.resource("topics.json"), new TypeToken<List<Topic>>() {}.getType());
        long today23 = LocalDate.now().atTime(23, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (Topic t : topics) {
            t.drawAt = today23 - t.days_ago * DAY;
            t.bets = new LinkedHashMap<>();
        }

        StartApi.DAILY_REWARDS.putIfAbsent("watch_short_video", new int[] {10, 20});
        s.tasks.acts.put("read_news", r -> {
            Users.User u = r.requireUser();
            @SuppressWarnings("unchecked")
            Map<String, Object> result = (Map<String, Object>) s.tasks.daily(u, "read_news");
            Period p = period(number(now()));
            synchronized (p) {
                p.seconds.merge(u.uid, PK_REPORT_SECONDS, Integer::sum);
            }
            result.put("pkFlag", true);
            return result;
        });
        s.route("/read/handleReadPkInfo", this::pkInfo);
        s.route("/read/getRank", this::pkRank);

        s.route("/sync/init", r -> {
            Users.User u = r.requireUser();
            List<Saved> list = collects(u);
            synchronized (list) {
                push(list, u, r.p("record", "[]"));
                List<Map<String, Object>> all = new ArrayList<>();
                for (Saved c : list) if (!c.deleted) all.add(item(c, u, 0, 9, ""));
                return all;
            }
        });
        s.route("/sync/PushUpdate", r -> {
            Users.User u = r.requireUser();
            List<Saved> list = collects(u);
            synchronized (list) {
                return push(list, u, r.p("record", "[]"));
            }
        });

        s.route("/topic/home", r -> {
            List<Map<String, Object>> home = new ArrayList<>();
            int total = 0;
            for (Topic t : topics) {
                if (t.days_ago > 1 || home.size() == 3) continue;
                Map<String, Object> row = topic(t, null);
                total += (Integer) row.get("total_amount");
                home.add(row);
            }
            Map<String, Object> reply = StubServer.envelope(StubServer.OK, "success", home);
            reply.put("current_time", now() / 1000);
            reply.put("total_amount", total);
            return StubServer.Raw.json(reply);
        });
        s.route("/topic/list", r -> {
            Users.User u = r.user();
            int page = Math.max(1, r.pInt("page", 1));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = (page - 1) * TOPIC_PAGE_SIZE; i < Math.min(topics.size(), page * TOPIC_PAGE_SIZE); i++) {
                rows.add(topic(topics.get(i), u));
            }
            Map<String, Object> reply = StubServer.envelope(StubServer.OK, "success", rows);
            reply.put("cur_page", page);
            reply.put("total_page", (topics.size() + TOPIC_PAGE_SIZE - 1) / TOPIC_PAGE_SIZE);
            reply.put("current_time", now() / 1000);
            return StubServer.Raw.json(reply);
        });
        s.route("/topic/my", r -> myTopics(r.requireUser(), Math.max(1, r.pInt("page", 1)), Math.max(1, r.pInt("size", 10))));
        s.route("/topic/detail", r -> {
            Users.User u = r.user();
            Map<String, Object> reply = StubServer.envelope(StubServer.OK, "success", topic(find(r.pInt("topic_id", 0)), u));
            reply.put("last_coin", u == null ? 0 : u.coins);
            return StubServer.Raw.json(reply);
        });
        s.route("/topic/bet", r -> {
            bet(r.requireUser(), find(r.pInt("topic_id", 0)), r.pInt("viewpoint", 0), r.pInt("amount", 0));
            return null;
        });

        s.route("/help/about", r -> html("关于我们", "<h3>关于我们</h3><p>看新闻，赚金币。</p><p>v</p>"));
        s.route("/topic/page", r -> {
            Topic t = find(r.pInt("id", 0));
            return html(t.name, "<h3>" + t.name + "</h3><p>红方：" + t.red + "</p><p>蓝方：" + t.blue + "</p>");
        });
        for (String set : new String[] {"online", "beta"}) {
            s.route("/news/feedback/" + set + "/feedback.html", r -> html("意见反馈", "<form method=\"post\" action=\"/news/feedback/submit\">"
                    + "<textarea name=\"content\" placeholder=\"请写下您的意见或建议\" required></textarea>"
                    + "<input name=\"contact\" placeholder=\"手机号或邮箱（选填）\"><button>提交</button></form>"));
        }
        s.route("/news/feedback/submit", r -> {
            suggestions.add(new LinkedHashMap<>(r.params));
            return html("意见反馈", "<p>感谢您的反馈！</p>");
        });
    }

    private long now() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    // ------------------------------ reading-time PK ------------------------------

    private static int number(long millis) {
        return (int) (millis / HOUR);
    }

    private Period period(int number) {
        return periods.computeIfAbsent(number, Period::new);
    }

    /** The readers of a period by seconds read, most first. */
    private static List<Map.Entry<String, Integer>> ranking(Period p) {
        List<Map.Entry<String, Integer>> ranking = new ArrayList<>(p.seconds.entrySet());
        ranking.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        return ranking;
    }

    private static int pool(Period p) {
        return 500 + 100 * p.seconds.size();
    }

    /** Counts seconds of reading for the user in this hour's PK, as rewards of read_news do. */
    public void read(Users.User u, int seconds) {
        Period p = period(number(now()));
        synchronized (p) {
            p.seconds.merge(u.uid, seconds, Integer::sum);
        }
    }

    /**
     * The user's PK of this hour; for an hour that is over and in which the user reached the ranking
     * (competitive 1), isAccount, so that the app asks for the result.
     */
    private Object pkInfo(StubServer.Req r) {
        Users.User u = r.requireUser();
        long now = now();
        int asked = r.pInt("number", 0);
        Period p = periods.get(asked);
        boolean account = asked < number(now) && r.pInt("competitive", 0) == 1 && p != null && p.seconds.containsKey(u.uid);
        if (!account) p = periods.get(number(now));
        if (p == null || !p.seconds.containsKey(u.uid)) {
            return StubServer.Raw.json(StubServer.envelope(NO_PK, "本期未参加阅读PK", StubServer.obj("flag", true)));
        }
        synchronized (p) {
            int target = PK_MINUTES * 60, read = p.seconds.get(u.uid);
            int stage = read >= target ? 3 : 2;
            long end = (p.number + 1L) * HOUR;
            String minutesLeft = String.valueOf(Math.max(0, (end - now) / 60000));
            List<String> names = new ArrayList<>();
            for (String uid : p.seconds.keySet()) {
                Users.User member = s.users.byUid(uid);
                if (member != null) names.add(0, member.nickname);
            }
            String hour = String.format("%02d:00-%02d:00", p.number % 24, (p.number + 1) % 24);
            Map<String, Object> m = StubServer.obj("stage", stage, "totalCoin", pool(p), "number", p.number,
                    "duringTime", hour, "isAccount", account, "flag", true, "numberOfPeople", p.seconds.size(),
                    "displayBanner", 0, "turntableTime", PK_REPORT_SECONDS, "requestIntervalTime", PK_POLL_SECONDS,
                    "memberName", names.subList(0, Math.min(5, names.size())), "percent", Math.min(100, read * 100 / target),
                    "pkTime", PK_MINUTES, "remainTime", minutesLeft, "endMinute", minutesLeft,
                    "competitive", account || stage == 3 ? 1 : 0);
            if (stage == 3) {
                List<Map.Entry<String, Integer>> ranking = ranking(p);
                int rank = 1;
                while (!ranking.get(rank - 1).getKey().equals(u.uid)) rank++;
                int other = rank == 1 ? (ranking.size() > 1 ? ranking.get(1).getValue() : read) : ranking.get(0).getValue();
                int gap = Math.abs(read - other);
                m.put("rank", rank);
                m.put("overCompetitors", ranking.size() - rank);
                m.put("fallPeople", rank - 1);
                m.put("site", rank == 1 ? 1 : 0);
                m.put("siteMinute", gap / 60);
                m.put("siteTime", String.format("%02d:%02d", gap / 60, gap % 60));
            }
            return m;
        }
    }

    /** The result of a PK hour that is over; the user's share of the pool is paid once. */
    private Object pkRank(StubServer.Req r) {
        Users.User u = r.requireUser();
        int number = r.pInt("number", 0);
        Period p = periods.get(number);
        if (number >= number(now()) || p == null || !p.seconds.containsKey(u.uid)) {
            throw new StubServer.ApiError(NO_PK, "没有这一期的阅读PK");
        }
        int rank = 1, coins = 0, people;
        boolean pay;
        synchronized (p) {
            List<Map.Entry<String, Integer>> ranking = ranking(p);
            while (!ranking.get(rank - 1).getKey().equals(u.uid)) rank++;
            if (rank <= PK_SHARES.length && ranking.get(rank - 1).getValue() >= PK_MINUTES * 60) {
                coins = pool(p) * PK_SHARES[rank - 1] / 100;
            }
            people = ranking.size();
            pay = coins > 0 && p.paid.add(u.uid);
        }
        if (pay) s.tasks.credit(u, "read_time_pk", "阅读PK奖励", coins);
        return StubServer.obj("memberName", u.nickname, "number", number, "numberOfPeople", people, "rank", rank,
                "pkStatus", coins > 0 ? 1 : 0, "disparityRanking", Math.max(0, rank - PK_SHARES.length), "coins", coins);
    }

    // ------------------------------ collect sync ------------------------------

    private List<Saved> collects(Users.User u) {
        return collects.computeIfAbsent(u.uid, k -> new ArrayList<>());
    }

    /** The article URLs that the user has collected, as the server holds them. */
    public List<String> collected(Users.User u) {
        List<String> urls = new ArrayList<>();
        List<Saved> list = collects(u);
        synchronized (list) {
            for (Saved c : list) if (!c.deleted) urls.add(c.articleUrl);
        }
        return urls;
    }

    private static long num(Map<String, Object> record, String key) {
        Object v = record.get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }

    private static String str(Map<String, Object> record, String key) {
        Object v = record.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /**
     * Applies the client's records (status 0 a new collect, anchor 0; -1 a removed one; 1 a changed
     * one) and answers each: synced (status 9), removed (status 10: the client drops it), or refused
     * with extra.
     */
    private List<Map<String, Object>> push(List<Saved> list, Users.User u, String record) {
        List<Map<String, Object>> records = StubServer.GSON.fromJson(record, new TypeToken<List<Map<String, Object>>>() {}.getType());
        List<Map<String, Object>> replies = new ArrayList<>();
        for (Map<String, Object> rec : records) {
            int status = (int) num(rec, "status");
            long id = num(rec, "id"), cid = num(rec, "cid"), anchor = num(rec, "anchor");
            Saved c = null;
            for (Saved saved : list) {
                if (!saved.deleted && (cid > 0 ? saved.cid == cid : saved.articleUrl.equals(str(rec, "articleUrl")))) c = saved;
            }
            if (status == 0 && anchor != 0) {
                replies.add(refused(rec, "anchorErr"));
            } else if (status == -1) {
                if (c != null && anchor > c.modified) {
                    replies.add(refused(rec, "delErr"));
                    continue;
                }
                if (c != null) {
                    c.deleted = true;
                    c.modified = versions.incrementAndGet();
                }
                // a cid that no local row has, so that the client finds the row by its id
                Map<String, Object> gone = c != null ? item(c, u, id, 10, "") : refused(rec, "");
                gone.put("status", 10);
                if (c == null) gone.put("cid", -1);
                replies.add(gone);
            } else if (status == 0 || (status == 1 && c != null)) {
                if (c == null) {
                    c = new Saved();
                    c.cid = cids.incrementAndGet();
                    list.add(c);
                }
                c.articleUrl = str(rec, "articleUrl");
                c.title = str(rec, "title");
                c.image = str(rec, "image");
                c.source = str(rec, "source");
                c.collectTime = num(rec, "collect_time");
                c.isAdvertisement = Boolean.TRUE.equals(rec.get("advertisement")) ? 1 : 0;
                c.isDate = Boolean.TRUE.equals(rec.get("date")) ? 1 : 0;
                c.modified = versions.incrementAndGet();
                replies.add(item(c, u, id, 9, ""));
            } else {
                replies.add(refused(rec, "statusErr"));
            }
        }
        return replies;
    }

    private static Map<String, Object> item(Saved c, Users.User u, long id, int status, String extra) {
        return StubServer.obj("id", id, "cid", c.cid, "modified", c.modified, "status", status, "extra", extra,
                "articleUrl", c.articleUrl, "uid", u.uid, "title", c.title, "image", c.image, "source", c.source,
                "collect_time", c.collectTime, "isAdvertisement", c.isAdvertisement, "isDate", c.isDate);
    }

    private static Map<String, Object> refused(Map<String, Object> rec, String extra) {
        return StubServer.obj("id", num(rec, "id"), "cid", num(rec, "cid"), "modified", num(rec, "anchor"),
                "status", (int) num(rec, "status"), "extra", extra, "articleUrl", str(rec, "articleUrl"));
    }

    // ------------------------------ topic PK ------------------------------

    private Topic find(int id) {
        for (Topic t : topics) if (t.id == id) return t;
        throw new StubServer.ApiError(TOPIC_ERROR, "没有这个话题");
    }

    /** After the draw the topic's answer wins; each winner gets his stake back and his share of the losers' coins. */
    private void settle(Topic t) {
        if (t.settled || now() < t.drawAt) return;
        t.settled = true;
        int[] stakes = stakes(t);
        int won = stakes[t.answer], lost = stakes[3 - t.answer];
        for (Bet b : t.bets.values()) {
            if (b.side != t.answer) continue;
            b.bonus = b.coins + (int) ((long) b.coins * lost / won);
            Users.User winner = s.users.byUid(b.uid);
            if (winner != null) s.tasks.credit(winner, "topic_pk", "话题PK奖励", b.bonus);
        }
    }

    /** The coins on red (index 1) and on blue (index 2). */
    private static int[] stakes(Topic t) {
        int[] stakes = {0, t.red_coins, t.blue_coins};
        for (Bet b : t.bets.values()) stakes[b.side] += b.coins;
        return stakes;
    }

    /** One topic as every topic reply gives it, with the user's own bet when there is a user. */
    private Map<String, Object> topic(Topic t, Users.User u) {
        synchronized (t) {
            settle(t);
            int[] stakes = stakes(t);
            int total = stakes[1] + stakes[2];
            float red = total == 0 ? 50f : Math.round(stakes[1] * 1000f / total) / 10f;
            boolean ended = t.settled;
            Bet bet = u == null ? null : t.bets.get(u.uid);
            return StubServer.obj("topic_id", t.id, "topic_name", t.name, "image_url", "", "url", s.url() + "/topic/page?id=" + t.id,
                    "red_viewpoint", t.red, "blue_viewpoint", t.blue, "red_per", red, "blue_per", Math.round((100 - red) * 10) / 10f,
                    "status", ended ? 5 : 1, "victory", ended ? t.answer : 0, "total_amount", total,
                    "position", bet == null ? 0 : bet.side, "amount", bet == null ? 0 : bet.coins,
                    "is_victory", ended && bet != null && bet.side == t.answer ? 1 : 0, "bonus", bet == null ? 0 : bet.bonus);
        }
    }

    /** amount is in units of 1000 coins; viewpoint 1 red, 2 blue; one bet a topic, before its draw. */
    private void bet(Users.User u, Topic t, int viewpoint, int amount) {
        if (viewpoint != 1 && viewpoint != 2 || amount < 1) throw new StubServer.ApiError(TOPIC_ERROR, "投注无效");
        int coins = amount * 1000;
        synchronized (t) {
            if (now() >= t.drawAt) throw new StubServer.ApiError(TOPIC_ERROR, "话题已关闭投注");
            if (t.bets.containsKey(u.uid)) throw new StubServer.ApiError(TOPIC_ERROR, "已经投过注了");
            synchronized (u) {
                if (u.coins < coins) throw new StubServer.ApiError(TOPIC_ERROR, "金币不足");
                u.coins -= coins;
            }
            t.bets.put(u.uid, new Bet(u.uid, viewpoint, coins, now()));
        }
    }

    /** The user's bets, newest first, a page of them. */
    private Object myTopics(Users.User u, int page, int size) {
        List<Map<String, Object>> mine = new ArrayList<>();
        List<Topic> byBet = new ArrayList<>();
        for (Topic t : topics) {
            synchronized (t) {
                if (t.bets.containsKey(u.uid)) byBet.add(t);
            }
        }
        byBet.sort(Comparator.comparingLong((Topic t) -> t.bets.get(u.uid).time).reversed());
        for (int i = (page - 1) * size; i < Math.min(byBet.size(), page * size); i++) {
            Map<String, Object> row = topic(byBet.get(i), u);
            mine.add(StubServer.obj("topic_name", row.get("topic_name"), "red_viewpoint", row.get("red_viewpoint"),
                    "blue_viewpoint", row.get("blue_viewpoint"), "position", row.get("position"), "amount", row.get("amount"),
                    "status", row.get("status"), "victory", row.get("victory"), "is_victory", row.get("is_victory"),
                    "bonus", row.get("bonus")));
        }
        return mine;
    }

    private static StubServer.Raw html(String title, String body) {
        return StubServer.Raw.text("text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body>" + body + "</body></html>");
    }
}
