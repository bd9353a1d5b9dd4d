package com.calmeto.smartclient;

public final class R {

    public static final class string {
        public static int threemonthonone = 2131821785;
        public static int time = 2131821786;
        public static int time_out = 2131821787;
        public static int timees = 2131821788;
        public static int timese = 2131821789;
        public static int timezone = 2131821790;
        public static int timezone_tips = 2131821791;
        public static int tips = 2131821800;
        public static int tips_no_data = 2131821801;
        public static int title = 2131821802;
        public static int title_bar_back = 2131821803;
        public static int title_bar_next = 2131821804;
        public static int title_confirm = 2131821805;
        public static int todaypeople = 2131821806;
        public static int todayzz = 2131821807;
        public static int total_dot = 2131821808;
        public static int total_power = 2131821809;
        public static int total_power_dot = 2131821810;
        public static int totaldevice = 2131821811;
        public static int totall = 2131821812;
        public static int totall1 = 2131821813;
        public static int touxiang = 2131821814;
        public static int towmonthonone = 2131821815;
        public static int tubiao = 2131821816;
        public static int uk = 2131821817;
        public static int unbind_failed = 2131821818;
        public static int unbind_success = 2131821819;
        public static int unclassified_group = 2131821820;
        public static int unclear = 2131821821;
        public static int unline = 2131821822;
        public static int unlock_pwd_error = 2131821823;
        public static int updata_fail = 2131821824;
        public static int updata_later = 2131821825;
        public static int updata_now = 2131821826;
        public static int updata_time = 2131821827;
        public static int updata_title = 2131821828;
        public static int updataing = 2131821829;
        public static int update_alias_succ = 2131821830;
        public static int update_apk_sign_different = 2131821831;
        public static int update_create_new_apk_failed = 2131821832;
        public static int update_download_failed = 2131821833;
        public static int update_download_finish = 2131821834;
        public static int update_download_progressing = 2131821835;
        public static int update_download_start = 2131821836;
        public static int update_failed = 2131821837;
        public static int update_image_failed_for_get_file_failed = 2131821838;
        public static int update_photo_succ = 2131821839;
        public static int update_plant_img_err_tip = 2131821840;
        public static int update_plant_img_set_err_tip = 2131821841;
        public static int update_power = 2131821842;
        public static int update_pwd_error = 2131821843;
        public static int update_pwd_no_permision_tips = 2131821844;
        public static int update_pwd_success = 2131821845;
        public static int update_time_zone_tips = 2131821846;
        public static int update_tips_selector_normal = 2131821847;
        public static int update_tips_selector_patch = 2131821848;
        public static int update_token_request_failed = 2131821849;
        public static int update_update_package_not_exist = 2131821850;
        public static int upload_failed = 2131821851;
        public static int upload_image = 2131821852;
        public static int upload_pic = 2131821853;
        public static int upload_picture_permissions = 2131821854;
        public static int us = 2131821855;
        public static int user = 2131821856;
        public static int user_name_empty = 2131821857;
        public static int user_type_viewer = 2131821858;
        public static int useranquan = 2131821859;
        public static int vender_collector_belong_admin = 2131821860;
        public static int vender_enter_plant_hint = 2131821861;
        public static int vendr_main = 2131821862;
        public static int verification_phone_title = 2131821863;
        public static int version = 2131821864;
        public static int video_action_back = 2131821865;
        public static int video_action_narrow = 2131821866;
        public static int video_action_screenshots = 2131821867;
        public static int video_action_stop = 2131821868;
        public static int video_action_voice = 2131821869;
        public static int video_action_zoom = 2131821870;
        public static int video_bm_tips_device_error = 2131821871;
        public static int video_bm_tips_request_wrong = 2131821872;
        public static int video_camera_add_exist = 2131821873;
        public static int video_edit_alias = 2131821875;
        public static int video_no_file = 2131821876;
        public static int video_real_time_play = 2131821877;
        public static int video_recoder_start = 2131821878;
        public static int video_recoder_start_failed = 2131821879;
        public static int video_recoder_stop = 2131821880;
        public static int video_stop_tips = 2131821882;
        public static int visit_number = 2131821883;
        public static int wanming = 2131821884;
        public static int weixin = 2131821885;
        public static int weixin_sentmessage = 2131821886;
        public static int welcome_jump = 2131821887;
        public static int wifi_config = 2131821888;
        public static int withdrawal_application = 2131821889;
        public static int withdrawal_application_cancellation = 2131821890;
        public static int withdrawal_application_cancellation_failed = 2131821891;
        public static int withdrawal_application_cancellation_hint = 2131821892;
        public static int withdrawal_application_cancellation_successful = 2131821893;
        public static int wrong_password = 2131821894;
        public static int xiangxidizhi = 2131821895;
        public static int xiugaimima = 2131821896;
        public static int xiugaimingzi = 2131821897;
        public static int xlistview_footer_hint_normal = 2131821898;
        public static int xlistview_footer_hint_ready = 2131821899;
        public static int xlistview_header_hint_loading = 2131821900;
        public static int xlistview_header_hint_normal = 2131821901;
        public static int xlistview_header_hint_ready = 2131821902;
        public static int xlistview_header_last_time = 2131821903;
        public static int yanzheng_admin = 2131821904;
        public static int yanzheng_info = 2131821905;
        public static int yanzhengpass = 2131821906;
        public static int ycplant = 2131821907;
        public static int year = 2131821908;
        public static int year_power = 2131821909;
        public static int yearfdl = 2131821910;
        public static int yearsy = 2131821911;
        public static int yearsy_symbol = 2131821912;
        public static int yonghu = 2131821913;
        public static int yonghutongji = 2131821914;
        public static int yonghuzengzhang = 2131821915;
        public static int yzlb = 2131821916;
        public static int zc = 2131821917;
        public static int zcdianzhangsums = 2131821918;
        public static int zcplant = 2131821919;
        public static int zh = 2131821920;
        public static int zhuangjirl = 2131821921;
        public static int zhuangjirl_unit = 2131821922;
        public static int zhuxiao = 2131821923;
        public static int zongfdl = 2131821924;
        public static int zonglan = 2131821925;
        public static int no_data = 2131821403;
        public static int no_device = 2131821404;
        public static int no_gprs_datalogger = 2131821405;
        public static int no_maker = 2131821406;
        public static int no_modify = 2131821407;
        public static int no_network = 2131821408;
        public static int no_null = 2131821409;
        public static int no_update = 2131821411;
        public static int not_inverter = 2131821417;
        public static int noalram = 2131821413;
        public static int nodevice = 2131821414;
        public static int nogaode = 2131821415;
        public static int norecord = 2131821416;

