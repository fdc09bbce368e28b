package com.letv.shared.util;

/**
 * Keys for common platform features
 */
public final class FeatureKeys {
    /**
     * Label: Eco-system specific
     * Type;  Boolean
     */
    public static final String CUSTOMER_FIRST_SYSTEM = "system.show_ecosystem_contents";

    /**
     * Label: Hide Eco-system switch
     * Type;  Boolean
     */
    public static final String DISABLE_STICKY_SWITCH_COMPONENT = "system.show_ecosystem_switch";

    /**
     * Label: Show signal icon index for single card in status bar
     * Type:  boolean
     */
    public static final String STATUS_BAR_SHOW_SIGNAL_ICON_INDEX_IF_ONE_CARD = "systemui.statusbar_show_signal_index_if_one_card";

    /**
     * Label: Enable LeTV roaming settings
     * Type;  Boolean
     */
    public static final String LETV_ROAMING_SUPPORT = "telephone.letv_roaming_support";

    /**
     * Label: LeTV roaming only for domestic phones
     * Type;  Boolean
     */
    public static final String LETV_ROAMING_ONLY_FOR_DOMESTIC = "telephone.letv_roaming_only_for_domestic";

    /**
     * Label: Enable emergency calling in phone window
     * Type;  Boolean
     */
    public static final String EMERGENCY_CALL_IN_PHONEWINDOW = "phonewindow.emergency_call";

    /**
     * Label: Allow vibrating action without setting calling first.
     * Type:  boolean
     */
    public static final String SUPPORT_VIBRATE_GLOBAL_ENABLED =  "settings.vibrate_global_enabled";

    /**
     * Label: Disable free flow service
     * Type;  Boolean
     */
    public static final String FEATURE_FREEFLOW_DISABLED = "freeflow.service_disabled";

    /**
     * Label: Whether to support fast charge mode
     * Type:  boolean
     */
    public static final String FEATURE_SHOW_FAST_CHARGE_MODE = "settings.fast_charge_mode_support";

    /**
     * Label: Whether to support dolby dap feature
     * Type:  boolean
     */
    public static final String FEATURE_SHOW_DOLBY_DAP = "settings.dolby_dap_enabled";

    /**
     * Label: Set sales area to India for account manager
     * Type:  boolean
     */
    public static final String ACCOUNT_SET_SALES_AREA_INDIA = "account.set_sales_area_india";

    /**
     * Label: Set sales area to Hong Kong for account manager
     * Type:  boolean
     */
    public static final String ACCOUNT_SET_SALES_AREA_HK = "account.set_sales_area_hk";

    /**
     * Label: Whether the device only supports cmcc network.
     * Type:  boolean
     */
    public static final String ONLY_CMCC_NETWORK_TYPE = "setupwizard.is_cmcc_network_type";

    /**
     * Label: Whether to change the cellular tx power.
     * Type:  boolean
     */
    public static final String ENABLE_CELLULAR_TXPOWER_ROLLBACK_X2 = "modem.cellular_txpower_rollback_x2";
    /**
     * Paired with the X2 key above, under the same Javadoc. The two strings differ only in their
     * suffix, so each is set on its own and neither implies the other.
     */
    public static final String ENABLE_CELLULAR_TXPOWER_ROLLBACK_NA = "modem.cellular_txpower_rollback_na";

    /**
     * Label: Whether to move control center volume to left side.
     * Type:  boolean
     */
    public static final String CONTROLCENTER_VOLUME_ON_LEFT_SIDE = "systemui.controlcenter_volume_on_left_side";

    /**
     * Label: Disable device encryption
     * Type:  boolean
     */
    public static final String DEVICE_ENCRYPTION_DISABLED = "settings.device_encryption_unsupported";

    /**
     * Use FreeFlow Service only for Telecom.
     * Type: boolean
     */
    public static final String FREEFLOW_SERVICE_ONLY_FOR_TELECOM = "freeflow_service_only_for_telecom";

    /**
     * Whether the software update option is selected by default.
     * Type: boolean
     */
    public static final String UPDATE_OPTION_SELECTED_BY_DEFAULT = "ota.update_option_not_select_by_default";

    /**
     * Set ultrasound function enabled.
     * Type: boolean
     */
    public static final String ULTRASOUND_FUNCTION_ENABLED = "fingerprint.ultrasound_function_enabled";

    /**
     * Set PackageManagerService.Settings by WorldWide's request.
     * Type: boolean
     */
    public static final String PACKAGEMANAGER_ACCOUNT_SET_SALES_AREA_WW = "account_set_sales_area_ww";

    /**
     * grant runtime permission by default.
     * Type: boolean
     */
    public static final String PACKAGEMANAGER_GRANT_RUNTIME_PERMISSION_BY_DEFAULT = "packagemanager_grant_runtime_permission_by_default";

    /**
     * user agreement.
     * Type: boolean
     */
    public static final String USER_AGREEMENT_FOR_C1 = "setupwizard.user_agreement_for_c1";

    /**
     * user living detection.
     * Type: boolean
     */
    public static final String LIVING_DETECTION_ENABLED = "fingerprint.living_detection_enabled";

    /**
     * User enables the net to displayed two network types.
     * Type: boolean
     */
    public static final String MODEM_SIGNALSTRENGTH_DISPLAY_CARRIER_X2S2 = "modem.signalstrength_display_carrier_x2s2";

    /**
     * Counterpart of the X2S2 key above, sharing its Javadoc and boolean type. Only the suffix
     * separates the two strings, and each can be set independently.
     */
    public static final String MODEM_SIGNALSTRENGTH_DISPLAY_CARRIER_NA = "modem.signalstrength_display_carrier_na";

    /**
     * User restore telephone network manual selection.
     * Type: boolean
     */
    public static final String TELEPHONE_RESTORE_NW_MANUAL_SELECTION = "telephone.restore_nw_manualselection";

    /**
     * Display 4GPLUS icon for LTE network in statusbar.
     * Type: boolean
     */
    public static final String STATUS_BAR_SHOW_4GPLUS_FOR_LTE = "systemui.statusbar_show_4GPLUS_for_LTE";

    /**
     * share
     * Type: boolean
     */
    public static final String SHOW_X7_LOGO = "share.show_x7_logo";
    /**
     * Each logo has its own key, so several can be true at once; nothing in these constants picks
     * one over another. The share.show_*_logo form is also used in S1Features, X2Features and
     * X6Features. The X1, MAX, MAX PLUS and X3 logos sit under share.pro., share.max. and
     * share.x3., so a search by prefix has to cover all four forms.
     */
    public static final String SHOW_X7PLUS_LOGO = "share.show_x7plus_logo";
    public static final String SHOW_ZL1_LOGO = "share.show_zl1_logo";

    /**
     * mediaplayer
     * Type: boolean
     */
    public static final String MEDIAPLAYER_NOT_SUPPORT_DTS_DOLBY = "mediaplayer_not_support_dts_dolby";

    /**
     * NFC
     * Type: boolean
     */
    public static final String LEUI_FEATURE_NFC_BEAM = "leui_feature_nfc_beam";

    /**
     * Connect to server.
     * Type: boolean
     */
    public static final String ACCOUNT_CONNECT_SERVER_FOR_C1 = "account.connect_server_for_c1";

    /**
     * Fingerprint navigation function
     * Type: boolean
     */
    public static final String FINGERPRINT_NAVIGATION_FUNCTION_ENABLED = "fingerprint.navigation_function_enabled";

    /**
     * Appops.
     * Type: boolean
     */
    public static final String APPOPS_CN = "appops_cn";

    /**
     * Single SIM.
     * Type: boolean
     */
    public static final String SETTINGS_SINGLE_SIMCARD_ZL1 = "settings.single_simcard_zl1";
    /**
     * Single-SIM flag split by device suffix, like the txpower and signal-strength pairs. ZL1 and
     * NA are separate strings, and nothing here stops both from being true.
     */
    public static final String SETTINGS_SINGLE_SIMCARD_NA = "settings.single_simcard_na";

    /**
     * Platform.
     * Type: boolean
     */
    public static final String PLATFORM_IS_QCOM = "common.platform_is_qcom";
    /**
     * QCOM and MTK are two independent booleans. The keys alone do not stop both, or neither, from
     * being set, so a branch on one cannot take the other as false.
     */
    public static final String PLATFORM_IS_MTK = "common.platform_is_mtk";

    /**
     * Support double cameras.
     * Type: boolean
     */
    public static final String SUPPORT_DOUBLE_CAMERAS = "common.support_double_cameras";

    /**
     * Disable csim.
     * Type: boolean
     */
    public static final String DISABLE_CSIM = "telephony.disable_csim";

    /**
     * Remove volte.
     * Type: boolean
     */
    public static final String REMOVE_VOLTE = "telephony.remove_volte";

