package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;

/**
 * Stand-in for the news feed's endpoints: the categories (/api/v1/ini/xinxicate), the config items
 * (/api/v1/ini/adminx), the news lists (/api/v1/xinxiNew: refresh after min_behot_time, load more
 * before max_behot_time, either cursor also as a reco id, search by word with pages; the
 * short-video channel too), the hot words (/api/v1/Api2my?api=hotword), the guess-the-market page
 * (/market/viewAddress) and the feedback sink (/api/v1/XinxiNew/Report). The articles come from
 * articles.json, and their pages (/article?id=) and pictures (/article/image?id=) are served here.
 * An article marked "hold" is unpublished at start; it comes out when a refresh of one of its
 * categories finds nothing newer. Each search raises the heat of its word among the hot words.
 */
public class FeedApi {
    static final int PAGE = 6;

    static class Category {
        String channel, name, category;
        int categoryid, rank, isdislike;
    }

    /** A hot word; one with a url opens that page instead of searching. */
    public static class HotWord {
        public String name, url;
        public double heat;
        public boolean video;
    }

    static class Article {
        String id, channel, title, source, body = "";
        List<String> cates;
        int layout;
        boolean ad, video, hold;
        /** Publish time in seconds; 0 while held back. */
        long behot;
    }

    static class Data {
        List<Category> categories;
        List<HotWord> hotwords;
        List<Article> articles;
    }

    private final StubServer s;
    private final Data data;
    private final Map<String, Double> searches = new ConcurrentHashMap<>();
    /** The config items that the app reads from /api/v1/ini/adminx; tests may change them. */
    public final Map<String, String> config = new ConcurrentHashMap<>(Map.of("search_switch", "1", "skip_detail_option", ""));
    /** Search results a page; tests may change it. */
    public volatile int searchPage = 10;
    /** The hot words of news and video; tests may change them. */
    public final List<HotWord> hotWords;
    /** The feedback events received, as sent. */
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();

    public FeedApi(StubServer s) {
        this.s = s;
        data = StubServer.GSON.fromJson(StubServer.resource("articles.json"), Data.class);
        hotWords = new CopyOnWriteArrayList<>(data.hotwords);
        long start = System.currentTimeMillis() / 1000;
        for (int i = 0; i < data.articles.size(); i++) {
            Article a = data.articles.get(i);
            a.behot = a.hold ? 0 : start - 600L * (i + 1);
        }
        s.route("/api/v1/ini/xinxicate", r -> data.categories);
        s.route("/api/v1/ini/adminx", r -> new LinkedHashMap<>(config));
        s.route("/api/v1/xinxiNew", r -> "search".equals(r.p("xpath")) ? search(r) : news(r));
        s.route("/api/v1/Api2my", r -> {
            if (!"hotword".equals(r.p("api"))) throw new StubServer.ApiError(404, "unknown api " + r.p("api"));
            return hotWords("video".equals(r.p("ctype")));
        });
        s.route("/api/v1/XinxiNew/Report", r -> {
            feedback.add(new LinkedHashMap<>(r.params));
            return StubServer.obj("received", feedback.size());
        });
        s.route("/market/viewAddress", r -> {
            Users.User u = r.user();
            return StubServer.obj("url", s.url() + "/market/page" + (u == null ? "" : "?token=" + u.token));
        });
        s.route("/market/page", r -> {
            Users.User u = r.user();
            return html("猜大盘", "<h2>猜大盘</h2><p>今天收盘，上证指数是涨还是跌？</p>"
                    + (u == null ? "<p>登录后参与竞猜</p>" : "<p>" + escape(u.nickname) + "，你有 " + u.coins + " 金币</p>"));
        });
        s.route("/article", r -> {
            Article a = find(r.p("id"));
            if (a == null || a.behot == 0) return html("文章不存在", "<p>文章不存在</p>");
            return html(a.title, "<h2>" + escape(a.title) + "</h2><p>" + escape(a.source) + "</p><p>"
                    + escape(a.body) + "</p>");
        });
        s.route("/article/image", r -> {
            BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((r.p("id", "").hashCode() & 0xff) / 255f, 0.35f, 0.85f);
            for (int x = 0; x < image.getWidth(); x++) for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new StubServer.Raw("image/png", out.toByteArray());
        });
    }

    /** Adds a category after the others, as the server's editors add one to a channel. */
    public synchronized void addCategory(String channel, String name, String category) {
        Category c = new Category();
        c.channel = channel;
        c.name = name;
        c.category = category;
        c.categoryid = c.rank = data.categories.size() + 1;
        data.categories.add(c);
    }