        public static int notifyMsg = 2131821418;

        public static int off = 2131821419;
        public static int offline = 2131821420;
        public static int old_password = 2131821421;
        public static int old_password_txt = 2131821422;
        public static int on = 2131821423;
        public static int onemonthnoone = 2131821424;
        public static int oneweekonce = 2131821425;
        public static int oneweekseven = 2131821426;
        public static int oneweekthree = 2131821427;
        public static int online = 2131821428;
        public static int online_state = 2131821429;

        public static int order_amount = 2131821430;
        public static int order_confirm = 2131821431;
        public static int order_handle_fail = 2131821432;
        public static int order_no = 2131821433;

        public static int order_payment_result = 2131821434;
        public static int outtime = 2131821436;

        public static int package_price = 2131821437;

        public static int paixu = 2131821438;
        public static int paizhao = 2131821439;
        public static int passwaorld = 2131821440;
        public static int password_confirmation_hint = 2131821441;
        public static int password_empty = 2131821442;
        public static int password_error = 2131821443;
        public static int password_resp_error = 2131821444;
        public static int password_tips = 2131821445;

        public static int password_verification_failed = 2131821447;
        public static int passwork_can_not_null = 2131821448;
        public static int passworld = 2131821449;

        public static int pay_wechat = 2131821454;
        public static int pay_wechat_tip = 2131821455;
        public static int payment_channel = 2131821456;

        public static int payment_complete = 2131821457;
        public static int payment_complete_tip = 2131821458;
        public static int payment_confirm = 2131821459;
        public static int payment_end = 2131821460;
        public static int payment_months = 2131821461;
        public static int permission_camera = 2131821462;
        public static int permission_camera_add_collorter = 2131821463;
        public static int permission_camera_add_collorter_msg = 2131821464;
        public static int permission_camera_no_open = 2131821465;
        public static int permission_camera_scan_login = 2131821466;
        public static int permission_camera_scan_login_msg = 2131821467;
        public static int permission_change_photo_no_access = 2131821468;

