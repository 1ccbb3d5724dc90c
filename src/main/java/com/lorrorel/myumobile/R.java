package com.lorrorel.myumobile;

public final class R {

    public static final class color {
        public static int darker = 2131034239;
        public static int old_lace = 2131035025;
        public static int primary_dark = 2131035042;

        private color() {
        }
    }

    public static final class drawable {
        public static int node_modules_reactnativegoogleplacesautocomplete_images_powered_by_google_on_white = 2131165485;
        public static int node_modules_reactnativeratings_dist_images_airbnbstar = 2131165486;
        public static int node_modules_reactnativeratings_dist_images_airbnbstarselected = 2131165487;
        public static int node_modules_reactnativeratings_dist_images_bell = 2131165488;
        public static int node_modules_reactnativeratings_dist_images_heart = 2131165489;
        public static int node_modules_reactnativeratings_dist_images_rocket = 2131165490;
        public static int node_modules_reactnativeratings_dist_images_star = 2131165491;
        public static int node_modules_reactnavigation_drawer_src_views_assets_toggledrawericon = 2131165492;
        public static int node_modules_reactnavigation_elements_src_assets_backicon = 2131165493;
        public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 2131165494;
        public static int src_assets_icons_arrow = 2131165513;
        public static int src_assets_icons_baselineclose24pxclose = 2131165514;
        public static int src_assets_icons_call_dcard = 2131165515;
        public static int src_assets_icons_data_dcard = 2131165516;
        public static int src_assets_icons_download_icon = 2131165517;
        public static int src_assets_icons_homeplus = 2131165518;
        public static int src_assets_icons_menu = 2131165519;
        public static int src_assets_icons_navhomeicon = 2131165520;
        public static int src_assets_icons_polygondropdown = 2131165521;
        public static int src_assets_icons_rewards_eye_icon = 2131165522;
        public static int src_assets_icons_rewards_filter = 2131165523;
        public static int src_assets_icons_rewards_filter_close_icon = 2131165524;
        public static int src_assets_icons_rewards_search_icon = 2131165525;
        public static int src_assets_icons_rewards_search_placeholder_icon = 2131165526;
        public static int src_assets_icons_rewardsicon = 2131165527;
        public static int src_assets_icons_sms_dcard = 2131165528;
        public static int src_assets_icons_tooltipicon = 2131165529;
        public static int src_assets_icons_top_notification_icon = 2131165530;
        public static int src_assets_icons_top_notification_icon_with_dot = 2131165531;
        public static int src_assets_icons_umobileheaderlogo = 2131165532;
        public static int src_assets_icons_upgradeplanicon1 = 2131165533;
        public static int src_assets_icons_upgradeplanicon2 = 2131165534;
        public static int src_assets_icons_upgradeplanicon3 = 2131165535;
        public static int src_assets_icons_upgradeplanicon4 = 2131165536;
        public static int src_assets_icons_upgradeplanicon5 = 2131165537;
        public static int src_assets_icons_upgradeplanpoint1 = 2131165538;
        public static int src_assets_icons_upgradeplanpoint2 = 2131165539;
        public static int src_assets_icons_upgradeplanpoint3 = 2131165540;
        public static int src_assets_icons_upgradeplanpoint4 = 2131165541;
        public static int src_assets_icons_usp_24hrs = 2131165542;
        public static int src_assets_icons_usp_5g = 2131165543;
        public static int src_assets_icons_usp_esim = 2131165544;
        public static int src_assets_icons_vectoracdown = 2131165545;
        public static int src_assets_icons_vectoracup = 2131165546;
        public static int src_assets_icons_vectorcardarrow = 2131165547;
        public static int src_assets_icons_warningmsg = 2131165548;
        public static int src_assets_icons_white_close = 2131165549;
        public static int src_assets_image_addons_arrow = 2131165550;
        public static int src_assets_image_addons_tutorial = 2131165551;
        public static int src_assets_image_arrow_right = 2131165552;
        public static int src_assets_image_arrowright = 2131165553;
        public static int src_assets_image_auto_debit_step_one_2 = 2131165554;
        public static int src_assets_image_auto_debit_step_three_2 = 2131165555;
        public static int src_assets_image_auto_debit_step_two_2 = 2131165556;
        public static int src_assets_image_autodebitbannerbg_2 = 2131165557;
        public static int src_assets_image_banners_golife_evergreen_desk = 2131165558;
        public static int src_assets_image_banners_uhome5gbanner = 2131165559;
        public static int src_assets_image_banners_upgradeplan = 2131165560;
        public static int src_assets_image_bg_transfer_credit = 2131165561;
        public static int src_assets_image_bg_transfer_request = 2131165562;
        public static int src_assets_image_bg_welcome_aboard = 2131165563;
        public static int src_assets_image_bill_detail = 2131165564;
        public static int src_assets_image_calendar = 2131165565;
        public static int src_assets_image_cancel_online_search_text = 2131165566;
        public static int src_assets_image_cerimg = 2131165567;
        public static int src_assets_image_close = 2131165568;
        public static int src_assets_image_dealflagbackground = 2131165569;
        public static int src_assets_image_debit_card_bg = 2131165570;
        public static int src_assets_image_downloadbill = 2131165571;
        public static int src_assets_image_expire = 2131165572;
        public static int src_assets_image_eye = 2131165573;
        public static int src_assets_image_eyeactive = 2131165574;
        public static int src_assets_image_faceid = 2131165575;
        public static int src_assets_image_failed = 2131165576;
        public static int src_assets_image_globe = 2131165577;
        public static int src_assets_image_golife_sunlife_app_withoutgrey = 2131165578;
        public static int src_assets_image_gopayz = 2131165579;
        public static int src_assets_image_horizontaldashedline = 2131165580;
        public static int src_assets_image_ic_arror_right = 2131165581;
        public static int src_assets_image_ic_arrow_down = 2131165582;
        public static int src_assets_image_ic_arrow_right_gray = 2131165583;
        public static int src_assets_image_ic_arrow_up = 2131165584;
        public static int src_assets_image_ic_back = 2131165585;
        public static int src_assets_image_ic_back_white = 2131165586;
        public static int src_assets_image_ic_black_down_arrow = 2131165587;
        public static int src_assets_image_ic_black_up_arrow = 2131165588;
        public static int src_assets_image_ic_call = 2131165589;
        public static int src_assets_image_ic_circle_gradient = 2131165590;
        public static int src_assets_image_ic_circle_red_close = 2131165591;
        public static int src_assets_image_ic_close = 2131165592;
        public static int src_assets_image_ic_close_orange = 2131165593;
        public static int src_assets_image_ic_dot_line_orange = 2131165594;
        public static int src_assets_image_ic_down_arrow = 2131165595;
        public static int src_assets_image_ic_identification = 2131165596;
        public static int src_assets_image_ic_no_data_found = 2131165597;
        public static int src_assets_image_ic_online_bank_empty = 2131165598;
        public static int src_assets_image_ic_right_arrow = 2131165599;
        public static int src_assets_image_ic_umobile = 2131165600;
        public static int src_assets_image_ic_umobile_white = 2131165601;
        public static int src_assets_image_info_orange = 2131165602;
        public static int src_assets_image_leftarrow = 2131165603;
        public static int src_assets_image_light_bulb = 2131165604;
        public static int src_assets_image_location = 2131165605;
        public static int src_assets_image_locator = 2131165606;
        public static int src_assets_image_logo_sunlife = 2131165607;
        public static int src_assets_image_mydigitalid = 2131165608;
        public static int src_assets_image_notification_default = 2131165609;
        public static int src_assets_image_online_banking = 2131165610;
        public static int src_assets_image_online_payment_selected = 2131165611;
        public static int src_assets_image_online_payment_unselected = 2131165612;
        public static int src_assets_image_payment_failed = 2131165613;
        public static int src_assets_image_payment_pending = 2131165614;
        public static int src_assets_image_payment_success = 2131165615;
        public static int src_assets_image_paymentsuccesscheck = 2131165616;
        public static int src_assets_image_pending = 2131165617;
        public static int src_assets_image_pidmlogo = 2131165618;
        public static int src_assets_image_pin = 2131165619;
        public static int src_assets_image_profile_fill = 2131165620;
        public static int src_assets_image_radius = 2131165621;
        public static int src_assets_image_reward_location = 2131165622;
        public static int src_assets_image_right_arrow = 2131165623;
        public static int src_assets_image_search = 2131165624;
        public static int src_assets_image_service_arrow = 2131165625;
        public static int src_assets_image_settings_base = 2131165626;
        public static int src_assets_image_share = 2131165627;
        public static int src_assets_image_share_gray = 2131165628;
        public static int src_assets_image_signal1_select = 2131165629;
        public static int src_assets_image_signal1_unselect = 2131165630;
        public static int src_assets_image_signal2_select = 2131165631;
        public static int src_assets_image_signal2_unselect = 2131165632;
        public static int src_assets_image_signal3_select = 2131165633;
        public static int src_assets_image_signal3_unselect = 2131165634;
        public static int src_assets_image_signal4_select = 2131165635;
        public static int src_assets_image_signal4_unselect = 2131165636;
        public static int src_assets_image_signal5_select = 2131165637;
        public static int src_assets_image_signal5_unselect = 2131165638;
        public static int src_assets_image_signal6_select = 2131165639;
        public static int src_assets_image_signal6_unselect = 2131165640;
        public static int src_assets_image_signal7_select = 2131165641;
        public static int src_assets_image_signal7_unselect = 2131165642;
        public static int src_assets_image_sim_failed = 2131165643;
        public static int src_assets_image_sim_success = 2131165644;
        public static int src_assets_image_timer_tag = 2131165645;
        public static int src_assets_image_topup_arrow = 2131165646;
        public static int src_assets_image_touchid = 2131165647;
        public static int src_assets_image_tourist_bg = 2131165648;
        public static int src_assets_image_tourist_exclusive_bg = 2131165649;
        public static int src_assets_image_ultra_5g_new = 2131165650;
        public static int src_assets_image_upload = 2131165651;
        public static int src_assets_image_usage_arrow = 2131165652;
        public static int src_assets_image_viewall = 2131165653;
        public static int src_assets_image_viewbill_arrow = 2131165654;
        public static int src_assets_image_welcome_tutorial = 2131165655;
        public static int src_assets_placeholders_profileplaceholdersmall = 2131165656;
        public static int src_assets_placeholders_profileplaceholderspecial = 2131165657;
        public static int umobile_logo = 2131165680;