    /**
     * Oversea keys.
     */
    public static final String KEY_YELLOW_PAGE = "phone.yellow_page_query";
    /**
     * From KEY_YELLOW_PAGE above down to DISABLE_WALLPAPER_SHAKE, every key repeats with the
     * identical name and string in MiscFeatures, OverseaBaseFeatures and OverseaExtraFeatures. The
     * copies are separate literals, so changing a value here alone leaves groups that name one
     * flag pointing at different strings.
     */
    public static final String KEY_GALLERY2_OVERSEA_DISABLE_BAIDU_MAP = "gallery2.oversea_disable_baidu_map";
    public static final String KEY_GALLERY2_OVERSEA_DISABLE_PHOTO_SYNC = "gallery2.oversea_disable_photo_sync";
    /**
     * The separator before disable is a dot here but an underscore in the two keys above. The
     * whole string is the key, so it must be copied exactly.
     */
    public static final String KEY_GALLERY2_OVERSEA_DISABLE_FREE_FLOW = "gallery2.oversea.disable_free_flow";
    /**
     * Same string in all three oversea groups. KEY_YELLOW_PAGE above is a different key,
     * phone.yellow_page_query, which CtaFeatures also declares as PHONE_YELLOW_PAGE_QUERY.
     */
    public static final String INDEX_YELLOW_PAGE_TAB = "yellowpage_tab";
    public static final String REMOVE_SUBSCRIPTION = "calendar.hide_subscribe_button";
    /**
     * The value is the general setupwizard.oversea string. This constant and every other reader of
     * that string therefore share one flag.
     */
    public static final String HIDE_SIMLOCK_UNLOCK_OPTION = "setupwizard.oversea";
    public static final String PACKAGE_MANAGER_OVERSEA = "packagemanager.oversea";
    public static final String VOICE_ASSISTANT_OVERSEA = "voiceassistant.oversea";
    public static final String KEY_LAUNCHER3_OVERSEA = "launcher3.oversea";
    /**
     * Bare key with no dotted component prefix, like APPOPS_CN above. The string is appops_aboard
     * exactly.
     */
    public static final String APPOPS_ABOROAD = "appops_aboard";
    public static final String SETTINGS_OVERSEA = "settings.oversea";
    /**
     * A distinct string from settings.oversea above; nothing here ties the two together.
     */
    public static final String SETTINGS_WIFI_OVERSEA = "settings.wifi.oversea";
    public static final String SHOW_MORE_IMEI_SETTINGS = "settings.show_more_imei_settings";
    /**
     * ACCOUNT_INFO and ACCOUNT are bare words. The value of ACCOUNT is also the first segment of
     * account.set_sales_area_india and the other account. keys, so a text search for it returns
     * those as well.
     */
    public static final String ACCOUNT_INFO = "accountinfo";
    public static final String ACCOUNT = "account";
    public static final String CONTACTS_OVERSEA_VERSION = "contacts.oversea_version";
    public static final String RINGTONE_MANAGER_NO_NATIONALSONG = "ringtone_no_nationalsong";
    public static final String ACCOUNTUI_FEATURE_ABROAD = "account_abroad_feature";
    public static final String FEATURE_BROWSER_OVERSEA = "browser.oversea";
    public static final String MESSAGE_ALLOW_OVERSEA = "mms.allow_overseas_message";
    /**
     * Shares the ota. prefix with UPDATE_OPTION_SELECTED_BY_DEFAULT and
     * SystemFeatures.UPDATE_OTA_FROM_DOMESTIC. The three are independent strings, so nothing here
     * keeps the UK and domestic update flags from both being set.
     */
    public static final String ENABLE_UK_OTA_INFO = "ota.oversea_uk";
    public static final String MUSIC_BLOCK_ONLINE_MUSIC = "music.block_online_music";
    public static final String LETVCLOUD_FEATURE_ABROAD = "letvcloud_abroad_feature";
    /**
     * Written without underscores. SHOW_MORE_IMEI_SETTINGS above and
     * TELEPHONY_SHOW_ONE_IMEI_FOR_DEVICE in MiscFeatures are separate keys, so each IMEI-related
     * flag is set on its own.
     */
    public static final String DIALER_SHOW_TWO_IMEI = "dialer.showtwoimei";
    public static final String EMAIL_OVERSEA_MAIL_HINT = "email.oversea.mail_hint";
    public static final String DESKCLOCK_ABROAD_CONTROL_FLAG = "deskclock_hide_flag";
    public static final String DESKCLOCK_IS_NOT_DISPLAY_STAR = "deskclock_not_show_star_ringtone";
    /**
     * Stored under gallery2.oversea_enable_google_map. Search readers by that string, since the
     * wording of the constant name does not appear in it.
     */
    public static final String GLOBLE_GALLERY2_NOTENABLEGOOGLEMAP = "gallery2.oversea_enable_google_map";
    public static final String FEATURE_SHARED_WIDGET_OVERSEA_LIBS = "shared.widget.reference_to_oversea_libs";
    public static final String FEATURE_IS_ABROAD_FILEMANAGER = "filemanager.oversea";
    /**
     * Stored under providers.settings.oversea. The string contains no logcollector part, so search
     * by value, not by name, to find its readers.
     */
    public static final String FEATURE_HIDE_LOGCOLLECTOR_PROVIDER = "providers.settings.oversea";
    public static final String FEATURE_CALENDAR_NOT_SYNC_SUBCRIBE_DATA = "calendar.not_sync_subscribe_data";
    public static final String FEATURE_CALENDAR_UNDISPLAY_LELICENCE_TIP = "calendar.undisplay_lelicence";
    public static final String VOLUMEPANEL_WITH_ZEN = "volumepanel_with_zen";
    public static final String MISC_PACKAGE_INSTALLER_OVERSEA = "packageinstaller.oversea";
    /**
     * Stored under mms.click_recipient_to_delete. Search by that value to find readers, since the
     * constant name uses other words.
     */
    public static final String FEATURE_MESSAGE_CLICK_EMERGENCY_CONTACTS_TO_DELETE = "mms.click_recipient_to_delete";
    public static final String OVERSEA_OBTAIN_DOMAIN_DYNAMICALLY = "domain.oversea_obtain_domain_dynamically";
    /**
     * The MiscFeatures copy documents this key as text input, so its value is a string, not a
     * boolean like most keys in this block. Its prefix is the package-style com.stv.stvpush.
     * rather than a component name.
     */
    public static final String OVERSEA_GET_URL = "com.stv.stvpush.overseas_get_url";
    public static final String HIDE_NATIONAL_FLAG = "calendar.hide_national_flag";
    /**
     * Last key of the oversea block. OverseaBaseFeatures holds exactly the keys of this block, so
     * a key added here without it leaves the two lists unequal.
     */
    public static final String DISABLE_WALLPAPER_SHAKE = "systemui.keyguard_disable_wallpaper_shake";

    /**
     * MTK platform keys.
     */
    public static final String BLUESCREEN_WORKAROUND = "com.letv.leui.deskclock.support_power_off_alarm_mtk";
    /**
     * Together with BLUESCREEN_WORKAROUND above, these keys repeat unchanged in S1Features and
     * X3Features. The alarm key ends in _mtk; ColorModeFeatures.KEY_ADD_BLUESCREEN_WORKAROUND is
     * the separate string ending in _qc.
     */
    public static final String GALLERY2_MOVIE_SLOW_MOTION = "gallery2.movie_slow_motion";
    public static final String DATAUSAGE_DATA_RESTRICT_BACKGROUND = "datausage.data_restrict_background";
    public static final String LETVBOOTSERVICE_DOWNLOAD_NORMAL_RESOLUTION_VIDEO = "letvbootservice.download_normal_resolution_video";

    /**
     * Operator keys.
     */
    public static final String STATUS_BAR_SHOW_DATATYPE_WHEN_DISCON = "systemui.statusbar_show_datatype_when_discon";
    /**
     * Same string in CtFeatures, CuFeatures and CmccFeatures. All four constants name one flag, so
     * turning it on for one operator turns it on wherever that string is read.
     */
    public static final String STATUS_BAR_IS_SHOW_HEADSET = "systemui.statusbar_is_show_headset";
    /**
     * Also shared with CtFeatures, CuFeatures and CmccFeatures.
     * CtFeatures.STATUS_BAR_DOUBLE_SIGNAL, systemui.statusbar_show_dual_signal, is a different key
     * despite its similar label.
     */
    public static final String STATUS_BAR_SHOW_BOTH_SIM_STATE = "systemui.statusbar_show_both_sim_state";
    /**
     * Also declared in CtFeatures and WholeNetcomFeatures. CtFeatures.CT_APN_SYSTEMUI is a
     * separate key, systemui.app.ct.apn, documented as a string, while CT_APN is documented as
     * boolean.
     */
    public static final String CT_APN = "telephony.ct.apn";
    /**
     * This key and DIALER_MMI_CT_SUB_INFO below repeat in CtFeatures and WholeNetcomFeatures with
     * identical strings.
     */
    public static final String MESSAGE_HAS_CANCEL_DOWNLOAD_MMS = "mms.has_cancel_download_mms";
    public static final String DIALER_MMI_CT_SUB_INFO = "dialer.mmi_ct_subinfo";
    /**
     * CtFeatures documents this key as a String, so its value is text, unlike the boolean flags
     * around it. WholeNetcomFeatures repeats it.
     */
    public static final String SETTINGS_HARDWEAR_VERSION = "settings.hardwear.version";

