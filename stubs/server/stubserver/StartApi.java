package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;

/**
 * Stand-in for the endpoints that the app calls as it starts: the bottom tabs, the reward ad type,
 * the cloud control (/ytt/adm, sent as Base64 text), whether a visitor may log in, today's reading
 * rewards, the latest message times and the operation popups. Each setting below is the backend's
 * state; tests may change it.
 */
public class StartApi {
    /** Daily rewards by act: {coins each time, times a day}. The rewards given are counted on the user (Users.User.countAct). */
    public static final Map<String, int[]> DAILY_REWARDS = new ConcurrentHashMap<>(Map.of(
            "read_home_news", new int[] {10, 20}, "read_push_news", new int[] {20, 10},
            "read_lock_screen_news", new int[] {10, 10}));

    /** The bottom tabs in order (at least three): tab_name, icon_name (its tip), icon_link, red_dot_status. */
    public final List<Map<String, Object>> tabs = new CopyOnWriteArrayList<>(List.of(tab("home", "", false),
            tab("video", "", false), tab("short_video", "", false), tab("task", "赚金币", true), tab("mine", "", false)));
    /** The reward video's ad: type "gdt", or "deep_link" with deep_link and image_url. */
    public volatile Map<String, Object> rewardAd = StubServer.obj("type", "gdt", "deep_link", "", "image_url", "");
    /** Cloud control: hours between two ads of one source, checks a day, and the lock-screen news switch. */
    public volatile int adDupInternal = 24, adDupChktimes = 3;
    public volatile boolean screenLockNews = true;
    public volatile boolean visitorLogin = true;
    public volatile int loginPromptLimit = 3;
    /** Operation popups ("tanping") and floating images ("fubiao"), each for a tab location. */
    public final Map<String, List<Map<String, Object>>> pops;

    public StartApi(StubServer s) {
        pops = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(StubServer.resource("pop_data.json"),
                new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
        s.route("/cloud/gettab", r -> {
            StringBuilder dots = new StringBuilder(), icons = new StringBuilder();
            for (Map<String, Object> t : tabs) {
                dots.append(t.get("tab_name")).append(t.get("red_dot_status"));
                icons.append(t.get("tab_name")).append(t.get("icon_name")).append(t.get("icon_link"));
            }
            return StubServer.obj("red_dot_version", version(dots), "icon_version", version(icons), "dataList", tabs);
        });
        s.route("/advertise/RewardAdType", r -> rewardAd);
        s.route("/ytt/adm", r -> {
            String screenLock = "screen_lock_news:" + screenLockNews, adDup = adDupInternal + ":" + adDupChktimes;
            Map<String, Object> config = StubServer.obj("errno", StubServer.OK, "errmsg", "success",
                    "screenlock", StubServer.obj("version", version(screenLock), "data",
                            List.of(StubServer.obj("type", "screen_lock_news", "value", String.valueOf(screenLockNews)))),
                    "adinternal", StubServer.obj("version", version(adDup), "data", List.of(StubServer.obj(
                            "app", "com.alvonix.news", "chl", r.p("apk_channel", ""), "chktimes", adDupChktimes,
                            "internal", adDupInternal))));
            String json = StubServer.GSON.toJson(config);
            return StubServer.Raw.text("text/plain", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
        });
        s.route("/user/CanLoginAsVisitor", r -> {
            boolean can = visitorLogin && !r.p("imei", "").isEmpty();
            return StubServer.obj("canLoginAsVisitor", can ? 1 : 0, "msg", can ? "" : "不能以游客身份登录",
                    "login_prompt_limit", loginPromptLimit);
        });
        s.route("/mission/GetNewDailyMissionInfo", r -> {
            Users.User u = r.user();
            List<String> acts = StubServer.GSON.fromJson(r.p("acts", "[]"), new TypeToken<List<String>>() { }.getType());
            List<Map<String, Object>> infos = new ArrayList<>();
            for (String act : acts) {
                int[] rule = DAILY_REWARDS.get(act);
                if (rule == null) continue;
                infos.add(StubServer.obj("act", act, "amount", rule[0], "repeat", rule[1],
                        "cur_reward_num", u == null ? 0 : u.actsToday(act)));
            }
            return infos;
        });
        s.route("/message/getlast", r -> {
            return StubServer.obj("hot_latest_publish_time", Messages.latest(s.messages.hotOfLastDay()),
                    "user_latest_publish_time", Messages.latest(s.messages.of(r)));
        });
        s.route("/advertise/getPopData", r -> {
            Map<String, Object> data = StubServer.obj();
            pops.forEach((kind, list) -> {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> pop : list) {
                    Map<String, Object> copy = new LinkedHashMap<>(pop);
                    copy.put("image", s.url() + pop.get("image"));
                    out.add(copy);
                }
                data.put(kind, out);
            });
            return data;
        });
        s.route("/pic/pop.png", r -> {
            BufferedImage image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xE8453C));
            g.fillRect(0, 0, 240, 320);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new StubServer.Raw("image/png", out.toByteArray());
        });
    }

    private static Map<String, Object> tab(String name, String tip, boolean redDot) {
        return StubServer.obj("tab_name", name, "icon_name", tip, "icon_link", "", "red_dot_status", redDot);
    }

    /** A version that changes whenever the settings that it stands for change. */
    private static String version(CharSequence settings) {
        return Integer.toHexString(settings.toString().hashCode());
    }
}
