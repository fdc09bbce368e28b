package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the task centre's endpoints: the task lists by category (tasks.json), the daily
 * sign-in (once a day, coins by the day of the streak, the week's calendar page), the fresher tasks
 * (2 to do, 3 done and claimable, 1 received), finishing and receiving tasks (/mission/finishMission,
 * keyed by act: other parts put their own acts in {@link #acts}), the sign banners, the treasure
 * marquee, the magic boxes of each place with their countdown, and the reading-progress rules with
 * today's progress, and the reward video ad server (/ssp/adm), which holds no ad until a test adds
 * one ({@link #addAd}) and records the hits of its trackers. Coins go to Users.User.coins through
 * {@link #credit}.
 */
public class TaskApi {
    /** finishMission answers: not done yet, and already received (which the app shows no toast for). */
    public static final int NOT_DONE = 10001, RECEIVED = 10004;
    /** The acts that the article and video pages report after each 30 s of reading. */
    private static final Set<String> READ_ACTS = Set.of("read_news", "watch_video", "watch_short_video");
    private static final int READ_REPORT_SECONDS = 30;

    static class Def { String name, desc, act, amount, repeat, highlight_desc; }

    static class Catalogue {
        int[] sign_coins;
        List<Def> daily, new_daily, fresher, once;
        Map<String, Integer> magic_box;
        List<Map<String, Integer>> reading_levels;
    }

    /** One user's task state. */
    static class State {
        LocalDate lastSign, readDay;
        int streak, readSeconds;
        final Map<String, Integer> fresher = new ConcurrentHashMap<>();
        final Set<String> once = ConcurrentHashMap.newKeySet();
        /** Magic boxes by place: {epoch day, boxes opened that day, last opened (s)}. */
        final Map<String, long[]> boxes = new HashMap<>();
    }

    private final StubServer s;
    private final Catalogue cat;
    private final Map<String, State> states = new ConcurrentHashMap<>();
    private final Deque<Map<String, Object>> treasures = new ConcurrentLinkedDeque<>();
    private final Map<String, List<Map<String, Object>>> income = new ConcurrentHashMap<>();
    /** The handlers of /mission/finishMission by act; an act without one is a daily task of the catalogue. */
    public final Map<String, StubServer.Handler> acts = new ConcurrentHashMap<>();
    /** Magic boxes a day per place, and the minutes between two. */
    public volatile int boxTotal = 5, boxWaitMins = 30;
    /** The task centre's operation page (empty: none). */
    public volatile String activityLink = "";
    /** The reward video ads that the ad server holds; it answers the first. */
    public final List<Map<String, Object>> ads = new CopyOnWriteArrayList<>();
    /** The events of the ads' trackers that were hit, in order (impression, half, click). */
    public final List<String> adEvents = Collections.synchronizedList(new ArrayList<>());

    public TaskApi(StubServer s) {
        this.s = s;
        cat = StubServer.GSON.fromJson(StubServer.resource("tasks.json"), Catalogue.class);
        acts.put("sign_in", this::signIn);
        for (List<Def> defs : List.of(cat.fresher, cat.once)) {
            for (Def d : defs) acts.put(d.act, r -> receiveOnce(r.requireUser(), d.act, d.name, Integer.parseInt(d.amount)));
        }
        acts.put("invite_pupil", r -> setInviteCode(r.requireUser(), r.p("invite_code", "")));

        s.route("/mission/getMissionList", r -> missionList(r.user()));
        s.route("/mission/finishMission", r -> {
            Users.User u = r.requireUser();
            String act = r.p("act", "");
            if (READ_ACTS.contains(act)) {
                fresherDone(u, "read_news".equals(act) ? "read_once_time" : "watch_once_video");
                addReading(u, READ_REPORT_SECONDS);
            }
            StubServer.Handler h = acts.get(act);
            return h != null ? h.handle(r) : daily(u, act);
        });
        s.route("/mission/updateMissionStatus", r -> {
            fresherDone(r.requireUser(), r.p("act", ""));
            return null;
        });
        s.route("/user/presherStatus", r -> fresherInfo(state(r.requireUser())));
        s.route("/banner/getSignBanner", r -> List.of(StubServer.obj("bid", "1",
                "back_url", s.url() + "/share/logo?type=task_banner", "jump_url", s.url() + "/mission/rules")));
        s.route("/banner/marqueeTreasureBox", r -> new ArrayList<>(treasures));
        s.route("/campaign/GetRecallMagicBoxStatus", r -> {
            Users.User u = r.user();
            String name = r.p("name", "mission_center");
            long[] box = u == null ? new long[3] : box(state(u), name);
            return StubServer.obj("target_page", name, "current_time", now(), "last_got_time", box[2],
                    "have_got", box[1], "total_num", boxTotal, "img_status_ready", "", "img_status_get", "",
                    "img_status_countdown", "", "img_status_finish", "", "reward_waiting_mins", boxWaitMins);
        });
        s.route("/campaign/RewardRecallMagicBox", r -> openBox(r.requireUser(), r.p("name", "mission_center"), r.pInt("times", 1)));
        s.route("/Progress", r -> {
            if (r.pInt("opt", 0) == 0) {
                int total = 0;
                for (Map<String, Integer> level : cat.reading_levels) total += level.get("coin");
                return StubServer.obj("switch", 1, "showoption", 1, "totalcoin", total, "version", "1", "list", cat.reading_levels);
            }
            State st = state(r.requireUser());
            synchronized (st) {
                return StubServer.obj("progress", readSeconds(st) / 60, "date", LocalDate.now().toString());
            }
        });
        // the reward video ad server: a stand-in that gives the first ad that it holds
        s.route("/ssp/adm", r -> {
            if (ads.isEmpty()) throw new StubServer.ApiError(NOT_DONE, "暂无广告");
            return StubServer.obj("native_material", ads.get(0));
        });
        s.route("/ssp/track", r -> {
            adEvents.add(r.p("event", ""));
            return null;
        });
        s.route("/ssp/landing", r -> html("广告", "<h3>" + ads.get(r.pInt("ad", 0)).get("title") + "</h3>"));
        s.route("/mission/signPage", r -> signPage(r.user()));
        s.route("/mission/rules", r -> rulesPage());
    }

    /**
     * Adds a reward video ad of the given seconds that opens its page on this server when tapped;
     * its trackers (/ssp/track) are on this server too: impression, half of the video played, click.
     * The video file itself isn't served.
     */
    public Map<String, Object> addAd(String title, int seconds) {
        String track = s.url() + "/ssp/track?event=";
        Map<String, Object> ad = StubServer.obj("title", title, "interaction_type", 1,
                "video_url", s.url() + "/ssp/video.mp4", "video_duration", seconds,
                "landing_page", s.url() + "/ssp/landing?ad=" + ads.size(), "click_url", s.url() + "/ssp/landing?ad=" + ads.size(),
                "impression_log_url", List.of(track + "impression"),
                "click_monitor_url", List.of(track + "click&x=__DOWN_X__&y=__DOWN_Y__"),
                "ad_playtracker", StubServer.obj("playpercentage", StubServer.obj("checkpoint", 0.5, "urls", List.of(track + "half"))),
                "video", StubServer.obj("iconstarttime", 1, "iconbuttontext", "了解详情", "endtitle", title,
                        "enddesc", "看完了，去看看" + title, "endbutton", "去看看"));
        ads.add(ad);
        return ad;
    }

    /** Adds coins to the user, with a line in the treasure marquee and in the user's income. */
    public void credit(Users.User u, String act, String source, int coins) {
        if (coins <= 0) return;
        synchronized (u) {
            u.coins += coins;
        }
        treasures.addFirst(StubServer.obj("nickname", u.nickname, "coins", String.valueOf(coins)));
        while (treasures.size() > 20) treasures.removeLast();
        income(u).add(0, StubServer.obj("primary_source", source, "second_source", "", "amount", String.valueOf(coins),
                "ctime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), "act", act));
    }

    /** The user's income records, newest first. */
    public List<Map<String, Object>> income(Users.User u) {
        return income.computeIfAbsent(u.uid, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** Marks a fresher task done, so that its reward can be received (2 to 3). */
    public void fresherDone(Users.User u, String act) {
        state(u).fresher.replace(act, 2, 3);
    }

    private State state(Users.User u) {
        return states.computeIfAbsent(u.uid, k -> newState());
    }

    private State newState() {
        State st = new State();
        for (Def d : cat.fresher) st.fresher.put(d.act, 2);
        st.fresher.put("first_register", 2);
        return st;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private Object missionList(Users.User u) {
        State st = u == null ? newState() : state(u);
        Map<String, Object> fresher = fresherInfo(st);
        return StubServer.obj("mission_list", StubServer.obj("daily", rows(cat.daily, u, st),
                        "new_daily", rows(cat.new_daily, u, st), "fresher", rows(cat.fresher, u, st)),
                "sign_info", signInfo(u, st), "finished_fresher_mission", fresher, "is_finish", fresher.get("is_finish"),
                "activity_link", activityLink, "finish_active_status", StubServer.obj(
                        "magic_box_lnk", st.once.contains("magic_box_lnk"), "mini_game_lnk", st.once.contains("mini_game_lnk"),
                        "play_mini_game_lnk", u != null && u.actsToday("play_mini_game_extra_reward") > 0));
    }

    private List<Map<String, Object>> rows(List<Def> defs, Users.User u, State st) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Def d : defs) {
            boolean fresher = st.fresher.containsKey(d.act);
            int done = fresher ? (st.fresher.get(d.act) == 1 ? 1 : 0) : u == null ? 0 : u.actsToday(d.act);
            Map<String, Object> row = StubServer.obj("name", d.name, "desc", d.desc, "version", "v1.0.0", "act", d.act,
                    "amount", d.amount, "repeat", d.repeat, "is_show", 2, "cur_reward_num", done,
                    "highlight_desc", d.highlight_desc, "act_status", done >= Integer.parseInt(d.repeat) && done > 0 ? 2 : 0);
            if ("sign_in".equals(d.act)) {
                int[] c = cat.sign_coins;
                row.put("batch", StubServer.obj("Mon", "" + c[0], "Tues", "" + c[1], "Wed", "" + c[2], "Thur", "" + c[3],
                        "Fri", "" + c[4], "Sta", "" + c[5], "Sun", "" + c[6]));
            }
            rows.add(row);
        }
        return rows;
    }

    /** num is the streak day that the next sign-in counts for (1-7). */
    private Map<String, Object> signInfo(Users.User u, State st) {
        synchronized (st) {
            LocalDate today = LocalDate.now();
            boolean signed = today.equals(st.lastSign);
            boolean going = signed || today.minusDays(1).equals(st.lastSign);
            return StubServer.obj("num", going ? st.streak % 7 + 1 : 1, "sign_today", signed, "deep_link", "",
                    "deep_link_list", List.of(), "sign_url", u == null ? "" : s.url() + "/mission/signPage?token=" + u.token);
        }
    }

    private Map<String, Object> fresherInfo(State st) {
        Map<String, Object> info = new HashMap<>(st.fresher);
        info.put("is_finish", st.fresher.values().stream().allMatch(v -> v == 1) ? 1 : 2);
        return info;
    }

    private static Map<String, Object> result(int amount, int frequency, String signIn) {
        return StubServer.obj("result", "ok", "frequency", frequency, "sign_in", signIn, "guide_can_withdraw", 0,
                "guide_info", "", "amount", String.valueOf(amount), "pkFlag", false);
    }

    private Object signIn(StubServer.Req r) {
        Users.User u = r.requireUser();
        State st = state(u);
        int day;
        synchronized (st) {
            LocalDate today = LocalDate.now();
            if (today.equals(st.lastSign)) throw new StubServer.ApiError(RECEIVED, "今日已签到");
            st.streak = today.minusDays(1).equals(st.lastSign) ? st.streak % 7 + 1 : 1;
            st.lastSign = today;
            day = st.streak;
        }
        u.countAct("sign_in");
        int coins = cat.sign_coins[day - 1];
        credit(u, "sign_in", "每日签到", coins);
        return result(coins, day, "ok");
    }

    /** A fresher task (status 3) or a once-only reward, received once. */
    private Object receiveOnce(Users.User u, String act, String source, int coins) {
        State st = state(u);
        synchronized (st) {
            Integer status = st.fresher.get(act);
            if (status == null ? !st.once.add(act) : status == 1) throw new StubServer.ApiError(RECEIVED, "奖励已领取");
            if (status != null && status == 2 && !"first_register".equals(act)) {
                throw new StubServer.ApiError(NOT_DONE, "任务未完成");
            }
            if (status != null) st.fresher.put(act, 1);
        }
        credit(u, act, source, coins);
        return result(coins, 1, "");
    }

    /** A daily task of the catalogue (or of the start's daily rewards): its coins, up to repeat times a day. */
    Object daily(Users.User u, String act) {
        Def def = null;
        for (Def d : cat.new_daily) if (d.act.equals(act)) def = d;
        for (Def d : cat.daily) if (d.act.equals(act)) def = d;
        int[] rule = StartApi.DAILY_REWARDS.get(act);
        if ("open_magic_box".equals(act) || (def == null && rule == null)) throw new StubServer.ApiError(NOT_DONE, "没有这个任务");
        int coins = def != null ? Integer.parseInt(def.amount) : rule[0];
        int repeat = def != null ? Integer.parseInt(def.repeat) : rule[1];
        int n;
        synchronized (u) {
            if (u.actsToday(act) >= repeat) throw new StubServer.ApiError(RECEIVED, "今日任务已完成");
            n = u.countAct(act);
        }
        credit(u, act, def != null ? def.name : act, coins);
        return result(coins, n, "");
    }

    /** invite_pupil with a friend's invite code: sets the user's inviter once, and the fresher task becomes claimable. */
    private Object setInviteCode(Users.User u, String code) {
        Users.User inviter = s.users.byInviteCode(code);
        if (inviter == null || inviter == u) throw new StubServer.ApiError(NOT_DONE, "邀请码无效");
        synchronized (u) {
            if (u.inviter != null) throw new StubServer.ApiError(RECEIVED, "已填写过邀请码");
            u.inviter = inviter.inviteCode;
        }
        fresherDone(u, "set_invite_code");
        return result(0, 1, "");
    }

    private long[] box(State st, String name) {
        long day = LocalDate.now().toEpochDay();
        long[] box = st.boxes.computeIfAbsent(name, k -> new long[] {day, 0, 0});
        if (box[0] != day) {
            box[0] = day;
            box[1] = 0;
        }
        return box;
    }

    private Object openBox(Users.User u, String name, int times) {
        Integer coins = cat.magic_box.get(name);
        if (coins == null) throw new StubServer.ApiError(NOT_DONE, "没有这个宝箱");
        State st = state(u);
        synchronized (st) {
            long[] box = box(st, name);
            if (box[1] >= boxTotal || now() - box[2] < boxWaitMins * 60L) throw new StubServer.ApiError(NOT_DONE, "宝箱还没准备好");
            box[1]++;
            box[2] = now();
        }
        if ("mission_center".equals(name)) u.countAct("open_magic_box");
        int amount = coins * Math.max(1, Math.min(2, times));
        credit(u, "open_magic_box", "开宝箱", amount);
        return StubServer.obj("amount", amount);
    }

    private static int readSeconds(State st) {
        if (!LocalDate.now().equals(st.readDay)) {
            st.readDay = LocalDate.now();
            st.readSeconds = 0;
        }
        return st.readSeconds;
    }

    /** Counts reading time today; each level of the reading progress that it reaches pays its coins. */
    private void addReading(Users.User u, int seconds) {
        State st = state(u);
        int before, after;
        synchronized (st) {
            before = readSeconds(st) / 60;
            st.readSeconds += seconds;
            after = st.readSeconds / 60;
        }
        for (Map<String, Integer> level : cat.reading_levels) {
            if (level.get("min") > before && level.get("min") <= after) credit(u, "reading_progress", "阅读进度奖励", level.get("coin"));
        }
    }

    private Object signPage(Users.User u) {
        State st = u == null ? newState() : state(u);
        boolean signed;
        int done;
        synchronized (st) {
            LocalDate today = LocalDate.now();
            signed = today.equals(st.lastSign);
            done = signed ? st.streak : today.minusDays(1).equals(st.lastSign) ? st.streak % 7 : 0;
        }
        StringBuilder b = new StringBuilder("<h3>").append(signed ? "今日已签到" : "今日未签到").append("</h3><table><tr>");
        for (int i = 0; i < 7; i++) {
            b.append("<td>第").append(i + 1).append("天<br>").append(cat.sign_coins[i]).append("金币<br>")
                    .append(i < done ? "已签" : "").append("</td>");
        }
        return html("签到", b.append("</tr></table>"));
    }

    private Object rulesPage() {
        StringBuilder b = new StringBuilder("<h3>任务规则</h3><ul>");
        for (List<Def> defs : List.of(cat.daily, cat.new_daily, cat.fresher)) {
            for (Def d : defs) b.append("<li>").append(d.name).append("：").append(d.amount).append("金币，").append(d.desc).append("</li>");
        }
        return html("任务规则", b.append("</ul>"));
    }

    private static StubServer.Raw html(String title, CharSequence body) {
        return StubServer.Raw.text("text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body>" + body + "</body></html>");
    }
}