    /**
     * Distinct from hardware.support_fingerprint, which MaxFeatures and X3Features declare as
     * SHOW_FINGERPRINT. The two fingerprint keys are set independently and may disagree.
     */
    public static final String SETUPWIZARD_DO_NOT_SUPPORT_FINGERPRINT = "setupwizard.do_not_support_fingerprint";
    public static final String RECORDER_DISPLAY_RECORD_MODE = "recorder.display_record_mode";
    public static final String LAUNCHER3_DISABLE_LIVE_APP = "launcher3.disable_live_app";
    /**
     * Not the same key as CmccFeatures.WIFI_CONTROL_FOR_CMCC, whose string is
     * wifi_show_cmcc_access_point_and_connect_type. The near-identical constant names refer to two
     * separate flags.
     */
    public static final String FEATURE_WIFI_CONTROL_FOR_CMCC = "wifi.control_for_cmcc";
    public static final String SECURITY_DISABLE_RUNTIME_PERMISSION = "security.disable_runtime_permission";

    /**
     * Holds system-wide keys. Unlike the operator groups, it declares no marker key of its own,
     * and its strings share no common prefix.
     */
    public static final class SystemFeatures {
        /**
         * Label: whether the super search bubble is enabled.
         * Type:  boolean
         */
        public static final String SUPER_SEARCH_BUBBLE_ENABLE = "systemui.supersearch_bubble_enable";

        /**
         * Label: whether enable long press virtual key function.
         * Type: boolean
         */
        public static final String CONFIG_LONG_PRESS_VIRTUAL_KEY_FUNC_SUPPORT = "long_press_virtual_key_func_support";

        /**
         * Uses the controlcenter. prefix, while the top-level CONTROLCENTER_VOLUME_ON_LEFT_SIDE
         * sits under systemui.controlcenter_. A search by prefix needs both forms.
         */
        public static final String CONTROLCENTER_SHOW_ZENMOD = "controlcenter.show_zenmod";

        /**
         * The three zen-mode notification keys are separate strings, each toggled on its own.
         * Their prefix is notification. in the singular, although the constant names say
         * NOTIFICATIONS.
         */
        public static final String NOTIFICATIONS_DISABLE_TURN_ON_SCREEN_FOR_ZENMOD = "notification.disable_turn_on_screen_for_zenmod";

        public static final String NOTIFICATIONS_DISABLE_HEADSUP_FOR_ZENMOD = "notification.disable_headsup_for_zenmod";

        public static final String NOTIFICATIONS_DISABLE_TICKER_FOR_ZENMOD = "notification.disable_ticker_for_zenmod";

        public static final String SETTINGS_LOCALES_ORDER_BY_CHINA= "settings.locales_order_by_china";

        public static final String EMAIL_SHOW_LOGIN_IN_FAILED_HINT= "email.show_login_in_failed_hint";

        public static final String LESHARE_ENABLE_SHARE_BY_SHARESDK= "leshare.enable_share_by_sharesdk";

        /**
         * The value ends in disable while the constant ends in DISABLED. Copy the string exactly
         * when reading it elsewhere.
         */
        public static final String SYSTEM_SERVER_ANDROID_SECURITY_CTS_DISABLED = "systemserver.android_security_cts_disable";

        /**
         * No type is given for this key. Check how its readers parse it before assuming it holds a
         * boolean.
         */
        public static final String BUGPOST_BOX_CHINA_SERVER_ADDRESS = "bugpostbox.china_server_address";

        public static final String NOTE_DISPLAY_STATIONERY_FUNCTION = "note.display_stationery_function";

        /**
         * Shares the common. prefix with PLATFORM_IS_QCOM, PLATFORM_IS_MTK and
         * SUPPORT_DOUBLE_CAMERAS at the top level.
         */
        public static final String FEATURE_COMMON_SHOW_LICENSE_DIALOG = "common.show_license_dialog";

        public static final String FEATURE_THEMESETTINGS_THEMESTORE_AVAILABLE = "themesettings.themestore_available";

        public static final String UPDATE_OTA_FROM_DOMESTIC = "ota.update_from_domestic";

        public static final String LETVWALLET_JUMP_TO_LETVSTORE = "letvwallet.jump_to_letvstore";
    }

    /**
     * CT Customization. Start with com.letv.leui.ct
     */
    public static final class CtFeatures {
        /**
         * Only this marker begins with com.letv.leui.ct; the other keys in the class are component
         * strings, several of them shared with the top level and the CU, CMCC and whole-netcom
         * groups. This string is also a prefix of com.letv.leui.cta, so a startsWith test on it
         * matches the CTA marker too.
         */
        public static final String CT_CUSTOMIZATION = "com.letv.leui.ct";

        /**
         * Label: whether to display connected headset info in the statusbar
         * Type:  boolean
         */
        public static final String STATUS_BAR_IS_SHOW_HEADSET = "systemui.statusbar_is_show_headset";

        /**
         * Label: whether to display both sims info in the statusbar
         * Type:  boolean
         */
        public static final String STATUS_BAR_SHOW_BOTH_SIM_STATE = "systemui.statusbar_show_both_sim_state";

        /**
         * Label: ct network type
         * Type:  string
         */
        public static final String CT_NETWORK_TYPE = "telephony.ct.network_type";

        /**
         * Label: whether enable sim lock for ct shipping
         * Type:  boolean
         */
        public static final String CT_SIM_LOCK = "telephony.ct.sim_lock";

        /**
         * Label: whether enable auto switch 3G/4G CAP
         * Type:  boolean
         */
        public static final String CT_AUTO_SWITCH_3G_4G_CAP = "telephony.ct.auto_switch_3G4GCAP";

        /**
         * Label: Whether support alert dialog and toast for roaming.
         * Type:  boolean
         */
        public static final String ROAM_ALERT = "roam.alert";

        /**
         * Label: Whether remove roaming preference.
         * Type:  boolean
         */
        public static final String ROAM_PREFERENCE_REMOVE = "roam_preference_remove";

        /**
         * Label: show mobile 4g setting in main settings.
         * Type:  boolean
         */
        public static final String SETTINGS_SHOW_MOBILE_4G_IN_MAIN = "settings.show_mobile_4g_in_main";

        /**
         * Label: show mobile data setting in main settings.
         * Type:  boolean
         */
        public static final String SETTINGS_SHOW_MOBILE_DATE_IN_MAIN = "settings.show_mobile_date_in_main";

        /**
         * Label: customed apn of ct network.
         * Type:  boolean
         */
        public static final String CT_APN = "telephony.ct.apn";

        /**
         * Whether the downloading uri switches to determine the mailbox account 189 the existence of and show 189 mailbox account guidance icon at the first entering.
         * type: boolean
         */
        public static final String EMAIL_CT_MAIL_189_HINT_FIRST = "email.ct.mail_189_hint_first";

        /**
         * Label: Whether to display 189 mailbox account dialog.
         * Type:  boolean
         */
        public static final String EMAIL_CT_MAIL_189_NOTIFICATION_STATUS_BAR_ICON = "email.ct.mail_189_notification_status_bar_icon";

        /**
         * Label: Whether to display double sim info in the statusbar
         * Type:  boolean
         */
        public static final String STATUS_BAR_DOUBLE_SIGNAL = "systemui.statusbar_show_dual_signal";

        /**
         * Label: show ct roaming settings in main.
         * Type:  boolean
         */
        public static final String SETTINGS_SHOW_ROAMING_IN_MAIN = "settings.show_roaming_settings_in_main";

        /**
         * Label: CT version.
         * Type: string
         */
        public static final String CT_VERSION = "telephony.ct_version";

        /**
         * Label: Get the SRLTE status.
         * Type: boolean
         */
        public static final String CT_IS_SRLTE = "systemui.statusbar_is_srlte";

        /**
         * Label: customed apn of ct network for systemui.
         * Type:  string
         */
        public static final String CT_APN_SYSTEMUI = "systemui.app.ct.apn";

        /**
         * Label: Hide the suffix in the rainbow back of time just by a network operator.
         * Type:  boolean
         */
        public static final String STATUS_BAR_NOT_SHOW_OPERATOR_SUFFIX = "systemui.statusbar_not_show_operator_suffix";

        /**
         * Label: whether to support cancel action when downloading mms.
         * Type:  boolean
         */
        public static final String MESSAGE_HAS_CANCEL_DOWNLOAD_MMS = "mms.has_cancel_download_mms";

        /**
         * Label: Whether to send ct long sms after compression.
         * Type:  boolean
         */
        public static final String MESSAGES_IS_CT_LONG_SMS = "mms.is_ct_Long_sms";

        /**
         * Label: ct request that dialer should show sub_info as "+sub_info.toString()+"+"'s format with dialer mmi.
         * Type:  boolean.
         */
        public static final String DIALER_MMI_CT_SUB_INFO = "dialer.mmi_ct_subinfo";

        /**
         * Label: Meid information is filled in from the first machine code by default.
         * Type:  boolean.
         */
        public static final String TELEPHONE_USE_IMEI1_FOR_MEID = "telephony.use_imei1_for_meid";

        /**
         * Label: ct hardwear version
         * Type; String
         */
        public static final String SETTINGS_HARDWEAR_VERSION = "settings.hardwear.version";
    }

