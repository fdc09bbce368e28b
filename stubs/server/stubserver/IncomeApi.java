package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the income, withdrawal, invitation and mall endpoints. Coins are Users.User.coins and
 * the income records are the task centre's (TaskApi.income): the user info and income list read
 * them; a withdrawal checks the balance, takes the goods' coins and makes an order, which is under
 * review for {@link #reviewMillis} and paid after. Accounts to withdraw to are bound through the
 * Alipay authorisation, WeChat or the Alipay form. An invitee (who entered the user's invite code
 * through TaskApi's "invite_pupil" act) hands the inviter a share of each income, up to
 * {@link #INVITE_REWARD} coins; an invitee with no income for {@link #INACTIVE_DAYS} days can be
 * woken through a shared link, and the woken friend's "invoke_pupil" act pays both. The mall's pages
 * list made-up PDD goods; a PDD order number entered on the order page can be cashed back to Alipay.
 */
public class IncomeApi {
    static final int NO_ACCOUNT = 20000, NOT_BOUND = 20001, NOT_ENOUGH = 20002, BAD_PARAMS = 20003, USED = 20004,
            NOT_FOUND = 20005;
    /** What one invitee can bring the inviter in all, and the share of each of the invitee's incomes. */
    static final int INVITE_REWARD = 3000, TRIBUTE_PERCENT = 20;
    static final int INACTIVE_DAYS = 3;
    /** Coins of a wake: for the woken friend, and for the inviter (up to WAKE_TIMES a day). */
    static final int WAKE_PUPIL_COINS = 100, WAKE_MASTER_COINS = 500, WAKE_TIMES = 10;
    /** Seconds of reading that each rewarded read_news / watch_video / watch_short_video report stands for. */
    static final int REPORT_SECONDS = 30;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** Goods to withdraw: id, coins, yuan; the first may be taken once only. */
    static final String[][] GOODS = {{"1", "3000", "0.3"}, {"2", "10000", "1"}, {"3", "30000", "3"},
            {"4", "50000", "5"}, {"5", "100000", "10"}, {"6", "200000", "20"}};
    static final String ONCE_GOODS = "1";
    /** The rapid-withdraw event, once per user: act id, coins needed and taken, yuan. */
    static final String[] RAPID = {"rapid_1", "5000", "0.5"};
    /** PDD goods of the mall: id, title, price, cash back (yuan). */
    static final String[][] PDD_GOODS = {{"101", "抽纸 24 包", "19.9", "2.0"}, {"102", "保温杯 500ml", "39.0", "4.5"},
            {"103", "蓝牙耳机", "89.0", "9.0"}};

    /** A withdrawal order; PDD cash-back orders carry the PDD order number. */
    static class Order {
        String id, cash, type, pdd = "";
        int gold;
        long created = System.currentTimeMillis();
        String time = LocalDateTime.now().format(TIME);
    }

    static class PddOrder {
        String sn, goodsId;
        boolean cashed;
    }

    /** How long an order is under review before it is paid. */
    public volatile long reviewMillis = 60_000;

    private final StubServer s;
    private final Map<String, Map<Integer, Map<String, Object>>> accounts = new ConcurrentHashMap<>();
    private final Map<String, List<Order>> orders = new ConcurrentHashMap<>();
    private final Map<String, List<PddOrder>> pddOrders = new ConcurrentHashMap<>();
    /** Goods taken once and the rapid event, as "uid:id". */
    private final Set<String> used = ConcurrentHashMap.newKeySet();
    private final Map<String, String> alipayTargets = new ConcurrentHashMap<>();
    /** Invitees: when they entered the code (s); per "inviter:invitee" {incomes seen, coins handed on}; rows per inviter. */
    private final Map<String, Long> invitedAt = new ConcurrentHashMap<>();
    private final Map<String, int[]> tribute = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> tributeRows = new HashMap<>();
    /** Woken invitees and their inviters, by uid, until the invitee's app reports the wake. */
    private final Map<String, String> wakes = new ConcurrentHashMap<>();

    public IncomeApi(StubServer s) {
        this.s = s;
        StubServer.Handler setInviter = s.tasks.acts.get("invite_pupil");
        s.tasks.acts.put("invite_pupil", r -> {
            Object result = setInviter.handle(r);
            invitedAt.put(r.requireUser().uid, System.currentTimeMillis() / 1000);
            return result;
        });
        s.tasks.acts.put("invoke_pupil", this::wakeReported);

        // income
        s.route("/user/getUserInfo", r -> userInfo(r.requireUser()));
        s.route("/user/getUserIncome", r -> {
            Users.User u = r.requireUser();
            settle(u);
            List<Map<String, Object>> all = incomes(u);
            return StubServer.obj("image", "", "total_coin", earned(all, null), "current_coin", u.coins,
                    "today_read_time", String.valueOf(seconds(all, "read_news", LocalDate.now())), "income_list", page(all, r));
        });
        s.route("/banner/incomeBanner", r -> StubServer.obj("banner", List.of(banner("income", s.url() + "/mission/rules")),
                "intro", List.of(StubServer.obj("introduction", "看资讯赚金币的技巧", "jump_url", s.url() + "/mission/rules"))));
        s.route("/banner/mineBanner", r -> StubServer.obj("banner1", List.of(banner("mine_invite", s.url() + "/help/apprentice")),
                "banner2", List.of(banner("mine_mall", s.url() + "/pdd/mall"))));
        s.route("/user/getUserOperateTime", r -> readingIncome(r.requireUser()));

        // withdrawal
        s.route("/goods/GetGoods", r -> goods(r.requireUser()));
        s.route("/Activity/RapidWithdrawShow", r -> {
            Users.User u = r.requireUser();
            boolean open = !used.contains(u.uid + ":" + RAPID[0]);
            return StubServer.Raw.json(StubServer.obj("errno", StubServer.OK, "errmsg", "success", "status", open ? 1 : 0,
                    "data", open ? List.of(StubServer.obj("act_id", RAPID[0], "precondition_coins", RAPID[1], "act_reward",
                            RAPID[2], "act_description", "极速到账，每人一次", "act_gap_info", "")) : List.of()));
        });
        s.route("/mission/withdrawToAlipay", r -> withdrawGoods(r.requireUser(), r.p("goods", ""), "0"));
        s.route("/mission/WithdrawToWeiXin", r -> withdrawGoods(r.requireUser(), r.p("goods", ""), "1"));
        s.route("/order/RapidWithdrawSubmit", r -> {
            Users.User u = r.requireUser();
            if (!RAPID[0].equals(r.p("act_id")) || !used.add(u.uid + ":" + RAPID[0])) {
                throw new StubServer.ApiError(USED, "活动已参加过");
            }
            try {
                return withdraw(u, "1".equals(r.p("pay_type")) ? "1" : "0", Integer.parseInt(RAPID[1]), RAPID[2]);
            } catch (StubServer.ApiError e) {
                used.remove(u.uid + ":" + RAPID[0]);
                throw e;
            }
        });
        s.route("/order/GetOrders", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Order o : orders(r.requireUser())) list.add(json(o));
            return list;
        });
        s.route("/order/GetOrderbyId", r -> {
            String id = r.p("id", "");
            for (Order o : orders(r.requireUser())) if (id.equals(o.id) || id.equals(o.pdd)) return json(o);
            throw new StubServer.ApiError(NOT_FOUND, "没有这个订单");
        });

        // accounts to withdraw to
        s.route("/account/GetAllPayInfos", r -> {
            List<Map<String, Object>> list = new ArrayList<>(accounts(r.requireUser()).values());
            if (list.isEmpty()) throw new StubServer.ApiError(NO_ACCOUNT, "没有提现账号");
            return list;
        });
        s.route("/account/getpayinfo", r -> {
            Map<String, Object> account = accounts(r.requireUser()).get(r.pInt("type", 0));
            if (account == null) throw new StubServer.ApiError(NO_ACCOUNT, "没有提现账号");
            return account;
        });
        s.route("/account/create", r -> {
            Users.User u = r.requireUser();
            if (r.p("name", "").isEmpty() || r.p("account", "").isEmpty()) throw new StubServer.ApiError(BAD_PARAMS, "请填写账号和姓名");
            if (!r.p("code", "").isEmpty()) {
                if (u.mobile == null || !r.p("code").equals(s.accounts.smsCodes.get(u.mobile))) {
                    throw new StubServer.ApiError(AccountApi.WRONG_CODE, "验证码错误");
                }
                s.accounts.smsCodes.remove(u.mobile);
            }
            return bind(u, 0, r.p("name"), r.p("account"));
        });
        s.route("/auth/alipayCreateString", r -> {
            String target = UUID.randomUUID().toString().replace("-", "");
            alipayTargets.put(r.requireUser().uid, target);
            return StubServer.obj("infoStr", "apiname=com.alipay.account.auth&biz_type=openservice&scope=kuaijie"
                    + "&auth_type=AUTHACCOUNT&target_id=" + target, "target_id", target);
        });
        s.route("/auth/alipayBind", r -> {
            Users.User u = r.requireUser();
            if (r.p("auth_code", "").isEmpty() || !alipayTargets.remove(u.uid, r.p("target_id", ""))) {
                throw new StubServer.ApiError(BAD_PARAMS, "授权无效");
            }
            return bind(u, 0, "支付宝用户", "2088" + Math.abs((long) r.p("auth_code").hashCode()));
        });
        s.route("/auth/WeiXinBind", r -> {
            Users.User u = r.requireUser();
            String openId = r.p("open_id", "");
            if (openId.isEmpty()) throw new StubServer.ApiError(BAD_PARAMS, "授权无效");
            accounts.forEach((uid, mine) -> {
                Map<String, Object> wx = mine.get(1);
                if (!uid.equals(u.uid) && wx != null && openId.equals(wx.get("open_id"))) {
                    throw new StubServer.ApiError(USED, "该微信已绑定其他账号");
                }
            });
            return bind(u, 1, "微信用户", openId);
        });

        // invitation
        s.route("/user/getUserPupil", r -> {
            Users.User u = r.requireUser();
            List<Users.User> pupils = settle(u);
            int income = 0;
            synchronized (this) {
                for (Users.User p : pupils) income += tribute.getOrDefault(u.uid + ":" + p.uid, new int[2])[1];
            }
            return StubServer.obj("img_url", u.photo, "invite_code", u.inviteCode, "is_master", u.inviter != null || !pupils.isEmpty(),
                    "pupil_num", String.valueOf(pupils.size()), "pupil_total_income", String.valueOf(income));
        });
        s.route("/banner/getMasterBanner", r -> List.of(banner("invite", s.url() + "/help/apprentice")));
        s.route("/user/getPupilTotalIncome", r -> {
            Users.User u = r.requireUser();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Users.User p : settle(u)) {
                int paid;
                synchronized (this) {
                    paid = tribute.getOrDefault(u.uid + ":" + p.uid, new int[2])[1];
                }
                rows.add(StubServer.obj("total_coins", String.valueOf(paid), "ctime", String.valueOf(invitedAt.getOrDefault(p.uid, 0L)),
                        "tel", tel(p), "last_coins", String.valueOf(INVITE_REWARD - paid)));
            }
            return page(rows, r);
        });
        s.route("/user/getPupilDetailIncome", r -> {
            Users.User u = r.requireUser();
            settle(u);
            synchronized (this) {
                return page(new ArrayList<>(tributeRows.getOrDefault(u.uid, List.of())), r);
            }
        });
        s.route("/master/getAwakenPupil", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            LocalDate since = LocalDate.now().minusDays(INACTIVE_DAYS - 1);
            for (Users.User p : settle(r.requireUser())) {
                boolean active = false;
                for (Map<String, Object> in : incomes(p)) active |= earning(in) && !day(in).isBefore(since);
                if (!active) rows.add(StubServer.obj("tel", tel(p), "nick_name", p.nickname, "member_id", p.uid));
            }
            return rows;
        });
        s.route("/apprentice/awake", r -> {
            Users.User master = s.users.byUid(r.p("master_uid", "")), pupil = s.users.byUid(r.p("apprentice_uid", ""));
            if (master == null || pupil == null || !master.inviteCode.equalsIgnoreCase(String.valueOf(pupil.inviter))) {
                return html("唤醒好友", "<p>链接已失效</p>");
            }
            wakes.put(pupil.uid, master.uid);
            return html("唤醒好友", "<p>" + master.nickname + " 喊你回来看资讯赚金币！</p><p><a href=\"teauinews://news/home?uid_apprentice="
                    + pupil.uid + "\">打开资讯领" + WAKE_PUPIL_COINS + "金币</a></p>");
        });
        s.route("/help/inviteRule", r -> html("邀请规则", "<ul><li>好友填写你的邀请码后，好友每赚一笔金币，你得" + TRIBUTE_PERCENT
                + "%</li><li>每位好友最多为你贡献" + INVITE_REWARD + "金币</li><li>" + INACTIVE_DAYS
                + "天没来的好友可以唤醒，好友回来后你得" + WAKE_MASTER_COINS + "金币</li></ul>"));
        s.route("/help/apprentice", r -> html("邀请攻略", "<p>把邀请链接或邀请码分享给好友，好友注册后填写你的邀请码，"
                + "好友看资讯赚金币，你也能得金币。</p>"));

        // mall
        s.route("/pdd/mall", r -> {
            StringBuilder b = new StringBuilder("<h3>拼多多好货</h3><ul>");
            for (String[] g : PDD_GOODS) {
                b.append("<li><a href=\"javascript:PddMallJsBridge.jumpPddDetailActivity('").append(s.url()).append("/pdd/goods?id=")
                        .append(g[0]).append("')\">").append(g[1]).append(" ¥").append(g[2]).append(" 返¥").append(g[3]).append("</a></li>");
            }
            return html("商城", b.append("</ul><p><a href=\"").append(s.url()).append("/pdd/order\">我的订单</a></p>"));
        });
        s.route("/pdd/goods", r -> {
            String[] g = pddGoods(r.p("id", ""));
            if (g == null) return html("商品", "<p>商品已下架</p>");
            return html(g[1], "<h3>" + g[1] + "</h3><p>¥" + g[2] + "，下单后返现¥" + g[3] + "</p><p><a href=\"pinduoduo://goods?goods_id="
                    + g[0] + "\">去拼多多购买</a></p><p>买好后到<a href=\"" + s.url() + "/pdd/order\">我的订单</a>填写拼多多订单号领返现</p>");
        });
        s.route("/pdd/order", r -> r.p("token", "").isEmpty()
                ? html("我的订单", "<script>location.replace('" + s.url() + "/pdd/order?token=' + PddMallJsBridge.getToken());</script>")
                : orderPage(r.requireUser(), ""));
        s.route("/pdd/submitOrder", r -> {
            Users.User u = r.requireUser();
            String sn = r.p("order_sn", "").trim();
            if (pddGoods(r.p("goods_id", "")) == null || !sn.matches("[0-9-]{6,32}")) return orderPage(u, "请填写正确的订单号");
            for (List<PddOrder> list : pddOrders.values()) {
                for (PddOrder o : list) if (o.sn.equals(sn)) return orderPage(u, "这个订单号已经提交过了");
            }
            PddOrder o = new PddOrder();
            o.sn = sn;
            o.goodsId = r.p("goods_id");
            pddOrders(u).add(0, o);
            return orderPage(u, "订单已提交");
        });
        s.route("/pdd/withdraw", r -> {
            Users.User u = r.requireUser();
            for (PddOrder o : pddOrders(u)) {
                if (!o.sn.equals(r.p("search_id"))) continue;
                synchronized (o) {
                    if (o.cashed) throw new StubServer.ApiError(USED, "返现已领过");
                    if (!accounts(u).containsKey(0)) throw new StubServer.ApiError(NOT_BOUND, "请先绑定支付宝");
                    o.cashed = true;
                }
                Order order = new Order();
                order.id = newOrderId();
                order.cash = pddGoods(o.goodsId)[3];
                order.type = "0";
                order.pdd = o.sn;
                orders(u).add(0, order);
                return json(order);
            }
            throw new StubServer.ApiError(NOT_FOUND, "没有这个订单");
        });
    }

    private Map<String, Object> userInfo(Users.User u) {
        settle(u);
        List<Map<String, Object>> all = incomes(u);
        return StubServer.obj("invite_code", u.inviteCode, "total_coin", String.valueOf(earned(all, null)),
                "today_coin", String.valueOf(earned(all, LocalDate.now())), "last_coin", String.valueOf(u.coins),
                "today_read", String.valueOf(seconds(all, "read_news", LocalDate.now()) / 60), "game_url", "",
                "withdrawcenter", "", "invitation", "", "incomedetails", "", "pddmallorder", s.url() + "/pdd/order");
    }

    private Object readingIncome(Users.User u) {
        List<Map<String, Object>> all = incomes(u);
        Map<String, Object> days = new HashMap<>();
        for (String day : new String[] {"today", "yesterday"}) {
            LocalDate date = day.equals("today") ? LocalDate.now() : LocalDate.now().minusDays(1);
            Map<String, Object> income = StubServer.obj();
            String[][] kinds = {{"read", "read_news"}, {"watch", "watch_video"}, {"shortvideo", "watch_short_video"}};
            for (String[] kind : kinds) {
                income.put(day + "_" + kind[0] + "_time", String.valueOf(seconds(all, kind[1], date)));
                int coins = 0;
                for (Map<String, Object> in : all) if (kind[1].equals(in.get("act")) && date.equals(day(in))) coins += amount(in);
                income.put(day + "_" + kind[0] + "_coins", String.valueOf(coins));
            }
            days.put(day + "_income", income);
        }
        return StubServer.obj("read_income_rule", List.of(
                        StubServer.obj("id", "1", "ruleDesc", "阅读文章、观看视频每满" + REPORT_SECONDS + "秒可得一次金币"),
                        StubServer.obj("id", "2", "ruleDesc", "每天的阅读和观看奖励有次数上限，第二天重新计算")),
                "today_income", days.get("today_income"), "yesterday_income", days.get("yesterday_income"));
    }

    private List<Map<String, Object>> goods(Users.User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] g : GOODS) {
            boolean taken = ONCE_GOODS.equals(g[0]) && used.contains(u.uid + ":" + g[0]);
            list.add(StubServer.obj("id", g[0], "gold", g[1], "cash", g[2], "act_description",
                    ONCE_GOODS.equals(g[0]) ? "新用户专享，只能提现一次" : "提交后1到3个工作日到账",
                    "act_gap_info", taken ? "这一档已经提现过了" : "", "can_withdraw", taken ? 0 : 1));
        }
        return list;
    }

    private Map<String, Object> withdrawGoods(Users.User u, String goodsId, String type) {
        for (String[] g : GOODS) {
            if (!g[0].equals(goodsId)) continue;
            boolean once = ONCE_GOODS.equals(g[0]);
            if (once && !used.add(u.uid + ":" + g[0])) throw new StubServer.ApiError(USED, "这一档已经提现过了");
            try {
                return withdraw(u, type, Integer.parseInt(g[1]), g[2]);
            } catch (StubServer.ApiError e) {
                if (once) used.remove(u.uid + ":" + g[0]);
                throw e;
            }
        }
        throw new StubServer.ApiError(BAD_PARAMS, "没有这一档");
    }

    /** Takes the coins and makes the order, with a (negative) line in the user's income. */
    private Map<String, Object> withdraw(Users.User u, String type, int gold, String cash) {
        boolean alipay = "0".equals(type);
        if (!accounts(u).containsKey(alipay ? 0 : 1)) throw new StubServer.ApiError(NOT_BOUND, "请先绑定提现账号");
        synchronized (u) {
            if (u.coins < gold) throw new StubServer.ApiError(NOT_ENOUGH, "金币不足");
            u.coins -= gold;
        }
        Order o = new Order();
        o.id = newOrderId();
        o.cash = cash;
        o.gold = gold;
        o.type = type;
        orders(u).add(0, o);
        s.tasks.income(u).add(0, StubServer.obj("primary_source", alipay ? "提现到支付宝" : "提现到微信", "second_source", cash + "元",
                "amount", "-" + gold, "ctime", o.time, "act", alipay ? "withdrawals_alipay" : "withdrawals_weixin"));
        s.tasks.fresherDone(u, "withdrawals_to_alipay");
        return json(o);
    }

    private Map<String, Object> json(Order o) {
        boolean paid = System.currentTimeMillis() - o.created >= reviewMillis;
        return StubServer.obj("id", o.id, "cash", o.cash, "gold", String.valueOf(o.gold), "type", o.type,
                "status", paid ? "1" : "0", "pinduoduo_id", o.pdd, "create_time", o.time);
    }

    private static String newOrderId() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (int) (Math.random() * 9000 + 1000);
    }

    private Map<String, Object> bind(Users.User u, int type, String nickName, String openId) {
        Map<String, Object> account = StubServer.obj("type", type, "nick_name", nickName, "open_id", openId);
        accounts(u).put(type, account);
        return account;
    }

    private Map<Integer, Map<String, Object>> accounts(Users.User u) {
        return accounts.computeIfAbsent(u.uid, k -> new ConcurrentHashMap<>());
    }

    private List<Order> orders(Users.User u) {
        return orders.computeIfAbsent(u.uid, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private List<PddOrder> pddOrders(Users.User u) {
        return pddOrders.computeIfAbsent(u.uid, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static String[] pddGoods(String id) {
        for (String[] g : PDD_GOODS) if (g[0].equals(id)) return g;
        return null;
    }

    private StubServer.Raw orderPage(Users.User u, String message) {
        StringBuilder b = new StringBuilder("<h3>我的拼多多订单</h3><p>").append(message).append("</p><ul>");
        for (PddOrder o : new ArrayList<>(pddOrders(u))) {
            String[] g = pddGoods(o.goodsId);
            b.append("<li>").append(g[1]).append(" 订单号 ").append(o.sn).append(" 返¥").append(g[3]).append(o.cashed
                    ? " <a href=\"javascript:PddMallJsBridge.goOrderDetail('" + o.sn + "')\">查看返现</a>"
                    : " <a href=\"javascript:PddMallJsBridge.generateOrder('" + o.sn + "','" + o.goodsId + "')\">领返现</a>")
                    .append("</li>");
        }
        b.append("</ul><form action=\"").append(s.url()).append("/pdd/submitOrder\"><input type=\"hidden\" name=\"token\" value=\"")
                .append(u.token).append("\"><select name=\"goods_id\">");
        for (String[] g : PDD_GOODS) b.append("<option value=\"").append(g[0]).append("\">").append(g[1]).append("</option>");
        return html("我的订单", b.append("</select><input name=\"order_sn\" placeholder=\"拼多多订单号\"><button>提交</button></form>"));
    }

    /** The user's invitees, oldest first, after handing on to the user the share of their new incomes. */
    private synchronized List<Users.User> settle(Users.User master) {
        List<Users.User> pupils = new ArrayList<>();
        for (Users.User p : s.users.all()) if (p.inviter != null && p.inviter.equalsIgnoreCase(master.inviteCode)) pupils.add(p);
        pupils.sort((a, b) -> Long.compare(Long.parseLong(a.uid), Long.parseLong(b.uid)));
        for (Users.User p : pupils) {
            List<Map<String, Object>> in = incomes(p);
            int[] st = tribute.computeIfAbsent(master.uid + ":" + p.uid, k -> new int[2]);
            for (int i = in.size() - 1 - st[0]; i >= 0; i--, st[0]++) {
                int due = earning(in.get(i)) ? Math.min(INVITE_REWARD - st[1], amount(in.get(i)) * TRIBUTE_PERCENT / 100) : 0;
                if (due <= 0) continue;
                st[1] += due;
                tributeRows.computeIfAbsent(master.uid, k -> new ArrayList<>()).add(0, StubServer.obj("ctime",
                        String.valueOf(System.currentTimeMillis() / 1000), "primary_source", in.get(i).get("primary_source"),
                        "amount", String.valueOf(due), "tel", tel(p)));
                s.tasks.credit(master, "pupil_income", "好友贡献", due);
                s.tasks.fresherDone(master, "first_pupil_active");
            }
        }
        return pupils;
    }

    /** The woken invitee's app reports the wake ("invoke_pupil", invite_code = its own uid): both are paid once. */
    private Object wakeReported(StubServer.Req r) {
        Users.User u = r.requireUser();
        String masterUid = u.uid.equals(r.p("invite_code")) ? wakes.remove(u.uid) : null;
        Users.User master = masterUid == null ? null : s.users.byUid(masterUid);
        if (master == null) throw new StubServer.ApiError(TaskApi.NOT_DONE, "没有待领的唤醒奖励");
        s.tasks.credit(u, "invoke_pupil", "好友唤醒奖励", WAKE_PUPIL_COINS);
        synchronized (master) {
            if (master.actsToday("invoke_pupil") < WAKE_TIMES) {
                master.countAct("invoke_pupil");
                s.tasks.credit(master, "invoke_pupil", "唤醒好友", WAKE_MASTER_COINS);
            }
        }
        return StubServer.obj("result", "ok", "frequency", 1, "sign_in", "", "guide_can_withdraw", 0, "guide_info", "",
                "amount", String.valueOf(WAKE_PUPIL_COINS), "pkFlag", false);
    }

    private List<Map<String, Object>> incomes(Users.User u) {
        List<Map<String, Object>> list = s.tasks.income(u);
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private static boolean earning(Map<String, Object> in) {
        return amount(in) > 0 && !"pupil_income".equals(in.get("act"));
    }

    private static int amount(Map<String, Object> in) {
        try {
            return Integer.parseInt(String.valueOf(in.get("amount")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static LocalDate day(Map<String, Object> in) {
        try {
            return LocalDate.parse(String.valueOf(in.get("ctime")).substring(0, 10));
        } catch (RuntimeException e) {
            return LocalDate.MIN;
        }
    }

    /** Coins earned in all (date null) or on a day. */
    private static long earned(List<Map<String, Object>> all, LocalDate date) {
        long sum = 0;
        for (Map<String, Object> in : all) if (amount(in) > 0 && (date == null || date.equals(day(in)))) sum += amount(in);
        return sum;
    }

    /** Seconds of an act on a day, from its rewarded reports. */
    private static int seconds(List<Map<String, Object>> all, String act, LocalDate date) {
        int n = 0;
        for (Map<String, Object> in : all) if (act.equals(in.get("act")) && date.equals(day(in))) n++;
        return n * REPORT_SECONDS;
    }

    private static String tel(Users.User u) {
        return u.mobile != null ? u.mobile : u.nickname;
    }

    private Map<String, Object> banner(String name, String jumpUrl) {
        return StubServer.obj("bid", name, "back_url", s.url() + "/share/logo?type=" + name, "jump_url", jumpUrl);
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, StubServer.Req r) {
        int size = Math.max(1, r.pInt("page_size", 20)), from = Math.max(0, r.pInt("page", 1) - 1) * size;
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }

    private static StubServer.Raw html(String title, CharSequence body) {
        return StubServer.Raw.text("text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body>" + body + "</body></html>");
    }
}