        public static int permission_external_storage = 2131821472;
        public static int permission_external_storage_no_open = 2131821473;
        public static int permission_gprs_not_open = 2131821474;
        public static int permission_gprs_not_open_add_plant = 2131821475;
        public static int permission_install = 2131821476;
        public static int permission_install_unknow_resource = 2131821477;
        public static int permission_location = 2131821478;
        public static int permission_location_miss = 2131821479;
        public static int permission_location_no_open = 2131821480;
        public static int permission_location_no_open_request = 2131821481;
        public static int permission_location_not_open_tips = 2131821482;
        public static int permission_map_gps_not_open = 2131821483;
        public static int permission_map_gps_open_tips = 2131821484;
        public static int permission_no_read_write = 2131821485;
        public static int permission_read_write = 2131821486;
        public static int permission_reg_scan = 2131821487;
        public static int permission_request_camera = 2131821488;
        public static int permission_request_extral_storage = 2131821489;

        public static int phone_bind = 2131821492;
        public static int phone_info = 2131821493;
        public static int phone_infoms = 2131821494;
        public static int phone_number = 2131821495;
        public static int phone_number_length_check_tips = 2131821496;
        public static int phone_sent = 2131821497;
        public static int phone_yanzheng = 2131821498;
        public static int plant_address_edit = 2131821500;
        public static int plant_address_edit_failed = 2131821501;
        public static int plant_address_edit_success = 2131821502;
        public static int plant_address_empty = 2131821503;
        public static int plant_address_enter_tip = 2131821504;
        public static int plant_address_sure_tip = 2131821505;
        public static int plant_imv = 2131821506;
        public static int plant_info = 2131821507;
        public static int plant_info_map_address_null = 2131821508;
        public static int plant_list = 2131821509;
        public static int plant_miaosu = 2131821510;
        public static int plant_name_cannot_empty = 2131821511;
        public static int plant_name_repeat = 2131821512;
        public static int plant_pic_set_failed = 2131821513;
        public static int plant_pic_set_success = 2131821514;
        public static int plantinfo = 2131821515;
        public static int plantsum = 2131821516;
        public static int please_logout = 2131821517;
        public static int please_wait_result = 2131821518;
        public static int pn_error = 2131821519;
        public static int pn_exit = 2131821520;

        public static int pn_scan_tip = 2131821521;
        public static int power_battery_btn = 2131821522;
        public static int power_battery_btn_list = 2131821523;
        public static int power_elec_btn = 2131821524;
        public static int power_elec_btn_list = 2131821525;
        public static int power_grid_btn = 2131821526;
        public static int power_grid_btn_list = 2131821527;
        public static int power_load_btn = 2131821528;
        public static int power_load_btn_list = 2131821529;
        public static int power_update = 2131821530;
        public static int progressing_param_setting = 2131821532;
        public static int progressing_param_setting_device_busy = 2131821533;
        public static int progressing_param_setting_failed = 2131821534;
        public static int progressing_param_setting_success = 2131821535;
        public static int push_notes = 2131821542;
        public static int push_open_tips = 2131821543;

        public static int query_data_tips = 2131821545;
        public static int query_no_data = 2131821546;
        public static int query_plant = 2131821547;
        public static int query_push_status_failed = 2131821548;
        public static int quick_authorized_login = 2131821549;
        public static int quick_login_cancle_login = 2131821550;
        public static int quick_login_sure = 2131821551;
        public static int quite_app_tip = 2131821552;
        public static int quyu = 2131821553;

        public static int rated_power_dot = 2131821554;
        public static int real = 2131821555;

        public static int recharge = 2131821556;
        public static int recharge_continue = 2131821557;
        public static int recharge_load_diff_tip = 2131821558;
        public static int recharge_record = 2131821559;
        public static int recharge_tariff = 2131821560;
        public static int reconnect_fail_tip = 2131821561;
        public static int reconnect_reset = 2131821562;
        public static int reconnect_wrong_ssid = 2131821563;
        public static int refersh_tips = 2131821564;
        public static int reflesh = 2131821565;
        public static int refleshed = 2131821566;
        public static int refresh_tips = 2131821567;
        public static int reg_name = 2131821568;
        public static int regpage_collector_pn_tip = 2131821569;
        public static int regpage_email_format_tip = 2131821570;
        public static int regpage_email_length_tip = 2131821571;
        public static int regpage_name_tip = 2131821572;
        public static int regpage_phone_length_tip = 2131821573;
        public static int regpage_pwd_inconstent_tip = 2131821574;
        public static int regpage_pwd_length_tip = 2131821575;
        public static int relogin = 2131821576;
        public static int remenber_pass = 2131821577;
        public static int request_failed = 2131821578;

        public static int request_sms_code_forbidden = 2131821579;