    /**
     * CTA Customization. Start with com.letv.leui.cta
     */
    public static final class CtaFeatures {
        /**
         * Only the marker carries com.letv.leui.cta. PHONE_YELLOW_PAGE_QUERY below has the same
         * string as KEY_YELLOW_PAGE in the oversea groups, so the CTA and oversea setups drive one
         * flag.
         */
        public static final String CTA_CUSTOMIZATION = "com.letv.leui.cta";
        /**
         * Label: singe line information in lephone dialog,configure information.
         * Type:  boolean
         */
        public static final String SAFE_SHOW_PHONE_AND_SMS_PERMISSION_DETAIL = "safe_show_phone_and_sms_permisson_detail";

        /**
         * Label: Step by CTA test and debug special leui_version properties.
         * Type:  boolean
         */
        public static final String SETTINGS_SPECIAL_LEUI_VERSION_FOR_CTA = "settings.special_leui_version_for_cta";

        /**
         * Label: Don't use DUT yellow pages to inquire phone numbers geography.
         * Type: boolean.
         */
        public static final String PHONE_YELLOW_PAGE_QUERY = "phone.yellow_page_query";

        /**
         * Label: sigh in lecloud show in the first set.
         * Type: boolean.
         */
        public static final String LECLOUD_SYNC_CHOICE = "lecloud.sync_choice";

        /**
         * Label: telehpony add plmn list for cta.
         * Type: add plmn.
         */
        public static final String TELEPHONY_ADD_PLMN_LIST = "telephony.add_plmn_list";
    }

    /**
     * CU Customization. Start with com.letv.leui.cu
     */
    public static final class CuFeatures {
        /**
         * Only the marker carries com.letv.leui.cu. The data-type, headset and both-SIM keys in
         * this class are the same strings as at the top level and in the CT and CMCC groups.
         */
        public static final String CU_CUSTOMIZATION = "com.letv.leui.cu";
        /**
         * Label: whether to display G icon for EDGE network in the statusbar.
         * Type:  boolean
         */
        public static final String STATUS_BAR_SHOW_G_FOR_EDGE = "systemui.statusbar_show_G_for_EDGE";

        /**
         * Label: whether to display 4GLTE icon for LTE network in the statusbar.
         * Type:  boolean
         */
        public static final String STATUS_BAR_SHOW_4GLTE_FOR_LTE = "systemui.statusbar_show_4GLTE_for_LTE";

        /**
         * Label: whether to display notification when disabled networks are connected
         * Type:  boolean
         */
        public static final String STATUS_BAR_SHOW_DATATYPE_WHEN_DISCON = "systemui.statusbar_show_datatype_when_discon";

        /**
         * Label: whether to display emergency button in the keyguard.
         * Type:  boolean
         */
        public static final String KEYGUARD_EMERGENCY_BUTTON = "keyguard.emergency_button";

        /**
         * Label: whether to display connected headset info in the statusbar
         * Type:  boolean
         */
        public static final String STATUS_BAR_IS_SHOW_HEADSET = "systemui.statusbar_is_show_headset";

        /**
         * Label: add sign for display phone card name.
         * Type:  boolean.
         */
        public static final String SETTINGS_TEMP_SHOW_PHONE_NAME = "settings.temp_show_phone_name";

        /**
         *Label: Whether to display double sim info in the statusbar.
         *Type:  boolean.
         */
        public static final String STATUS_BAR_SHOW_BOTH_SIM_STATE = "systemui.statusbar_show_both_sim_state";

        /**
         * Label: Once loaded, the STK application cannot uninstall.
         * type: boolean
         */
        public static final String STK_DO_NOT_ALLOW_UNINSTALL_APP = "stk.donot_allow_uninstall_app";

        /**
         * Label: Whether to display 3G or HD audio settings under the phone with 4G card.
         * Type:  boolean
         */
        public static final String STATUS_BAR_3G_HD_AUDIO = "systemui.statusbar_3g_hd_audio";

        /**
         * Label: Whether support save phone number in ICCID and lock in 46001 forbidden 2G/3G information.
         * Type:  boolean.
         */
        public static final String TELEPHONY_CU_FORBIDDEN_PLMN = "telephony.cu_forbidden_plmn";
    }

    /**
     * CMCC Customization. Start with com.letv.leui.cmcc
     */
    public static final class CmccFeatures {
        /**
         * Only the marker carries com.letv.leui.cmcc. WIFI_CONTROL_FOR_CMCC here is not the
         * top-level FEATURE_WIFI_CONTROL_FOR_CMCC key; the two strings differ.
         */
        public static final String CMCC_CUSTOMIZATION = "com.letv.leui.cmcc";
        /**
         * Label: Prompt manager downloading to complete the application.
         * type: boolean
         */
        public static final String DOWNLOAD_MANAGER_TOAST_WHEN_COMPLETE = "download_manager_toast_when_complete";

        /**
         * Label: Whether the taskbar always disconnect 4G / 3G network.
         * Type: boolean.
         */
        public static final String STATUS_BAR_SHOW_DATATYPE_WHEN_DISCON = "systemui.statusbar_show_datatype_when_discon";

        /**
         * Label: the extended feature of displaying the CMCC accessor name and connect type.
         * Type: boolean.
         */
        public static final String WIFI_CONTROL_FOR_CMCC = "wifi_show_cmcc_access_point_and_connect_type";

        /**
         * Label: Display the card name should be showed in call log details for CMCC.
         * Type: boolean.
         */
        public static final String DIALER_CALL_LOG_DETAIL = "dialer_call_log_detail";

        /**
         * Label: Enable message title.
         * Type: boolean.
         */
        public static final String MESSAGE_HAS_MESSAGE_SUBJECT = "mms.has_message_subject";

        /**
         * Label: Forward message with former number.
         * Type: boolean.
         */
        public static final String MESSAGE_FORWARD_MESSAGE_WITH_FORMER_NUMBER = "mms.forward_message_with_former_number";

        /**
         * Label: Control message switching between horizontal and vertical screen.
         * Type: boolean.
         */
        public static final String MESSAGES_SWITCH_HORIZONTAL_VERTICAL_SCREEN = "mms.switch_horizontal_vertical_screen";

        /**
         * Label: Whether to add the previous next button.
         * Type: boolean.
         */
        public static final String MEDIA_ADD_PREV_NEXT_BUTTONS = "media.add_prev_next_buttons";

        /**
         * Label: Whether to show hide media info.
         * Type: boolean.
         */
        public static final String MEDIA_SHOW_MEDIA_INFO = "media.show_media_info";

        /**
         * Label: Write CMCC free traffic service application in TALKBACK sign.
         * Type: boolean.
         */
        public static final String SETUPWIZARD_FREE_TRAFFIC_SERVICE = "setupwizard.free_traffic_service";

        /**
         * Label: Whether to display 3G icon for HSPA network in the statusbar.
         * Type: boolean.
         */
        public static final String STATUS_BAR_SHOW_3G_FOR_HSPA = "systemui.statusbar_show_3G_for_HSPA";

        /**
         * Label: Notification manager shows the download path in the notification bar for successed download in CMCC.
         * Type: boolean.
         */
        public static final String DOWNLOAD_MANAGER_SHOW_PATH_IN_NOTIFICATION_WHEN_SUCCESS = "download_manager_show_path_in_notification_when_success";

        /**
         * Label: setupwizard default ime flyime for cmcc.
         * Type: boolean.
         */
        public static final String CCMC_DEFAULT_IME_FLYIME = "setupwizard.ccmc_default_ime_flyime";

        /**
         * Label: Subscript 139 link symbol for email contacts list.
         * Type: boolean.
         */
        public static final String EMAIL_ADD_139_COM = "email.add_139_com";

        /**
         * Label: Whether display connected headset info in the statusbar.
         * Type: boolean.
         */
        public static final String STATUS_BAR_IS_SHOW_HEADSET = "systemui.statusbar_is_show_headset";

        /**
         * Label: Whether to play audio on shutdown.
         * Type: boolean.
         */
        public static final String SHUTDOWN_PLAY_AUDIO = "shutdown.play_audio";

        /**
         * Label: Whether medias can fast boot or sleep.
         * Type: boolean.
         */
        public static final String QUICKBOOT_SUPPORT = "settings.quickboot_support";

        /**
         * Label: Whether mms select the location of storage or not.
         * Type: boolean.
         */
        public static final String MESSAGE_ALLOW_SELECT_SMS_SAVE_LOCATION = "mms.allow_select_sms_save_location";

        /**
         * Label: Dialer calllog displays sim cariier icon.
         * Type: boolean.
         */
        public static final String DIALER_CALL_LOG_SIM_ICON = "dialer_call_log_sim_icon";

        /**
         * Label: Whether to display both sim info in the statusbar.
         * Type: boolean.
         */
        public static final String STATUS_BAR_SHOW_BOTH_SIM_STATE = "systemui.statusbar_show_both_sim_state";

        /**
         * Label: CMCC BatterySaver.
         * Type: boolean.
         */
        public static final String BATTERY_SAVER_CMCC = "settings.battery_saver_cmcc";

        /**
         * Label: CMCC not support performKeyAction of ANSWER,ANSWER could not be api interface for end call.
         * Type: boolean.
         */
        public static final String TELECOM_SHOW_ENDCALL_TOAST = "server.telecom.show_endcall_toast";

