/*
 * Read-only description of one ad material: texts, icon and image URLs, click and landing targets,
 * video data, app details and many lists of URLs grouped by event. It also holds nested models for
 * image and logo sizes, play tracking, per-event tracking and video extras. Nothing in the class
 * assigns a field, so each getter returns null, 0 or 0L until the field is set from outside. The
 * class and all its nested model types implement Serializable, so the whole graph can go through
 * Java serialization as long as the List instances are serializable too.
 */
package com.alvonix.news.rewardvideo.model;

import java.io.Serializable;
import java.util.List;

public class RewardVideoNativeMaterialModel implements Serializable {
    private String id;
    private String title;
    private String description;
    /**
     * native_material_type and interaction_type are bare int codes, and this class defines no
     * constants for them, so callers must agree on the values.
     */
    private int native_material_type;
    private String adicon;
    private String adlogo;
    private int interaction_type;
    private String image_url;
    private RewardVideoImageSizeModel image_size;
    private String logo_url;
    private List<String> ext_image_url;
    private RewardVideoLogoSizeModel logo_size;
    private String click_url;
    private String landing_page;
    private List<String> impression_log_url;
    private List<String> click_monitor_url;
    private String video_url;
    /**
     * video_duration is a long, unlike the int timing fields in RewardVideoAdsVideoModel, and this
     * class does not fix its unit.
     */
    private long video_duration;
    private String app_name;
    private String app_pkg;
    private List<String> app_download;
    private List<String> app_download_cancel;//下载取消监测数组
    private List<String> app_download_start;//下载开始监测数组
    private List<String> app_install;
    private List<String> app_install_start;
    private List<String> app_active;
    private List<String> app_open;
    private String app_size;
    private RewardVideoAdsPlayTrackerModel ad_playtracker;
    private List<RewardVideoAdsTrackingModel> ad_tracking;
    private RewardVideoAdsVideoModel video;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getNative_material_type() {
        return native_material_type;
    }

    public String getAdicon() {
        return adicon;
    }

    public String getAdlogo() {
        return adlogo;
    }

    public int getInteraction_type() {
        return interaction_type;
    }

    public String getImage_url() {
        return image_url;
    }

    public RewardVideoImageSizeModel getImage_size() {
        return image_size;
    }

    public String getLogo_url() {
        return logo_url;
    }

    /**
     * Each List getter returns the stored list itself, not a copy, so changes a caller makes show
     * up in this model; a missing list comes back as null, not empty.
     */
    public List<String> getExt_image_url() {
        return ext_image_url;
    }

    public RewardVideoLogoSizeModel getLogo_size() {
        return logo_size;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getLanding_page() {
        return landing_page;
    }

    public List<String> getImpression_log_url() {
        return impression_log_url;
    }

    public List<String> getClick_monitor_url() {
        return click_monitor_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public long getVideo_duration() {
        return video_duration;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_pkg() {
        return app_pkg;
    }

    public List<String> getApp_download() {
        return app_download;
    }

    public List<String> getApp_download_cancel() {
        return app_download_cancel;
    }

    public List<String> getApp_download_start() {
        return app_download_start;
    }

    public List<String> getApp_install() {
        return app_install;
    }

    public List<String> getApp_install_start() {
        return app_install_start;
    }

    public List<String> getApp_active() {
        return app_active;
    }

    public List<String> getApp_open() {
        return app_open;
    }

    public String getApp_size() {
        return app_size;
    }

    public RewardVideoAdsPlayTrackerModel getAd_playtracker() {
        return ad_playtracker;
    }

    public List<RewardVideoAdsTrackingModel> getAd_tracking() {
        return ad_tracking;
    }

    public RewardVideoAdsVideoModel getVideo() {
        return video;
    }
}