    /** A refresh (min_behot_time) or a load more (max_behot_time) of one channel and category. */
    private synchronized Map<String, Object> news(StubServer.Req r) {
        String channel = r.p("channel_api", ""), cate = r.p("cate", "");
        List<Article> pool = new ArrayList<>();
        for (Article a : data.articles) if (a.channel.equals(channel) && a.cates.contains(cate)) pool.add(a);
        pool.sort(Comparator.comparingLong((Article a) -> a.behot).reversed());
        List<Article> page = new ArrayList<>();
        if (r.params.containsKey("max_behot_time")) {
            long max = cursor(r.p("max_behot_time"), r.p("recoid"));
            for (Article a : pool) if (a.behot > 0 && (max == 0 || a.behot < max) && page.size() < PAGE) page.add(a);
        } else {
            long min = cursor(r.p("min_behot_time"), r.p("recoid"));
            for (Article a : pool) if (a.behot > min && page.size() < PAGE) page.add(a);
            if (page.isEmpty() && min > 0) {
                for (Article a : data.articles) {
                    if (a.behot == 0 && pool.contains(a)) {
                        a.behot = Math.max(System.currentTimeMillis() / 1000, newest() + 1);
                        page.add(a);
                        break;
                    }
                }
            }
        }
        return list(page, cate, channel);
    }

    /** Published articles whose title holds the word, newest first, searchPage a page. */
    private Map<String, Object> search(StubServer.Req r) {
        String word = r.p("display", "");
        boolean videoOnly = "video".equals(r.p("ctype"));
        int page = Math.max(1, r.pInt("page", 1));
        if (!word.isEmpty()) searches.merge(word, 1.0, Double::sum);
        List<Article> found = new ArrayList<>();
        synchronized (this) {
            for (Article a : data.articles) {
                if (a.behot > 0 && !word.isEmpty() && a.title.toLowerCase().contains(word.toLowerCase())
                        && (!videoOnly || a.video)) found.add(a);
            }
        }
        found.sort(Comparator.comparingLong((Article a) -> a.behot).reversed());
        int size = searchPage, from = Math.min(found.size(), (page - 1) * size);
        return list(found.subList(from, Math.min(found.size(), from + size)), null, r.p("channel_api", ""));
    }

    /** The top ten hot words (news or video), hottest first; an empty url makes the app search the news. */
    private List<Map<String, Object>> hotWords(boolean video) {
        List<Map<String, Object>> words = new ArrayList<>();
        for (HotWord w : hotWords) {
            if (w.video != video) continue;
            words.add(StubServer.obj("name", w.name, "url", w.url == null ? "" : w.url, "heatRate", w.heat + searches.getOrDefault(w.name, 0.0)));
        }
        words.sort(Comparator.comparingDouble((Map<String, Object> w) -> (Double) w.get("heatRate")).reversed());
        return words.subList(0, Math.min(10, words.size()));
    }

    /** One page with its cursors: min_* is the newest article's, max_* the oldest's. */
    private Map<String, Object> list(List<Article> page, String cate, String channel) {
        List<Map<String, Object>> news = new ArrayList<>();
        for (Article a : page) {
            List<String> images = new ArrayList<>();
            int count = a.layout == 4 ? 0 : a.layout == 3 ? 3 : 1;
            for (int k = 0; k < count; k++) images.add(s.url() + "/article/image?id=" + a.id + "_" + k);
            news.add(StubServer.obj("title", a.title, "source", a.source, "url", s.url() + "/article?id=" + a.id,
                    "images", images, "layout_type", a.layout, "is_ad", a.ad, "is_video", a.video,
                    "publish_time", a.behot * 1000, "category", cate != null ? cate : a.cates.get(0),
                    "channel", channel, "feedback", a.id));
        }
        Map<String, Object> result = StubServer.obj("news", news);
        if (!page.isEmpty()) {
            Article newest = page.get(0), oldest = page.get(page.size() - 1);
            result.put("min_behot_time", newest.behot);
            result.put("max_behot_time", oldest.behot);
            result.put("minrecoid", "reco_" + newest.behot + "_" + newest.id);
            result.put("maxrecoid", "reco_" + oldest.behot + "_" + oldest.id);
        }
        return result;
    }

    /** A behot time, or when it is 0 the time in a reco id "reco_<time>_<id>"; 0 when neither. */
    private static long cursor(String time, String recoid) {
        try {
            long t = Long.parseLong(time);
            if (t != 0) return t;
        } catch (NumberFormatException | NullPointerException e) {
            // no time given
        }
        if (recoid != null && recoid.startsWith("reco_")) {
            try {
                return Long.parseLong(recoid.split("_")[1]);
            } catch (RuntimeException e) {
                return 0;
            }
        }
        return 0;
    }

    private long newest() {
        long max = 0;
        for (Article a : data.articles) max = Math.max(max, a.behot);
        return max;
    }

    private Article find(String id) {
        for (Article a : data.articles) if (a.id.equals(id)) return a;
        return null;
    }

    private static StubServer.Raw html(String title, String body) {
        return StubServer.Raw.text("text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + escape(title) + "</title></head><body>" + body + "</body></html>");
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
