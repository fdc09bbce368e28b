package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the messages screen's endpoints: /message/hotnews, the hot news of the last 24
 * hours, newest first; /message/usernews, the user's own messages, newest first, a page at a
 * time: type 1 the newest (time 0) or those just newer than time, type 2 those older than time.
 * Both read the server's Messages, as /message/getlast (StartApi) does.
 */
public class SocialApi {
    static final int PAGE = 10;

    public SocialApi(StubServer s) {
        s.route("/message/hotnews", r -> s.messages.hotOfLastDay());
        s.route("/message/usernews", r -> {
            long time;
            try {
                time = Long.parseLong(r.p("time", "0"));
            } catch (NumberFormatException e) {
                throw new StubServer.ApiError(400, "bad time " + r.p("time"));
            }
            return userNews(s.messages.of(r), r.pInt("type", 1), time);
        });
    }

    /**
     * A page of at most PAGE messages, newest first, with has_more (more remain beyond the page on
     * its side) and the page's newest and oldest times (both the asked time when it is empty).
     */
    static Map<String, Object> userNews(List<Map<String, Object>> all, int type, long time) {
        List<Map<String, Object>> side = new ArrayList<>();
        for (Map<String, Object> m : all) {
            long t = Messages.time(m);
            if (type == 2 ? t < time : time == 0 || t > time) side.add(m);
        }
        side.sort(Messages.NEWEST_FIRST);
        boolean hasMore = side.size() > PAGE;
        // Newer ones come from just above time upwards, so that a refresh leaves no gap.
        List<Map<String, Object>> page = !hasMore ? side
                : type == 1 && time != 0 ? side.subList(side.size() - PAGE, side.size()) : side.subList(0, PAGE);
        long max = page.isEmpty() ? time : Messages.time(page.get(0));
        long min = page.isEmpty() ? time : Messages.time(page.get(page.size() - 1));
        return StubServer.obj("list", new ArrayList<>(page), "has_more", hasMore, "max_time", max, "min_time", min);
    }
}