        /**
         * Label: MMS open the picture.
         * Type: filter media file.
         */
        public static final String MMS_FILTER_MEDIA_FILE = "mms.filter_media_file";

        /**
         * Label: Cmcc network type.
         * Type: telephonedb without an extract from the cmcc network type.
         */
        public static final String TELEPHONY_CMCC_NETWORK_TYPE = "telephony.cmcc.network_type";

        /**
         * Label: Auto change data subscription for cmcc.
         * Type: boolean.
         */
        public static final String TELEPHONY_CMCC_AUTO_CHANGE_DDS = "telephony.cmcc.auto_change_dds";

        /**
         * Label: Allow the mailbox to manually modify the send time when sending email.
         * Type: boolean.
         */
        public static final String MMS_ALLOW_ADJUST_MESSAGE = "mms.allow_adjust_message";
    }

    /**
     * OS Customization
     */
    public static final class MiscFeatures {
        /**
         * MiscFeatures repeats the OverseaBaseFeatures keys and adds four at the end: one IMEI
         * key, two status-bar icon keys and one network-type key. KEY_YELLOW_PAGE has the same
         * string as CtaFeatures.PHONE_YELLOW_PAGE_QUERY.
         */
        public static final String KEY_YELLOW_PAGE     = "phone.yellow_page_query";
        /**
         * Label: Disabled the baidu map for oversea os.
         * Type:  boolean
         */
        public static final String KEY_GALLERY2_OVERSEA_DISABLE_BAIDU_MAP  = "gallery2.oversea_disable_baidu_map";
        /**
         * Label: Disabled the baidu photo sync for oversea os.
         * Type:  boolean
         */
        public static final String KEY_GALLERY2_OVERSEA_DISABLE_PHOTO_SYNC  = "gallery2.oversea_disable_photo_sync";
        /**
         * Label: Disabled the umeng free flow for oversea os.
         * Type:  boolean
         */
        public static final String KEY_GALLERY2_OVERSEA_DISABLE_FREE_FLOW  = "gallery2.oversea.disable_free_flow";
        /**
         * Label: Whether support yellow page.
         * Type:  boolean
         */
        public static final String INDEX_YELLOW_PAGE_TAB = "yellowpage_tab";
        /**
         * Label: Remove the subscription function.
         * Type:  boolean
         */
        public static final String REMOVE_SUBSCRIPTION = "calendar.hide_subscribe_button";
        /**
         * Label: Hide the Simlock unlock option.
         * Type:  boolean
         */
        public static final String HIDE_SIMLOCK_UNLOCK_OPTION = "setupwizard.oversea";
        /**
         * Label: Allow disabling uninstalling system applications.
         * Type:  boolean
         */
        public static final String PACKAGE_MANAGER_OVERSEA = "packagemanager.oversea";
        /**
         * Label: Display oversea features of voice assistant.
         * Type:  boolean
         */
        public static final String VOICE_ASSISTANT_OVERSEA = "voiceassistant.oversea";
        /**
         * Label: Replace homekey from voice assistant to google now by default.
         * Type:  boolean
         */
        public static final String KEY_LAUNCHER3_OVERSEA = "launcher3.oversea";
        /**
         * Label: Abroad hide cloud alert.
         * Type:  boolean
         */
        public static final String APPOPS_ABOROAD = "appops_aboard";
        /**
         * Label: Oversea settings.
         * Type:  boolean.
         */
        public static final String SETTINGS_OVERSEA = "settings.oversea";
        /**
         * A distinct string from settings.oversea above; nothing here ties the two together.
         */
        public static final String SETTINGS_WIFI_OVERSEA = "settings.wifi.oversea";
        /**
         * Label: Whether to display more IMEI settings.
         * Type: boolean.
         */
        public static final String SHOW_MORE_IMEI_SETTINGS = "settings.show_more_imei_settings";
        /**
         * Bare words with no component prefix, repeated unchanged at the top level and in every
         * oversea group.
         */
        public static final String ACCOUNT_INFO = "accountinfo";
        public static final String ACCOUNT = "account";
        /**
         * Label: Upgrade messages from the server domain name information acquired automatically.
         * Type:  boolean
         */
        public static final String OVERSEA_OBTAIN_DOMAIN_DYNAMICALLY = "domain.oversea_obtain_domain_dynamically";
        /**
         * Label: Overseas currently controls access to the server address.
         * Type: text input
         */
        public static final String OVERSEA_GET_URL = "com.stv.stvpush.overseas_get_url";
        /**
         * Label: Whether to hide calendar national holiday reminder function.
         * Type:  boolean
         */
        public static final String HIDE_NATIONAL_FLAG = "calendar.hide_national_flag";
        /**
         * Label: Whether to hide key guard wallpaper jitter function.
         * Type:  boolean
         */
        public static final String DISABLE_WALLPAPER_SHAKE = "systemui.keyguard_disable_wallpaper_shake";
        /**
         * Label: Oversea version of contacts.
         * Type:  boolean.
         */
        public static final String CONTACTS_OVERSEA_VERSION = "contacts.oversea_version";
        /**
         * Label: Remove the built-in national alarm songs in ringtone manager settings.
         * Type: boolean.
         */
        public static final String RINGTONE_MANAGER_NO_NATIONALSONG = "ringtone_no_nationalsong";
        /**
         * Label: this feature is designed to hide login information in account info page.
         * Type: boolean.
         */
        public static final String ACCOUNTUI_FEATURE_ABROAD = "account_abroad_feature";
        /**
         * Label: browser.
         * Type: The overseas and external edition of browser removes personal configuration information operation interface.
         */
        public static final String FEATURE_BROWSER_OVERSEA = "browser.oversea";
        /**
         * Label: message.
         * Type: whether support message appear garbled filtration.
         */
        public static final String MESSAGE_ALLOW_OVERSEA = "mms.allow_overseas_message";
        /**
         * Label: OTA address switch to UK first.
         * Type: whether use UK first OTA address after boot up.
         */
        public static final String ENABLE_UK_OTA_INFO = "ota.oversea_uk";
        /**
         * Label: Overseas block online music.
         * Type: whether block online music.
         */
        public static final String MUSIC_BLOCK_ONLINE_MUSIC = "music.block_online_music";
        /**
         * Label: Letv cloud abroad feature.
         * Type: boolean.
         */
        public static final String LETVCLOUD_FEATURE_ABROAD = "letvcloud_abroad_feature";
        /**
         * Label: whether to show both imei number.
         * Type:  boolean
         */
        public static final String DIALER_SHOW_TWO_IMEI = "dialer.showtwoimei";
        /**
         * Label: email.
         * Type: boolean.
         */
        public static final String EMAIL_OVERSEA_MAIL_HINT = "email.oversea.mail_hint";
        /**
         * Label: whether to hide deskclock flag for abroad.
         * Type:  boolean
         */
        public static final String DESKCLOCK_ABROAD_CONTROL_FLAG = "deskclock_hide_flag";
        /**
         * Label: deskclock if not display star.
         * Type: boolean
         */
        public static final String DESKCLOCK_IS_NOT_DISPLAY_STAR = "deskclock_not_show_star_ringtone";
        /**
         * Label: Globle gallery2 enable google map.
         * Type: boolean
         */
        public static final String GLOBLE_GALLERY2_NOTENABLEGOOGLEMAP = "gallery2.oversea_enable_google_map";
        /**
         * Label: Whether the camera reference overseas share related libraries.
         * Type:  boolean
         */
        public static final String FEATURE_SHARED_WIDGET_OVERSEA_LIBS = "shared.widget.reference_to_oversea_libs";
        /**
         * Label: Whether to display Letv filemanager.
         * Type: boolean.
         */
        public static final String FEATURE_IS_ABROAD_FILEMANAGER = "filemanager.oversea";
        /**
         * Label: Abroad providers hide logcollector provider.
         * Type: boolean.
         */
        public static final String FEATURE_HIDE_LOGCOLLECTOR_PROVIDER = "providers.settings.oversea";
        /**
         * Label: Available abroad calendar not sync subscribed data.
         * Type: boolean
         */
        public static final String FEATURE_CALENDAR_NOT_SYNC_SUBCRIBE_DATA = "calendar.not_sync_subscribe_data";
        /**
         * Label: Available abroad calendar undisplay LeLicence tip.
         * Type: boolean
         */
        public static final String FEATURE_CALENDAR_UNDISPLAY_LELICENCE_TIP = "calendar.undisplay_lelicence";
        /**
         * Label: abroad hide zen info in volume panel.
         * Type:  boolean
         */
        public static final String VOLUMEPANEL_WITH_ZEN = "volumepanel_with_zen";
        /**
         * Label: Whether to display package installer.
         * Type: boolean
         */
        public static final String MISC_PACKAGE_INSTALLER_OVERSEA = "packageinstaller.oversea";
        /**
         * Label: Whether to display message click emergency contact delete flag for abroad.
         * Type: boolean
         */
        public static final String FEATURE_MESSAGE_CLICK_EMERGENCY_CONTACTS_TO_DELETE = "mms.click_recipient_to_delete";

