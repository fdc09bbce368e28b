package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the account and share endpoints: SMS codes (made and kept here, readable by tests in
 * {@link #smsCodes}), login by mobile and code, one-key, password, visitor and third party, binding
 * a mobile, a password or a third-party account, profile and photo, logout, cancelling the account,
 * the picture captcha and the share document.
 */
public class AccountApi {
    public static final int WRONG_CODE = 14301;
    public static final int CODE_ALREADY_SENT = 14104;
    static final int BAD_MOBILE = 14300, BAD_PASSWORD = 14302, BAD_SIGN = 14303, BAD_PARAMS = 14304,
            MOBILE_TAKEN = 14105, NO_MOBILE = 14106, OAUTH_TAKEN = 14107;
    static final long RESEND_MILLIS = 60_000;
    /** The one-key login's client signature key, as the app holds it. */
    static final String CLIENT_SIGN_SECRET = "YOUR_CLIENT_SIGN_SECRET";
    static final int TOKEN_VISITOR = 0, TOKEN_PASSWORD = 1, TOKEN_SMS = 2, TOKEN_OAUTH = 3, TOKEN_ONE_KEY = 5;

    /** The last SMS code sent to each mobile; a login or bind that uses it removes it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** The text of each picture captcha, by its captchaId. */
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, Long> smsSentAt = new ConcurrentHashMap<>();
    /** Per uid: how the current token was issued, the third-party accounts bound, the photo. */
    private final Map<String, Integer> tokenTypes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> oauth = new ConcurrentHashMap<>();
    private final Map<String, byte[]> photos = new ConcurrentHashMap<>();
    /** Visitors by device (imei), third-party accounts ("type:oauth uid") by uid. */
    private final Map<String, String> visitors = new ConcurrentHashMap<>();
    private final Map<String, String> oauthOwners = new ConcurrentHashMap<>();
    private final Random random = new SecureRandom();
    private final StubServer s;

    public AccountApi(StubServer s) {
        this.s = s;
        s.route("/user/sendMobileCode", this::sendMobileCode);
        s.route("/user/mobileShortRegAndLogin", r -> {
            String mobile = mobile(r);
            useCode(mobile, r.p("code"));
            Users.User u = s.users.byMobile(mobile);
            boolean created = u == null;
            return login(created ? s.users.create(mobile) : u, TOKEN_SMS, created);
        });
        s.route("/user/mobileOneKeyLogin", r -> {
            String mobile = mobile(r);
            if (!hmacSha1(mobile + r.p("ltime", ""), CLIENT_SIGN_SECRET).equals(r.p("clientSign"))) {
                throw new StubServer.ApiError(BAD_SIGN, "签名错误");
            }
            Users.User u = s.users.byMobile(mobile);
            boolean created = u == null;
            return login(created ? s.users.create(mobile) : u, TOKEN_ONE_KEY, created);
        });
        s.route("/user/clientLogin", r -> {
            Users.User u = s.users.byMobile(r.p("mobile"));
            if (u == null || u.password == null || !u.password.equals(r.p("password"))) {
                throw new StubServer.ApiError(BAD_PASSWORD, "手机号或密码错误");
            }
            return login(u, TOKEN_PASSWORD, false);
        });
        s.route("/user/VisitorRegAndLogin", r -> {
            String imei = r.p("imei", "");
            Users.User u = s.users.byUid(visitors.getOrDefault(imei, ""));
            boolean created = u == null || !u.visitor;
            if (created) {
                u = s.users.create(null);
                u.visitor = true;
                visitors.put(imei, u.uid);
            }
            return login(u, TOKEN_VISITOR, created);
        });
        s.route("/user/oauthUserLogin", r -> {
            String key = oauthKey(r);
            Users.User u = s.users.byUid(oauthOwners.getOrDefault(key, ""));
            boolean created = u == null;
            if (created) {
                u = s.users.create(null);
                bindOauth(u, key, r.p("oauth_type", ""), r.p("oauth_uid"));
            }
            return login(u, TOKEN_OAUTH, created);
        });
        s.route("/user/oauthBind", r -> {
            Users.User u = user(r, "sso_tk");
            String key = oauthKey(r);
            String owner = oauthOwners.get(key);
            if (owner != null && !owner.equals(u.uid)) {
                throw new StubServer.ApiError(OAUTH_TAKEN, "该账号已绑定其他用户");
            }
            bindOauth(u, key, r.p("oauth_type", ""), r.p("oauth_uid"));
            return null;
        });
        s.route("/user/getOauthBindInfo", r -> userJson(user(r, "sso_tk"), false));
        s.route("/user/setMobile", r -> {
            Users.User u = user(r, "sso_tk");
            String mobile = mobile(r);
            Users.User owner = s.users.byMobile(mobile);
            if (owner != null && owner != u) {
                throw new StubServer.ApiError(MOBILE_TAKEN, "该手机号已绑定其他账号");
            }
            useCode(mobile, r.p("code"));
            u.mobile = mobile;
            u.visitor = false;
            if (!r.p("password", "").isEmpty()) {
                u.password = r.p("password");
            }
            return null;
        });
        s.route("/user/bindUserPwd", r -> {
            Users.User u = user(r, "tk");
            if (u.mobile == null) {
                throw new StubServer.ApiError(NO_MOBILE, "请先绑定手机号");
            }
            useCode(u.mobile, r.p("code"));
            u.password = r.p("pwd");
            return null;
        });
        s.route("/user/updateUserInfo", r -> {
            Users.User u = user(r, "tk");
            if (!r.p("nickname", "").isEmpty()) u.nickname = r.p("nickname");
            if (!r.p("birthday", "").isEmpty()) u.birthday = r.p("birthday");
            if (!r.p("gender", "").isEmpty()) u.gender = r.pInt("gender", u.gender);
            return null;
        });
        s.route("/user/uploadPhoto", r -> {
            Map<String, byte[]> parts = multipart(r);
            Users.User u = s.users.byToken(new String(parts.getOrDefault("tk", new byte[0]), StandardCharsets.UTF_8));
            if (u == null) throw new StubServer.ApiError(Users.TOKEN_EXPIRED, "登录已过期");
            byte[] picture = parts.get("picture");
            if (picture == null || picture.length == 0) throw new StubServer.ApiError(BAD_PARAMS, "没有图片");
            photos.put(u.uid, picture);
            u.photo = s.url() + "/user/photo?uid=" + u.uid + "&v=" + UUID.randomUUID().toString().substring(0, 8);
            return StubServer.obj("photo", u.photo);
        });
        s.route("/user/photo", r -> {
            byte[] photo = photos.get(r.p("uid", ""));
            if (photo == null) throw new StubServer.ApiError(BAD_PARAMS, "没有图片");
            boolean png = photo.length > 1 && photo[0] == (byte) 0x89 && photo[1] == 'P';
            return new StubServer.Raw(png ? "image/png" : "image/jpeg", photo);
        });
        s.route("/user/clientlogout", r -> {
            // a session that no longer exists (its account cancelled) has nothing left to log out
            Users.User u = s.users.byToken(r.p("tk", ""));
            if (u != null) s.users.logout(u);
            return null;
        });
        s.route("/Authentication/CancelUser", r -> {
            Users.User u = user(r, "tk");
            s.users.remove(u);
            tokenTypes.remove(u.uid);
            photos.remove(u.uid);
            oauthOwners.values().remove(u.uid);
            oauth.remove(u.uid);
            visitors.values().remove(u.uid);
            return null;
        });
        s.route("/verify/create", r -> {
            String text = String.format("%04d", random.nextInt(10000));
            String id = UUID.randomUUID().toString();
            captchas.put(id, text);
            StubServer.Raw raw = new StubServer.Raw("image/png", captchaImage(text));
            raw.headers.put("captchaId", id);
            return raw;
        });
        s.route("/share/getShareDocument", this::shareDocument);
        s.route("/share/logo", r -> {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor((Math.abs(r.p("type", "1").hashCode()) % 12) / 12f, 0.7f, 0.9f));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            return new StubServer.Raw("image/png", png(image));
        });
    }

    private Object sendMobileCode(StubServer.Req r) {
        String mobile = mobile(r);
        Long sentAt = smsSentAt.get(mobile);
        long now = System.currentTimeMillis();
        if (sentAt != null && now - sentAt < RESEND_MILLIS) {
            throw new StubServer.ApiError(CODE_ALREADY_SENT, "验证码已发送，请稍后再试");
        }
        smsSentAt.put(mobile, now);
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1_000_000)));
        return null;
    }

    /** The share text and link of a type (3 income, 4 and 6 a withdrawal, whose "##" the app fills in, others an invitation). */
    private Object shareDocument(StubServer.Req r) {
        Users.User u = r.user();
        String type = r.p("type", "1");
        String desc;
        switch (type) {
            case "3":
                desc = "我在资讯已经赚了" + (u == null ? 0 : u.coins) + "金币，一起来看资讯赚钱吧！";
                break;
            case "4":
            case "6":
                desc = "我在资讯成功提现##元，看资讯真的能赚钱！";
                break;
            default:
                desc = u == null ? "看资讯赚金币，注册就送红包！" : "填我的邀请码" + u.inviteCode + "，注册领红包，看资讯赚金币！";
                break;
        }
        String url = s.url() + "/share/page?type=" + type + "&jump_type=" + r.p("jump_type", "")
                + (u == null ? "" : "&invite_code=" + u.inviteCode);
        return StubServer.obj("doc", StubServer.obj("desc", desc, "url", url), "logo", s.url() + "/share/logo?type=" + type);
    }

    private Users.User user(StubServer.Req r, String tokenParam) {
        Users.User u = s.users.byToken(r.p(tokenParam, ""));
        if (u == null) throw new StubServer.ApiError(Users.TOKEN_EXPIRED, "登录已过期，请重新登录");
        return u;
    }

    private static String mobile(StubServer.Req r) {
        String mobile = r.p("mobile", "");
        if (!mobile.matches("1\\d{10}")) throw new StubServer.ApiError(BAD_MOBILE, "手机号格式不正确");
        return mobile;
    }

    private void useCode(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            throw new StubServer.ApiError(WRONG_CODE, "验证码错误");
        }
        smsCodes.remove(mobile);
    }

    private static String oauthKey(StubServer.Req r) {
        if (r.p("oauth_uid", "").isEmpty()) throw new StubServer.ApiError(BAD_PARAMS, "授权信息不完整");
        return r.p("oauth_type", "") + ":" + r.p("oauth_uid");
    }

    private void bindOauth(Users.User u, String key, String type, String oauthUid) {
        oauthOwners.put(key, u.uid);
        oauth.computeIfAbsent(u.uid, k -> new ConcurrentHashMap<>()).put(type, oauthUid);
    }

    private Map<String, Object> login(Users.User u, int tokenType, boolean created) {
        s.users.login(u);
        tokenTypes.put(u.uid, tokenType);
        return userJson(u, created);
    }

    private Map<String, Object> userJson(Users.User u, boolean created) {
        List<Object> connect = new ArrayList<>();
        String oauthUid = null;
        for (Map.Entry<String, String> e : oauth.getOrDefault(u.uid, new HashMap<>()).entrySet()) {
            connect.add(StubServer.obj("oauth_type", e.getKey(), "oauth_uid", e.getValue()));
            oauthUid = e.getValue();
        }
        return StubServer.obj("uid", u.uid, "sso_tk", u.token, "token_type", tokenTypes.getOrDefault(u.uid, 0),
                "user_level", u.visitor ? 0 : 1, "isReg", created ? 0 : 1, "mobile", u.mobile, "nickname", u.nickname,
                "picture", u.photo, "gender", u.gender, "birthday", u.birthday, "username", u.mobile,
                "name", u.nickname, "status", 1, "connect", connect, "oauth_uid", oauthUid);
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipart(StubServer.Req r) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = r.header("content-type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return parts;
        String delimiter = "--" + type.substring(at + 9).replace("\"", "").trim();
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** The captcha's digits drawn as seven-segment figures (no font needed). */
    private static byte[] captchaImage(String text) throws IOException {
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(new Color(0x297CFC));
        for (int i = 0; i < text.length(); i++) {
            int bits = segments[text.charAt(i) - '0'], x = 10 + i * 27, w = 16, t = 3;
            int[][] rects = {{x, 6, w, t}, {x + w - t, 6, t, 18}, {x + w - t, 24, t, 18}, {x, 39, w, t},
                    {x, 24, t, 18}, {x, 6, t, 18}, {x, 22, w, t}};
            for (int k = 0; k < 7; k++) {
                if ((bits >> k & 1) != 0) g.fillRect(rects[k][0], rects[k][1], rects[k][2], rects[k][3]);
            }
        }
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String hmacSha1(String data, String key) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b & 0xFF));
        return hex.toString();
    }
}