        private drawable() {
        }
    }

    public static final class font {
        public static int spinner_custom_font = 2131230720;

        private font() {
        }
    }

    public static final class id {
        public static int image_logo = 2131296578;

        private id() {
        }
    }

    public static final class integer {
        public static int react_native_dev_server_port = 2131361859;
        public static int react_native_inspector_proxy_port = 2131361860;

        private integer() {
        }
    }

    public static final class layout {
        public static int launch_screen = 2131492945;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_round = 2131689473;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int umobile = 2131820547;

        private raw() {
        }
    }

    public static final class string {
        public static int API_ENCRPT = 2131886080;
        public static int APP_TYPE = 2131886081;
        public static int BASE_URL = 2131886082;
        public static int BRANCH_TEST_MODE = 2131886083;
        public static int CHANGE_URL = 2131886084;
        public static int CRYPTO_PASSWORD = 2131886085;
        public static int IMAGE_BASE_URL = 2131886086;
        public static int LOG_ENABLED = 2131886087;
        public static int PRODUCTION = 2131886088;
        public static int PRODUCTION_IMAGE_URL = 2131886089;
        public static int SECURE_API = 2131886090;
        public static int SECURE_STORAGE = 2131886091;
        public static int SHOW_PERSONALIZED_OFFER = 2131886092;
        public static int SSL_PUBLIC_KEY = 2131886093;
        public static int STAGE1 = 2131886094;
        public static int STAGE2 = 2131886095;
        public static int STAGE3 = 2131886096;
        public static int STAGE4 = 2131886097;
        public static int STAGE_IMAGE_URL = 2131886098;
        public static int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 2131886126;
        public static int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 2131886127;
        public static int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 2131886128;
        public static int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 2131886129;
        public static int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 2131886130;
        public static int agc_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 2131886131;
        public static int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 2131886132;
        public static int agc_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 2131886133;
        public static int agc_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 2131886134;
        public static int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 2131886135;
        public static int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 2131886136;
        public static int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 2131886137;
        public static int agc_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 2131886138;
        public static int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 2131886139;
        public static int agc_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 2131886140;
        public static int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 2131886141;
        public static int agc_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 2131886142;
        public static int agc_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 2131886143;
        public static int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 2131886144;
        public static int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 2131886145;
        public static int app_name = 2131886148;
        public static int build_config_package = 2131886157;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886198;
        public static int default_web_client_id = 2131886245;
        public static int facebook_app_id = 2131886254;
        public static int facebook_client_token = 2131886255;
        public static int fb_login_protocol_scheme = 2131886256;
        public static int firebase_database_url = 2131886258;
        public static int gcm_defaultSenderId = 2131886259;
        public static int google_api_key = 2131886260;
        public static int google_app_id = 2131886261;
        public static int google_crash_reporting_api_key = 2131886262;
        public static int google_json_d = 2131886263;
        public static int google_json_debug = 2131886264;
        public static int google_json_debug_content = 2131886265;
        public static int google_json_r = 2131886266;
        public static int google_json_release = 2131886267;
        public static int google_json_release_content = 2131886268;
        public static int google_storage_bucket = 2131886269;
        public static int project_id = 2131886419;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131951629;
        public static int SplashTheme = 2131952059;

        private style() {
        }
    }

    public static final class xml {
        public static int network_config = 2132082693;
        public static int pdf_file_paths = 2132082695;

        private xml() {
        }
    }

    private R() {
    }
}