        /**
         * Label: Show one IMEI for the device.
         * Type:  boolean
         */
        public static final String TELEPHONY_SHOW_ONE_IMEI_FOR_DEVICE = "telephony.showoneimei_for_device";
        /**
         * Label: Display LTE icon for LTE network in the statusbar.
         * Type:  boolean
         */
        public static final String STATUS_BAR_SHOW_LTE_FOR_LTE = "systemui.statusbar_show_LTE_for_LTE";
        /**
         * Label: Display 4G icon for HPLUS network in the statusbar.
         * Type:  boolean
         */
        public static final String STATUS_BAR_SHOW_4G_FOR_HPLUS = "systemui.statusbar_show_4G_for_HPLUS";
        /**
         * Label: Oversea network type.
         */
        public static final String TELEPHONY_OVERSEA_NETWORK_TYPE = "telephony.oversea.network_type";
    }

    /**
     * Holds exactly the top-level oversea keys, under the same names and strings. MiscFeatures is
     * this list plus four keys, and OverseaExtraFeatures is this list plus three different ones.
     */
    public static final class OverseaBaseFeatures {
        /**
         * Same string as KEY_YELLOW_PAGE in the other oversea groups and as
         * CtaFeatures.PHONE_YELLOW_PAGE_QUERY.
         */
        public static final String KEY_YELLOW_PAGE     = "phone.yellow_page_query";
        /**
         * Label: Disabled the baidu map for oversea os.
         * Type:  boolean
         */
        public static final String KEY_GALLERY2_OVERSEA_DISABLE_BAIDU_MAP  = "gallery2.oversea_disable_baidu_map";
        /**
         * Label: Disabled the baidu photo sync for oversea os.
         * Type:  boolean
         */
        public static final String KEY_GALLERY2_OVERSEA_DISABLE_PHOTO_SYNC  = "gallery2.oversea_disable_photo_sync";
        /**
         * Label: Disabled the umeng free flow for oversea os.
         * Type:  boolean
         */
        public static final String KEY_GALLERY2_OVERSEA_DISABLE_FREE_FLOW  = "gallery2.oversea.disable_free_flow";
        /**
         * Label: Whether support yellow page.
         * Type:  boolean
         */
        public static final String INDEX_YELLOW_PAGE_TAB = "yellowpage_tab";
        /**
         * Label: Remove the subscription function.
         * Type:  boolean
         */
        public static final String REMOVE_SUBSCRIPTION = "calendar.hide_subscribe_button";
        /**
         * Label: Hide the Simlock unlock option.
         * Type:  boolean
         */
        public static final String HIDE_SIMLOCK_UNLOCK_OPTION = "setupwizard.oversea";
        /**
         * Label: Allow disabling uninstalling system applications.
         * Type:  boolean
         */
        public static final String PACKAGE_MANAGER_OVERSEA = "packagemanager.oversea";
        /**
         * Label: Display oversea features of voice assistant.
         * Type:  boolean
         */
        public static final String VOICE_ASSISTANT_OVERSEA = "voiceassistant.oversea";
        /**
         * Label: Replace homekey from voice assistant to google now by default.
         * Type:  boolean
         */
        public static final String KEY_LAUNCHER3_OVERSEA = "launcher3.oversea";
        /**
         * Label: Abroad hide cloud alert.
         * Type:  boolean
         */
        public static final String APPOPS_ABOROAD = "appops_aboard";
        /**
         * Label: Oversea settings.
         * Type:  boolean.
         */
        public static final String SETTINGS_OVERSEA = "settings.oversea";
        /**
         * As in MiscFeatures, a separate string from settings.oversea.
         */
        public static final String SETTINGS_WIFI_OVERSEA = "settings.wifi.oversea";
        /**
         * Label: Whether to display more IMEI settings.
         * Type: boolean.
         */
        public static final String SHOW_MORE_IMEI_SETTINGS = "settings.show_more_imei_settings";
        /**
         * Bare keys, identical to the copies at the top level and in MiscFeatures and
         * OverseaExtraFeatures.
         */
        public static final String ACCOUNT_INFO = "accountinfo";
        public static final String ACCOUNT = "account";
        /**
         * Label: Upgrade messages from the server domain name information acquired automatically.
         * Type:  boolean
         */
        public static final String OVERSEA_OBTAIN_DOMAIN_DYNAMICALLY = "domain.oversea_obtain_domain_dynamically";
        /**
         * Label: Overseas currently controls access to the server address.
         * Type: text input
         */
        public static final String OVERSEA_GET_URL = "com.stv.stvpush.overseas_get_url";
        /**
         * Label: Whether to hide calendar national holiday reminder function.
         * Type:  boolean
         */
        public static final String HIDE_NATIONAL_FLAG = "calendar.hide_national_flag";
        /**
         * Label: Whether to hide key guard wallpaper jitter function.
         * Type:  boolean
         */
        public static final String DISABLE_WALLPAPER_SHAKE = "systemui.keyguard_disable_wallpaper_shake";
        /**
         * Label: Oversea version of contacts.
         * Type:  boolean.
         */
        public static final String CONTACTS_OVERSEA_VERSION = "contacts.oversea_version";
        /**
         * Label: Remove the built-in national alarm songs in ringtone manager settings.
         * Type: boolean.
         */
        public static final String RINGTONE_MANAGER_NO_NATIONALSONG = "ringtone_no_nationalsong";
        /**
         * Label: this feature is designed to hide login information in account info page.
         * Type: boolean.
         */
        public static final String ACCOUNTUI_FEATURE_ABROAD = "account_abroad_feature";
        /**
         * Label: browser.
         * Type: The overseas and external edition of browser removes personal configuration information operation interface.
         */
        public static final String FEATURE_BROWSER_OVERSEA = "browser.oversea";
        /**
         * Label: message.
         * Type: whether support message appear garbled filtration.
         */
        public static final String MESSAGE_ALLOW_OVERSEA = "mms.allow_overseas_message";
        /**
         * Label: OTA address switch to UK first.
         * Type: whether use UK first OTA address after boot up.
         */
        public static final String ENABLE_UK_OTA_INFO = "ota.oversea_uk";
        /**
         * Label: Overseas block online music.
         * Type: whether block online music.
         */
        public static final String MUSIC_BLOCK_ONLINE_MUSIC = "music.block_online_music";
        /**
         * Label: Letv cloud abroad feature.
         * Type: boolean.
         */
        public static final String LETVCLOUD_FEATURE_ABROAD = "letvcloud_abroad_feature";
        /**
         * Label: whether to show both imei number.
         * Type:  boolean
         */
        public static final String DIALER_SHOW_TWO_IMEI = "dialer.showtwoimei";
        /**
         * Label: email.
         * Type: boolean.
         */
        public static final String EMAIL_OVERSEA_MAIL_HINT = "email.oversea.mail_hint";
        /**
         * Label: whether to hide deskclock flag for abroad.
         * Type:  boolean
         */
        public static final String DESKCLOCK_ABROAD_CONTROL_FLAG = "deskclock_hide_flag";
        /**
         * Label: deskclock if not display star.
         * Type: boolean
         */
        public static final String DESKCLOCK_IS_NOT_DISPLAY_STAR = "deskclock_not_show_star_ringtone";
        /**
         * Label: Globle gallery2 enable google map.
         * Type: boolean
         */
        public static final String GLOBLE_GALLERY2_NOTENABLEGOOGLEMAP = "gallery2.oversea_enable_google_map";
        /**
         * Label: Whether the camera reference overseas share related libraries.
         * Type:  boolean
         */
        public static final String FEATURE_SHARED_WIDGET_OVERSEA_LIBS = "shared.widget.reference_to_oversea_libs";
        /**
         * Label: Whether to display Letv filemanager.
         * Type: boolean.
         */
        public static final String FEATURE_IS_ABROAD_FILEMANAGER = "filemanager.oversea";
        /**
         * Label: Abroad providers hide logcollector provider.
         * Type: boolean.
         */
        public static final String FEATURE_HIDE_LOGCOLLECTOR_PROVIDER = "providers.settings.oversea";
        /**
         * Label: Available abroad calendar not sync subscribed data.
         * Type: boolean
         */
        public static final String FEATURE_CALENDAR_NOT_SYNC_SUBCRIBE_DATA = "calendar.not_sync_subscribe_data";
        /**
         * Label: Available abroad calendar undisplay LeLicence tip.
         * Type: boolean
         */
        public static final String FEATURE_CALENDAR_UNDISPLAY_LELICENCE_TIP = "calendar.undisplay_lelicence";
        /**
         * Label: abroad hide zen info in volume panel.
         * Type:  boolean
         */
        public static final String VOLUMEPANEL_WITH_ZEN = "volumepanel_with_zen";
        /**
         * Label: Whether to display package installer.
         * Type: boolean
         */
        public static final String MISC_PACKAGE_INSTALLER_OVERSEA = "packageinstaller.oversea";
        /**
         * Label: Whether to display message click emergency contact delete flag for abroad.
         * Type: boolean
         */
        public static final String FEATURE_MESSAGE_CLICK_EMERGENCY_CONTACTS_TO_DELETE = "mms.click_recipient_to_delete";

    }