        public static int resend_code = 2131821580;

        public static int reset_collector_msg = 2131821581;
        public static int reset_collector_title = 2131821582;

        public static int reset_pwd_failed = 2131821583;
        public static int reset_pwd_success = 2131821584;
        public static int resin = 2131821585;
        public static int responce_requset_ctrl_val = 2131821586;
        public static int rest_pass = 2131821587;
        public static int rest_pass_info = 2131821588;
        public static int revoking_logout_succeeded = 2131821589;
        public static int rifdl = 2131821590;
        public static int rizhao = 2131821591;
        public static int room = 2131821592;
        public static int room_unit = 2131821593;
        public static int router = 2131821594;
        public static int router2service = 2131821595;
        public static int router2service_label1 = 2131821596;
        public static int router2service_label2 = 2131821597;
        public static int router2service_label3 = 2131821598;
        public static int router2service_label4 = 2131821599;
        public static int router_set = 2131821600;
        public static int router_setting_collector_reboot = 2131821601;
        public static int router_setting_count_down = 2131821602;
        public static int router_setting_fail_reset = 2131821603;
        public static int router_setting_fail_retry = 2131821604;
        public static int router_setting_failed = 2131821605;
        public static int router_setting_reboot_tip = 2131821606;

        public static int router_setting_success = 2131821607;
        public static int saixuan = 2131821608;
        public static int saomiao = 2131821609;
        public static int saomiao_login = 2131821610;
        public static int save = 2131821611;

        public static int save_capture = 2131821612;

        public static int sc_date_selecter = 2131821613;
        public static int scan2login = 2131821614;
        public static int scan_back_pn_error = 2131821615;
        public static int scan_login_tip = 2131821616;

        public static int screen_scale_full = 2131821617;
        public static int screen_scale_half = 2131821618;
        public static int search_bind_phone_status_failed_tips = 2131821619;

        public static int search_pwd_code_send_succ = 2131821621;
        public static int search_pwd_get_verification_code = 2131821622;
        public static int search_pwd_id = 2131821623;
        public static int search_pwd_phone = 2131821624;
        public static int search_pwd_retry_get_verification_code = 2131821625;
        public static int search_pwd_tips = 2131821626;
        public static int search_pwd_title = 2131821627;
        public static int search_pwd_verification_code = 2131821628;
        public static int search_tips = 2131821629;
        public static int search_tips_group = 2131821630;
        public static int search_tips_vender = 2131821631;
        public static int select_tuku = 2131821633;
        public static int select_wifi = 2131821634;
        public static int selected_devices = 2131821636;

        public static int sent = 2131821650;

        public static int service = 2131821651;
        public static int setpass = 2131821652;
        public static int setpass_info = 2131821653;
        public static int setting = 2131821654;
        public static int setting_no_protocol_tips = 2131821655;
        public static int setting_tips_hint = 2131821656;
        public static int setting_value_over_limit = 2131821657;
        public static int share_no_app_error = 2131821658;
        public static int share_not_found_api = 2131821659;
        public static int share_qq_str = 2131821660;
        public static int share_qzone_str = 2131821661;
        public static int share_request_data_failed = 2131821662;
        public static int share_tips_calcel = 2131821663;
        public static int share_tips_failed = 2131821664;
        public static int share_tips_msg = 2131821665;
        public static int share_tips_success = 2131821666;
        public static int share_tips_title = 2131821667;
        public static int share_wx_cycle_str = 2131821668;
        public static int share_wx_str = 2131821669;
        public static int shebei = 2131821670;
        public static int shebeipingpai = 2131821671;
        public static int shebeixinghao = 2131821672;
        public static int shengfen = 2131821673;
        public static int shouji = 2131821674;
        public static int shouyigs = 2131821675;
        public static int shucaiqi = 2131821676;
        public static int shucaiqi_cctime = 2131821677;
        public static int shucaiqi_gujian = 2131821678;
        public static int shucaiqi_name = 2131821679;
        public static int shucaiqi_onlineshebei = 2131821680;
        public static int shucaiqi_pn = 2131821681;
        public static int shucaiqi_shebeisum = 2131821682;
        public static int shucaiqi_shujupl = 2131821683;
        public static int shucaiqi_status = 2131821684;
        public static int shucaiqi_xieyi = 2131821685;
        public static int shucaiqi_xintiao = 2131821686;
        public static int shucaiqi_yingjina = 2131821687;
        public static int shucaiqileixing = 2131821688;
        public static int shuju = 2131821689;
        public static int shujukongzhi = 2131821690;
        public static int shujutiaoshi = 2131821691;
        public static int shusucollcetor = 2131821692;
        public static int shusudianzahn = 2131821693;
        public static int shusuyonghu = 2131821694;

