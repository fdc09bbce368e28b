package stubserver;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's update server: the latest release of the app, answered by
 * /apk/api/v1/getUpgradeInfo to an app whose version_code is older (data null to the others),
 * and its APK at /apk/&lt;file&gt;, bytes made from the release and sent with their length. The
 * release is the backend's state; tests may publish a newer one. It starts as the app's own
 * version, so the app is up to date.
 */
public class UpdateApi {
    public volatile int versionCode = 57;
    public volatile String version = "2.7.2.57";
    public volatile String detail = "修复了一些问题";
    /** "3" downloads in the background unless the user asked for the check. */
    public volatile String updateType = "2";
    public volatile int apkSize = 256 * 1024;

    public UpdateApi(StubServer s) {
        s.route("/apk/api/v1/getUpgradeInfo", r -> {
            if (r.pInt("version_code", Integer.MAX_VALUE) >= versionCode) return null;
            String path = "/apk/news-" + version + ".apk";
            String text = "APK stand-in of version " + version + " (" + versionCode + ")\n";
            s.route(path, apk -> apk(text));
            return StubServer.obj("version", version, "versionCode", versionCode, "detail", detail,
                    "downloadUrl", s.url() + path, "updateType", updateType);
        });
    }

    /** apkSize bytes, the release's text over and over. */
    private StubServer.Raw apk(String text) {
        byte[] unit = text.getBytes(StandardCharsets.UTF_8), body = new byte[apkSize];
        for (int i = 0; i < body.length; i++) body[i] = unit[i % unit.length];
        return new StubServer.Raw("application/vnd.android.package-archive", body);
    }
}