    /**
     * Repeats OverseaBaseFeatures key for key and adds DIALER_SHOW_SAR, FEATURE_INDIA_DISPLAY_MEID
     * and ACCOUNT_SERVICESLIST_EMPTY at the end. It lacks the four extra keys of MiscFeatures, so
     * the two groups are not interchangeable.
     */
    public static final class OverseaExtraFeatures {
        /**
         * Same string as KEY_YELLOW_PAGE in the other oversea groups and as
         * CtaFeatures.PHONE_YELLOW_PAGE_QUERY.
         */
        public static final String KEY_YELLOW_PAGE     = "phone.yellow_page_query";
        /**
         * Label: Disabled the baidu map for oversea os.
         * Type:  boolean
         */
        public static final String KEY_GALLERY2_OVERSEA_DISABLE_BAIDU_MAP  = "gallery2.oversea_disable_baidu_map";
        /**
         * Label: Disabled the baidu photo sync for oversea os.
         * Type:  boolean
         */
        public static final String KEY_GALLERY2_OVERSEA_DISABLE_PHOTO_SYNC  = "gallery2.oversea_disable_photo_sync";
        /**
         * Label: Disabled the umeng free flow for oversea os.
         * Type:  boolean
         */
        public static final String KEY_GALLERY2_OVERSEA_DISABLE_FREE_FLOW  = "gallery2.oversea.disable_free_flow";
        /**
         * Label: Whether support yellow page.
         * Type:  boolean
         */
        public static final String INDEX_YELLOW_PAGE_TAB = "yellowpage_tab";
        /**
         * Label: Remove the subscription function.
         * Type:  boolean
         */
        public static final String REMOVE_SUBSCRIPTION = "calendar.hide_subscribe_button";
        /**
         * Label: Hide the Simlock unlock option.
         * Type:  boolean
         */
        public static final String HIDE_SIMLOCK_UNLOCK_OPTION = "setupwizard.oversea";
        /**
         * Label: Allow disabling uninstalling system applications.
         * Type:  boolean
         */
        public static final String PACKAGE_MANAGER_OVERSEA = "packagemanager.oversea";
        /**
         * Label: Display oversea features of voice assistant.
         * Type:  boolean
         */
        public static final String VOICE_ASSISTANT_OVERSEA = "voiceassistant.oversea";
        /**
         * Label: Replace homekey from voice assistant to google now by default.
         * Type:  boolean
         */
        public static final String KEY_LAUNCHER3_OVERSEA = "launcher3.oversea";
        /**
         * Label: Abroad hide cloud alert.
         * Type:  boolean
         */
        public static final String APPOPS_ABOROAD = "appops_aboard";
        /**
         * Label: Oversea settings.
         * Type:  boolean.
         */
        public static final String SETTINGS_OVERSEA = "settings.oversea";
        public static final String SETTINGS_WIFI_OVERSEA = "settings.wifi.oversea";
        /**
         * Label: Whether to display more IMEI settings.
         * Type: boolean.
         */
        public static final String SHOW_MORE_IMEI_SETTINGS = "settings.show_more_imei_settings";
        public static final String ACCOUNT_INFO = "accountinfo";
        public static final String ACCOUNT = "account";
        /**
         * Label: Upgrade messages from the server domain name information acquired automatically.
         * Type:  boolean
         */
        public static final String OVERSEA_OBTAIN_DOMAIN_DYNAMICALLY = "domain.oversea_obtain_domain_dynamically";
        /**
         * Label: Overseas currently controls access to the server address.
         * Type: text input
         */
        public static final String OVERSEA_GET_URL = "com.stv.stvpush.overseas_get_url";
        /**
         * Label: Whether to hide calendar national holiday reminder function.
         * Type:  boolean
         */
        public static final String HIDE_NATIONAL_FLAG = "calendar.hide_national_flag";
        /**
         * Label: Whether to hide key guard wallpaper jitter function.
         * Type:  boolean
         */
        public static final String DISABLE_WALLPAPER_SHAKE = "systemui.keyguard_disable_wallpaper_shake";
        /**
         * Label: Oversea version of contacts.
         * Type:  boolean.
         */
        public static final String CONTACTS_OVERSEA_VERSION = "contacts.oversea_version";
        /**
         * Label: Remove the built-in national alarm songs in ringtone manager settings.
         * Type: boolean.
         */
        public static final String RINGTONE_MANAGER_NO_NATIONALSONG = "ringtone_no_nationalsong";
        /**
         * Label: this feature is designed to hide login information in account info page.
         * Type: boolean.
         */
        public static final String ACCOUNTUI_FEATURE_ABROAD = "account_abroad_feature";
        /**
         * Label: browser.
         * Type: The overseas and external edition of browser removes personal configuration information operation interface.
         */
        public static final String FEATURE_BROWSER_OVERSEA = "browser.oversea";
        /**
         * Label: message.
         * Type: whether support message appear garbled filtration.
         */
        public static final String MESSAGE_ALLOW_OVERSEA = "mms.allow_overseas_message";
        /**
         * Label: OTA address switch to UK first.
         * Type: whether use UK first OTA address after boot up.
         */
        public static final String ENABLE_UK_OTA_INFO = "ota.oversea_uk";
        /**
         * Label: Overseas block online music.
         * Type: whether block online music.
         */
        public static final String MUSIC_BLOCK_ONLINE_MUSIC = "music.block_online_music";
        /**
         * Label: Letv cloud abroad feature.
         * Type: boolean.
         */
        public static final String LETVCLOUD_FEATURE_ABROAD = "letvcloud_abroad_feature";
        /**
         * Label: whether to show both imei number.
         * Type:  boolean
         */
        public static final String DIALER_SHOW_TWO_IMEI = "dialer.showtwoimei";
        /**
         * Label: email.
         * Type: boolean.
         */
        public static final String EMAIL_OVERSEA_MAIL_HINT = "email.oversea.mail_hint";
        /**
         * Label: whether to hide deskclock flag for abroad.
         * Type:  boolean
         */
        public static final String DESKCLOCK_ABROAD_CONTROL_FLAG = "deskclock_hide_flag";
        /**
         * Label: deskclock if not display star.
         * Type: boolean
         */
        public static final String DESKCLOCK_IS_NOT_DISPLAY_STAR = "deskclock_not_show_star_ringtone";
        /**
         * Label: Globle gallery2 enable google map.
         * Type: boolean
         */
        public static final String GLOBLE_GALLERY2_NOTENABLEGOOGLEMAP = "gallery2.oversea_enable_google_map";
        /**
         * Label: Whether the camera reference overseas share related libraries.
         * Type:  boolean
         */
        public static final String FEATURE_SHARED_WIDGET_OVERSEA_LIBS = "shared.widget.reference_to_oversea_libs";
        /**
         * Label: Whether to display Letv filemanager.
         * Type: boolean.
         */
        public static final String FEATURE_IS_ABROAD_FILEMANAGER = "filemanager.oversea";
        /**
         * Label: Abroad providers hide logcollector provider.
         * Type: boolean.
         */
        public static final String FEATURE_HIDE_LOGCOLLECTOR_PROVIDER = "providers.settings.oversea";
        /**
         * Label: Available abroad calendar not sync subscribed data.
         * Type: boolean
         */
        public static final String FEATURE_CALENDAR_NOT_SYNC_SUBCRIBE_DATA = "calendar.not_sync_subscribe_data";
        /**
         * Label: Available abroad calendar undisplay LeLicence tip.
         * Type: boolean
         */
        public static final String FEATURE_CALENDAR_UNDISPLAY_LELICENCE_TIP = "calendar.undisplay_lelicence";
        /**
         * Label: abroad hide zen info in volume panel.
         * Type:  boolean
         */
        public static final String VOLUMEPANEL_WITH_ZEN = "volumepanel_with_zen";
        /**
         * Label: Whether to display package installer.
         * Type: boolean
         */
        public static final String MISC_PACKAGE_INSTALLER_OVERSEA = "packageinstaller.oversea";
        /**
         * Label: Whether to display message click emergency contact delete flag for abroad.
         * Type: boolean
         */
        public static final String FEATURE_MESSAGE_CLICK_EMERGENCY_CONTACTS_TO_DELETE = "mms.click_recipient_to_delete";

        /**
         * Label: dialer showSAR.
         * Type:  boolean
         */
        public static final String DIALER_SHOW_SAR = "dialer.showsar";
        /**
         * Label: Display MEID for India.
         * Type:  boolean
         */
        public static final String FEATURE_INDIA_DISPLAY_MEID = "dialer.india_display_meid";
        /**
         * Label: Letvservices display with empty for additonal items.
         * Type:  boolean
         */
        public static final String ACCOUNT_SERVICESLIST_EMPTY = "account.serviceslist_empty";
    }

    /**
     * Declares no fields, so code that enumerates a group's constants gets none from this one.
     */
    public static final class EmptyFeatures {
    }

    /**
     * EUI Customization
     */
    public static final class ColorModeFeatures {
        /**
         * Label: Support power off alarm on Qualcomm platform.
         * type: boolean
         */
        public static final String KEY_ADD_BLUESCREEN_WORKAROUND = "com.letv.leui.deskclock.support_power_off_alarm_qc";

        /**
         * Label: show hifi.
         * Type:  boolean
         */
        public static final String MUSIC_HIFI = "music.hifi";

        /**
         * Label: smart sound.
         * Type:  boolean
         */
        public static final String VOLUME_SMARTSOUND = "volume.smartsound";