        public static int simple_power_generation = 2131821695;
        public static int simpledaydl = 2131821696;
        public static int simpleleijisy = 2131821697;
        public static int simplepower = 2131821698;
        public static int simplepower_nodot_nounit = 2131821699;
        public static int sms_liemit = 2131821700;
        public static int so = 2131821701;
        public static int so2 = 2131821702;
        public static int soft_update = 2131821703;
        public static int soft_update_fail = 2131821704;
        public static int soft_update_later = 2131821705;
        public static int soft_update_no = 2131821706;
        public static int soft_update_now = 2131821707;
        public static int soft_update_text = 2131821708;
        public static int soft_update_title = 2131821709;
        public static int soft_updating = 2131821710;
        public static int sort_device_name = 2131821711;
        public static int sort_device_name_reverse = 2131821712;
        public static int sousuo = 2131821713;
        public static int souzimuaz = 2131821714;
        public static int souzimuza = 2131821715;

        public static int ssid_chart_error = 2131821733;
        public static int ssid_first_chart_error = 2131821734;
        public static int ssid_other_chart_error = 2131821735;
        public static int ssid_set = 2131821736;
        public static int ssid_v1_chart_error = 2131821737;
        public static int ssid_zh_chart_error = 2131821746;
        public static int start = 2131821747;
        public static int start_location = 2131821748;
        public static int starttime = 2131821749;
        public static int state_detection = 2131821750;
        public static int station_location = 2131821751;
        public static int station_number = 2131821752;
        public static int station_owner = 2131821753;
        public static int status_daiji = 2131821755;
        public static int status_gaojin = 2131821756;
        public static int status_gz = 2131821757;
        public static int status_lx = 2131821758;
        public static int status_standy = 2131821759;
        public static int status_zc = 2131821760;
        public static int stop = 2131821761;

        public static int sub_info_set_failed = 2131821762;
        public static int sub_info_set_success = 2131821763;
        public static int sub_user_account_status = 2131821764;
        public static int submission_cancellation_application = 2131821765;
        public static int submission_cancellation_application_hint = 2131821766;
        public static int subordinate_account = 2131821767;
        public static int success = 2131821768;
        public static int sure = 2131821769;
        public static int sure_pass = 2131821770;
        public static int sv = 2131821771;
        public static int svae_pic_tips_failed = 2131821772;
        public static int svae_pic_tips_succ = 2131821773;
        public static int swing_l_r = 2131821774;
        public static int swing_up_down = 2131821775;
        public static int switch_map = 2131821776;
        public static int system_execption = 2131821777;
        public static int system_msg_title = 2131821778;
        public static int system_setting_title = 2131821779;

        private string() {}
    }

    public static final class style {

        public static int AppBaseTheme = 2131886087;

        public static int AppCompatTheme = 2131886088;

        public static int AppTheme = 2131886089;

        public static int AppThemeFullScreen = 2131886090;

        public static int CommonDialog = 2131886303;

        public static int GuidePopupWindow = 2131886316;

        public static int MessageDialog = 2131886327;

        public static int MyDialogStyle = 2131886330;

        public static int MyDialogTheme = 2131886331;

        public static int MyTransparent = 2131886332;

        public static int PopWindowAnimStyle = 2131886347;

        public static int TipTextView = 2131886602;

        public static int TranslucentTheme = 2131886603;

        public static int buttom_popupwindow_anim = 2131886782;

        public static int commonDialog = 2131886783;

        public static int customDialog = 2131886785;

        public static int dialog = 2131886786;

        public static int edit_AlertDialog_style = 2131886788;

        public static int guideDialog = 2131886789;

        public static int mystyle = 2131886791;

        public static int videoDMstyle = 2131886792;
        private style() {}
    }

    public static final class styleable {
        public static int AutofitTextView_minTextSize;
        public static int AutofitTextView_precision = 1;
        public static int AutofitTextView_sizeToFit = 2;

        public static int[] AutofitTextView = {2130969176, 2130969243, 2130969322};
        public static int WifiEncryptionState_state_encrypted;

        public static int[] WifiEncryptionState = {2130969398};
        private styleable() {}
    }

    public static final class xml {
        public static int calmeto_file_paths = 2132017153;
        public static int network_security_config = 2132017155;
        private xml() {}
    }
}