        /**
         * Label: letv recorder.
         * Type: boolean.
         */
        public static final String LETVRECORDER_SCENE_SETTINGS = "letvrecorder.scene.settings";

        /**
         * Label: gallery2 color mode.
         * Type: boolean.
         */
        public static final String GALLERY2_COLOR_MODE = "gallery2.color_mode";
    }

    /**
     * S1 Customization
     */
    public static final class S1Features {

        /**
         * Same four strings as the top-level MTK block and X3Features. The alarm key ends in _mtk;
         * ColorModeFeatures holds the _qc variant under another name.
         */
        public static final String BLUESCREEN_WORKAROUND = "com.letv.leui.deskclock.support_power_off_alarm_mtk";
        public static final String GALLERY2_MOVIE_SLOW_MOTION = "gallery2.movie_slow_motion";
        public static final String DATAUSAGE_DATA_RESTRICT_BACKGROUND = "datausage.data_restrict_background";
        public static final String LETVBOOTSERVICE_DOWNLOAD_NORMAL_RESOLUTION_VIDEO = "letvbootservice.download_normal_resolution_video";

        /**
         * Each model has its own display-mode key: s1, x1, max1, x3, s2, x2, x5, x6 and max_plus.
         * They are separate booleans, and nothing here makes them exclusive.
         */
        public static final String SETUPWIZARD_DISPLAY_MODE_S1 = "setupwizard.display_mode_s1";
        /**
         * Not the same key as the top-level FEATURE_SHOW_FAST_CHARGE_MODE,
         * settings.fast_charge_mode_support.
         */
        public static final String SHOW_USB_FAST_CHARGING_SUPPORT = "settings.usb_fast_charging_support";
        /**
         * Follows the share.show_*_logo form of the top-level logo keys.
         */
        public static final String SHOW_S1_LOGO = "share.show_s1_logo";
    }

    /**
     * X1 Customization
     */
    public static final class X1Features {
        /**
         * The share.pro. form differs from share.show_*_logo and share.max., so match the whole
         * string.
         */
        public static final String SHARE_SHOW_PRO_LOGO = "share.pro.share_show_pro_logo";
        public static final String SETUPWIZARD_DISPLAY_MODE_X1 = "setupwizard.display_mode_x1";
    }

    /**
     * MAX Customization
     */
    public static final class MaxFeatures {
        public static final String SHARE_SHOW_MAX_LOGO = "share.max.share_show_max_logo";
        public static final String SETUPWIZARD_DISPLAY_MODE_MAX1 = "setupwizard.display_mode_max1";
        /**
         * Same string as X3Features.SHOW_FINGERPRINT; both constants name one flag.
         */
        public static final String SHOW_FINGERPRINT = "hardware.support_fingerprint";
    }

    /**
     * X3 Customization
     */
    public static final class X3Features {
        /**
         * Logo key under share.x3., a third prefix form for logo keys.
         */
        public static final String SHARE_SHOW_X3_LOGO = "share.x3.share_show_x3_logo";
        /**
         * With the three keys below, identical to the top-level MTK block and S1Features.
         */
        public static final String BLUESCREEN_WORKAROUND = "com.letv.leui.deskclock.support_power_off_alarm_mtk";
        public static final String GALLERY2_MOVIE_SLOW_MOTION = "gallery2.movie_slow_motion";
        public static final String DATAUSAGE_DATA_RESTRICT_BACKGROUND = "datausage.data_restrict_background";
        public static final String LETVBOOTSERVICE_DOWNLOAD_NORMAL_RESOLUTION_VIDEO = "letvbootservice.download_normal_resolution_video";
        /**
         * Also declared in S2Features and MaxPlusFeatures with the same string.
         * GALLERY2_COLOR_MODE further down shares its name with
         * ColorModeFeatures.GALLERY2_COLOR_MODE but not its string: gallery2.new_color_mode_for_x3
         * against gallery2.color_mode.
         */
        public static final String DESKCLOCK_NOT_SUPPORT_GESTURE = "deskclock_not_support_gesture";
        /**
         * Bare key with no component prefix.
         */
        public static final String SOFT_MUTE_KEY = "soft_mute_key";

        /**
         * Label: X3 switch from MAX to EUI experience
         * type: Boolean
         */
        public static final String SETUPWIZARD_DISPLAY_MODE_X3 = "setupwizard.display_mode_x3";

        /**
         * Label: Whether to support the fingerprint function
         * type: boolean
         */
        public static final String SHOW_FINGERPRINT = "hardware.support_fingerprint";

        /**
         * Label: Set special compass accuracy for X3
         * Type:  boolean
         */
        public static final String COMPASS_SPECIAL_ACCURACY_FOR_X3 = "compass.special_accuracy_for_x3";

        /**
         * Label: new gallery color mode for X3
         * type: boolean
         */
        public static final String GALLERY2_COLOR_MODE = "gallery2.new_color_mode_for_x3";
    }

    /**
     * S2 Customization
     */
    public static final class S2Features {
        public static final String SHARE_SHOW_S2_LOGO = "share.show_s2_logo";
        /**
         * Same string as in X3Features and MaxPlusFeatures.
         */
        public static final String DESKCLOCK_NOT_SUPPORT_GESTURE = "deskclock_not_support_gesture";

        /**
         * Label: S2 switch from MAX to EUI experience
         * type: Boolean
         */
        public static final String SETUPWIZARD_DISPLAY_MODE_S2 = "setupwizard.display_mode_s2";
    }

    /**
     * X2 Customization
     */
    public static final class X2Features {
        public static final String SHARE_SHOW_X2_LOGO = "share.show_x2_logo";

        /**
         * Label: X2 switch from MAX to EUI experience
         * type: Boolean
         */
        public static final String SETUPWIZARD_DISPLAY_MODE_X2= "setupwizard.display_mode_x2";
    }

    /**
     * X5 Customization
     */
    public static final class X5Features {
        /**
         * Label: X5 directly experience EUI
         * type: Boolean
         */
        public static final String SETUPWIZARD_DISPLAY_MODE_X5 = "setupwizard.display_mode_x5";
    }

    /**
     * X6 Customization
     */
    public static final class X6Features {
        public static final String SHARE_SHOW_X6_LOGO = "share.show_x6_logo";

        /**
         * Label: X6 directly experience EUI
         * type: Boolean
         */
        public static final String SETUPWIZARD_DISPLAY_MODE_X6 = "setupwizard.display_mode_x6";

        /**
         * Label: X6 use new play engine
         * type: Boolean
         */
        public static final String VIDEOPLAYER_PLAY_WITH_NEW_ENGINE = "videoplayer.play_with_new_engine";
    }

    /**
     * MaxPlus Customization
     */
    public static final class MaxPlusFeatures {
        /**
         * Label: share logo for MAX PLUS
         * type: Boolean
         */
        public static final String SHARE_SHOW_MAX_PLUS_LOGO = "share.max.share_show_max_plus_logo";
        /**
         * Shared with X3Features and S2Features.
         */
        public static final String DESKCLOCK_NOT_SUPPORT_GESTURE = "deskclock_not_support_gesture";
        public static final String DISPLAY_MODE_MAX_PLUS = "setupwizard.display_mode_max_plus";
        /**
         * Search readers by the value usb.headset_type_c_disabled, since the constant name spells
         * it differently.
         */
        public static final String USB_HEARSET_TYPE_C = "usb.headset_type_c_disabled";
        /**
         * Separate from ColorModeFeatures.MUSIC_HIFI, music.hifi; the two hifi keys are set
         * independently.
         */
        public static final String MEDIA_AUDIO_HIFI_ENABLE = "media.audio_hifi_enabled";
    }

    /**
     * Mediaplayer Customization
     */
    public static final class Engine8994Features {
        /**
         * Label: define mediaplayer use new engine for 8994
         * type: Boolean
         */
        public static final String MEDIAPLAYER_USE_NEW_ENGINE_FOR_8994 = "mediaplayer.use_new_engine_for_8994";
    }

    /**
     * One key per chip, 8994 and 8996, each a separate string, so turning on one does not turn on
     * the other.
     */
    public static final class Engine8996Features {
        /**
         * Label: define mediaplayer use new engine for 8996
         * type: Boolean
         */
        public static final String MEDIAPLAYER_USE_NEW_ENGINE_FOR_8996 = "mediaplayer.use_new_engine_for_8996";
    }

    /**
     * Whole netcom Customization
     */
    public static final class WholeNetcomFeatures {
        /**
         * Marker key for this group. It sits under telephony. rather than the com.letv.leui. form
         * the operator markers use. The other keys repeat CtFeatures strings and the top-level
         * operator keys.
         */
        public static final String FEATURE_WHOLE_NETCOM = "telephony.whole_netcom";
        public static final String CT_APN = "telephony.ct.apn";
        public static final String MESSAGE_HAS_CANCEL_DOWNLOAD_MMS = "mms.has_cancel_download_mms";
        /**
         * The only key declared in this group alone.
         */
        public static final String TELEPHONY_WHOLENETCOM_LTESWITCH = "telephony.wholenetcom.lteswitch";
        public static final String DIALER_MMI_CT_SUB_INFO = "dialer.mmi_ct_subinfo";
        public static final String SETTINGS_HARDWEAR_VERSION = "settings.hardwear.version";
    }
}
