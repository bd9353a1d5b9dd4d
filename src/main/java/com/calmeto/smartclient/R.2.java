package com.calmeto.smartclient;

public final class R {
    public static final class id {
        public static int et_pwd=0x7f09022e;

        public static int et_pwd_again=0x7f09022f;

        public static int et_search_plant=0x7f090230;

        public static int et_sms_pwd=0x7f090231;

        public static int et_sms_pwd_again=0x7f090232;

        public static int et_ssid=0x7f090233;

        public static int et_unlock=0x7f090234;

        public static int et_username=0x7f090235;

        public static int et_verification_code=0x7f090236;

        public static int fengsu=0x7f09023d;

        public static int file_listview=0x7f09023e;

        public static int finish=0x7f090244;

        public static int fl_main_content=0x7f09024b;

        public static int forget_btn=0x7f09024e;

        public static int fourthday=0x7f09024f;

        public static int fragment_dialog_input_button_cancel=0x7f090251;

        public static int fragment_dialog_input_button_ok=0x7f090252;

        public static int fragment_dialog_input_edittext_paramvalue=0x7f090253;

        public static int fragment_dialog_input_textview_paramdescription=0x7f090254;

        public static int fragment_dialog_input_textview_paramname=0x7f090255;

        public static int fragment_dialog_message_button_ok=0x7f090256;

        public static int fragment_dialog_message_textview_msg=0x7f090257;

        public static int fragment_dialog_select_listview=0x7f090258;

        public static int fragment_dialog_select_textview_paramname=0x7f090259;

        public static int getagainbtn=0x7f09025c;

        public static int getcodelay=0x7f09025d;

        public static int getemailcode_ed=0x7f09025e;

        public static int gj_plant_percent=0x7f090261;

        public static int groupIcon=0x7f090268;

        public static int groupNametv=0x7f090269;

        public static int groupto=0x7f09026d;

        public static int grouptv=0x7f09026e;

        public static int guanlitv=0x7f09026f;

        public static int gv_tariff=0x7f090273;

        public static int gzbi=0x7f090274;

        public static int gzplantsums=0x7f090275;

        public static int gzsums=0x7f090276;

        public static int hanghaolay=0x7f090277;

        public static int huangjin=0x7f09027d;

        public static int huangjintv=0x7f09027e;

        public static int huoyudutv=0x7f09027f;

        public static int iamge_iv=0x7f090281;

        public static int ib_add=0x7f090282;

        public static int ib_back=0x7f090283;

        public static int ib_data_choose=0x7f090284;

        public static int id_tv_loadingmsg=0x7f090288;

        public static int idtv=0x7f090289;

        public static int ilinetv=0x7f09028d;

        public static int ils=0x7f09028e;

        public static int imav=0x7f090292;

        public static int img_iv=0x7f090293;

        public static int imv=0x7f090297;

        public static int imv1=0x7f090298;

        public static int imv2=0x7f090299;

        public static int imv3=0x7f09029a;

        public static int imv4=0x7f09029b;

        public static int imv5=0x7f09029c;

        public static int info_ed=0x7f09029e;

        public static int info_tv=0x7f09029f;

        public static int install_time=0x7f0902a0;

        public static int inum=0x7f0902a1;

        public static int item_text_tv=0x7f0902a4;

        public static int iv=0x7f0902a6;

        public static int iv1=0x7f0902a7;

        public static int iv11=0x7f0902a8;

        public static int iv2=0x7f0902a9;

        public static int iv3=0x7f0902aa;

        public static int iv4=0x7f0902ab;

        public static int iv_add_group=0x7f0902ac;

        public static int iv_alipay=0x7f0902af;

        public static int iv_arrow=0x7f0902b0;

        public static int iv_back=0x7f0902b1;

        public static int iv_calendar=0x7f0902b4;

        public static int iv_cart=0x7f0902b5;

        public static int iv_collector=0x7f0902b7;

        public static int iv_collector_router_status_disconnected=0x7f0902b8;

        public static int iv_delete=0x7f0902bb;

        public static int iv_edit_msg=0x7f0902bc;

        public static int iv_help=0x7f0902c0;

        public static int iv_img=0x7f0902c2;

        public static int iv_img1=0x7f0902c3;

        public static int iv_img2=0x7f0902c4;

        public static int iv_img3=0x7f0902c5;

        public static int iv_inverter=0x7f0902c6;

        public static int iv_inverter_collector_status_disconnected=0x7f0902c7;

        public static int iv_listview_next=0x7f0902c8;

        public static int iv_lock=0x7f0902c9;

        public static int iv_manage=0x7f0902cb;

        public static int iv_photo=0x7f0902cf;

        public static int iv_pwd_visible_switcher=0x7f0902d3;

        public static int iv_pwd_visible_switcher_again=0x7f0902d4;

        public static int iv_router_server_status_disconnected=0x7f0902d8;

        public static int iv_setting=0x7f0902dc;

        public static int iv_signal=0x7f0902dd;

        public static int iv_ssid_selector=0x7f0902de;

        public static int iv_status=0x7f0902df;

        public static int iv_user_photo=0x7f0902e0;

        public static int iv_wechat=0x7f0902e1;

        public static int iv_wifi_link_status=0x7f0902e3;

        public static int jgbi=0x7f0902e5;

        public static int jgsums=0x7f0902e6;

        public static int jieyue_edt=0x7f0902e7;

        public static int jieyuemei_edt=0x7f0902e8;

        public static int jieyuemeitv=0x7f0902e9;

        public static int jinggaosum=0x7f0902ea;

        public static int jingxiaolistview=0x7f0902eb;

        public static int jingxiaos=0x7f0902ec;

        public static int jump_tv=0x7f0902ef;

        public static int jxslb=0x7f0902f0;

        public static int laftview=0x7f0902f2;

        public static int last=0x7f0902f4;

        public static int last_time_lay=0x7f0902f5;

        public static int last_tv=0x7f0902f6;

        public static int lasttime=0x7f0902f7;

        public static int lay1=0x7f0902f8;

        public static int lay2=0x7f0902f9;

        public static int lay3=0x7f0902fa;

        public static int lay4=0x7f0902fb;

        public static int lay5=0x7f0902fc;

        public static int lay6=0x7f0902fd;

        public static int lay7=0x7f0902fe;

        public static int lay_by_phone=0x7f0902ff;

        public static int lay_device_param=0x7f090300;

        public static int lay_password=0x7f090301;

        public static int layout=0x7f090302;

        public static int layout1=0x7f090303;

        public static int layout2=0x7f090304;

        public static int layout_bg=0x7f090305;

        public static int layout_chart=0x7f090306;

        public static int layout_chart_view=0x7f090307;

        public static int layout_collector1=0x7f090308;

        public static int layout_collector2=0x7f090309;

        public static int layout_data=0x7f09030a;

        public static int layout_data_view=0x7f09030b;

        public static int layout_device_msg=0x7f09030c;

        public static int layout_device_msg2=0x7f09030d;

        public static int layout_direction=0x7f09030e;

        public static int layout_edit=0x7f09030f;

        public static int layout_header=0x7f090310;

        public static int layout_qiuck_login=0x7f090311;

        public static int layout_scale=0x7f090312;

        public static int layout_type_change=0x7f090313;

        public static int layout_video_col=0x7f090314;

        public static int layout_view_line=0x7f090315;

        public static int left=0x7f090316;

        public static int left_chart=0x7f090317;

        public static int left_iv=0x7f090318;

        public static int left_layout=0x7f090319;

        public static int left_text_tv=0x7f09031a;

        public static int left_view=0x7f09031b;

        public static int leftview=0x7f09031c;

        public static int leiji_sum=0x7f09031d;

        public static int leijifdl=0x7f09031e;

        public static int leijifdsum=0x7f09031f;

        public static int leijisy=0x7f090320;

        public static int lianjieshbei=0x7f090321;

        public static int linchar1=0x7f090323;

        public static int linchar2=0x7f090324;

        public static int linchar3=0x7f090325;

        public static int linchar4=0x7f090326;

        public static int lineChart=0x7f090329;
        public static int line_view=0x7f09032a;

        public static int linear1=0x7f09032c;

        public static int linear_bilv=0x7f09032d;

        public static int linlay1=0x7f090333;

        public static int linlay10=0x7f090334;

        public static int linlay11=0x7f090335;

        public static int linlay12=0x7f090336;

        public static int linlay13=0x7f090337;

        public static int linlay14=0x7f090338;

        public static int linlay15=0x7f090339;

        public static int linlay16=0x7f09033a;

        public static int linlay17=0x7f09033b;

        public static int linlay18=0x7f09033c;

        public static int linlay2=0x7f09033d;

        public static int linlay3=0x7f09033e;

        public static int linlay4=0x7f09033f;

        public static int linlay5=0x7f090340;

        public static int linlay6=0x7f090341;

        public static int linlay7=0x7f090342;

        public static int linlay8=0x7f090343;
        public static int list_img=0x7f090345;

        public static int list_name=0x7f090347;

        public static int list_time=0x7f090348;

        public static int listview=0x7f090349;

        public static int ll_alarm_total=0x7f09034a;

        public static int ll_btn=0x7f09034b;

        public static int ll_btn_container=0x7f09034c;

        public static int ll_collector_router_connect_advise=0x7f09034d;

        public static int ll_connecting=0x7f09034f;

        public static int ll_delete=0x7f090350;

        public static int ll_device_total=0x7f090351;

        public static int ll_inverter_collector_connect_advise=0x7f090352;

        public static int ll_moveto=0x7f090354;

        public static int ll_new_group=0x7f090355;

        public static int ll_off=0x7f090356;

        public static int ll_on=0x7f090357;

        public static int ll_plant_total=0x7f090358;

        public static int ll_plantname=0x7f090359;

        public static int ll_pop_main=0x7f09035a;

        public static int ll_recharge=0x7f09035b;

        public static int ll_router_server_connect_advise=0x7f09035c;

        public static int ll_saving_progress=0x7f09035d;

        public static int ll_unlock_container=0x7f09035e;

        public static int ll_user_count=0x7f09035f;

        public static int ll_user_total=0x7f090360;

        public static int load=0x7f090361;

        public static int loading=0x7f090362;

        public static int loadingImageView=0x7f090363;

        public static int loadingIv=0x7f090364;

        public static int loadingTv=0x7f090365;

        public static int local_time_tv=0x7f090366;

        public static int loginbtn=0x7f090367;

        public static int lv=0x7f090368;

        public static int lv_collectors=0x7f090369;

        public static int lv_device_ctrl_field=0x7f09036a;

        public static int lv_enum_field_vals=0x7f09036b;

        public static int lv_group=0x7f09036c;

        public static int lv_param_list=0x7f09036d;

        public static int lv_search_result=0x7f09036e;

        public static int lv_vender_admin=0x7f09036f;

        public static int lv_wifi=0x7f090370;

        public static int lv_wifi_list=0x7f090371;

        public static int lx_plant_percent=0x7f090372;

        public static int lxbi=0x7f090373;

        public static int lxplantsums=0x7f090374;

        public static int lxsums=0x7f090375;

        public static int main=0x7f090383;

        public static int main_layout=0x7f090384;

        public static int main_title=0x7f090385;

        public static int maker_edt=0x7f090386;

        public static int maker_tv=0x7f090387;

        public static int makesure_pass=0x7f090388;

        public static int map=0x7f09038a;

        public static int map_address_tv=0x7f09038b;

        public static int map_cancel_tv=0x7f09038c;

        public static int map_collector_title_tv=0x7f09038d;

        public static int map_layout1=0x7f09038e;

        public static int map_location_tips_tv=0x7f09038f;

        public static int map_plant_et=0x7f090390;

        public static int map_search_et=0x7f090391;

        public static int map_sure_tv=0x7f090392;

        public static int mapaddresstv=0x7f090393;

        public static int message=0x7f090397;

        public static int message_iv=0x7f090398;

        public static int mobile_lay=0x7f09039c;

        public static int mobile_status=0x7f09039d;

        public static int mobile_tv=0x7f09039e;

        public static int money_edt=0x7f09039f;

        public static int money_income_tv=0x7f0903a0;

        public static int moneyshouyi_edt=0x7f0903a1;

        public static int moneyshouyitv=0x7f0903a2;

        public static int mounthbtn=0x7f0903ab;

        public static int mounthpower_tv=0x7f0903ac;

        public static int mouth_btn=0x7f0903ad;

        public static int na_jp=0x7f0903c3;

        public static int name=0x7f0903c4;

        public static int name1=0x7f0903c5;

        public static int name2=0x7f0903c6;

        public static int name3=0x7f0903c7;

        public static int name4=0x7f0903c8;

        public static int name5=0x7f0903c9;

        public static int name_az=0x7f0903ca;

        public static int name_det=0x7f0903cb;

        public static int name_ed=0x7f0903cc;

        public static int name_edt=0x7f0903cd;

        public static int name_jy=0x7f0903ce;

        public static int nameed=0x7f0903cf;

        public static int nameiv=0x7f0903d0;

        public static int nametv=0x7f0903d1;

        public static int new_passedt=0x7f0903d4;

        public static int new_password=0x7f0903d5;

        public static int next=0x7f0903d6;

        public static int next1=0x7f0903d7;

        public static int nibainqinametv=0x7f0903d8;

        public static int no_recode=0x7f0903da;

        public static int nodata=0x7f0903dd;

        public static int notification_large_icon1=0x7f0903e1;

        public static int notification_large_icon2=0x7f0903e2;

        public static int notification_text=0x7f0903e5;

        public static int notification_title=0x7f0903e6;

        public static int npCity=0x7f0903e7;

        public static int npCounty=0x7f0903e8;

        public static int npProvince=0x7f0903e9;

        public static int okbtn=0x7f0903eb;

        public static int okbtns=0x7f0903ec;

        public static int old_password=0x7f0903ed;

        public static int onemonth=0x7f0903f0;

        public static int out_time_lay=0x7f0903f1;

        public static int outtime_tv=0x7f0903f3;

        public static int paixu_lay=0x7f0903f6;

        public static int paixulay=0x7f0903f7;

        public static int paixutv=0x7f0903f8;

        public static int paizhaotv=0x7f0903f9;

        public static int param_list_item_imageview_toright=0x7f0903fb;

        public static int param_list_item_linearlayout=0x7f0903fc;

        public static int param_list_item_textview_paramdescription=0x7f0903fd;

        public static int param_list_item_textview_paramname=0x7f0903fe;

        public static int param_list_item_textview_paramvalue=0x7f0903ff;

        public static int param_list_item_view_editflag=0x7f090400;

        public static int param_list_item_view_line=0x7f090401;

        public static int param_value_list_item_textview=0x7f090402;

        public static int pass_ed=0x7f090407;

        public static int passed=0x7f090408;

        public static int passedtv=0x7f090409;

        public static int password_et=0x7f09040a;

        public static int pb_collector_router_status=0x7f09040e;

        public static int pb_inverter_collector_status=0x7f09040f;

        public static int pb_loading=0x7f090410;

        public static int pb_router_server_status=0x7f090411;

        public static int peole_sum=0x7f090413;

        public static int phone_ed=0x7f090415;

        public static int phoneed=0x7f090416;

        public static int phonelay=0x7f090417;

        public static int photo_layout=0x7f090418;

        public static int pieChart1=0x7f090419;
        public static int piechar=0x7f09041a;

        public static int piechart=0x7f09041b;

        public static int pinpai_tv=0x7f09041d;

        public static int plant=0x7f09041e;

        public static int plant1=0x7f09041f;

        public static int plant2=0x7f090420;

        public static int plant3=0x7f090421;

        public static int plant4=0x7f090422;

        public static int plant5=0x7f090423;

        public static int plant_ed=0x7f090424;

        public static int plant_info_edt=0x7f090425;

        public static int plant_info_webview=0x7f090426;

        public static int plant_list_webview=0x7f090427;

        public static int plant_name=0x7f090428;

        public static int plant_nametv=0x7f090429;

        public static int plant_sort=0x7f09042a;

        public static int plant_sums=0x7f09042b;

        public static int plant_xiala=0x7f09042c;

        public static int plant_xiala_sort=0x7f09042d;

        public static int plantaddress_etv=0x7f09042e;

        public static int plantimv=0x7f09042f;

        public static int plantiv=0x7f090430;

        public static int plantname=0x7f090431;

        public static int plantname_edt=0x7f090432;

        public static int plantnametv=0x7f090433;

        public static int plantsum=0x7f090434;

        public static int plantsum_tv=0x7f090435;

        public static int plantview=0x7f090436;

        public static int pls=0x7f090437;

        public static int pn=0x7f090438;

        public static int pn1=0x7f090439;

        public static int pn2=0x7f09043a;

        public static int pn3=0x7f09043b;

        public static int pn4=0x7f09043c;

        public static int pn5=0x7f09043d;

        public static int pn_edt=0x7f09043e;

        public static int pn_tv=0x7f09043f;

        public static int pntv=0x7f090440;

        public static int pnum=0x7f090441;

        public static int power_battery_btn=0x7f090444;

        public static int power_battery_btn_list=0x7f090445;

        public static int power_elec_btn=0x7f090446;

        public static int power_elec_btn_list=0x7f090447;

        public static int power_generation=0x7f090448;

        public static int power_grid_btn=0x7f090449;

        public static int power_grid_btn_list=0x7f09044a;

        public static int power_install_tv=0x7f09044b;

        public static int power_load_btn=0x7f09044c;

        public static int power_load_btn_list=0x7f09044d;

        public static int preview_view=0x7f09044e;

        public static int progressBarImage=0x7f090450;

        public static int progressBarVideo=0x7f090451;

        public static int progress_bar_parent=0x7f090454;

        public static int pull_refresh_expandable_list=0x7f09045c;

        public static int pv_name=0x7f090463;

        public static int qq_lay=0x7f090464;

        public static int qq_status=0x7f090465;

        public static int qq_tv=0x7f090466;

        public static int qqbtn=0x7f090467;

        public static int query_iv=0x7f090468;

        public static int query_typle=0x7f090469;

        public static int queryedt=0x7f09046a;

        public static int queryplant_ed=0x7f09046b;

        public static int quit=0x7f09046c;

        public static int radio1=0x7f09046e;

        public static int radio2=0x7f09046f;

        public static int radio3=0x7f090470;

        public static int radio4=0x7f090471;

        public static int radio5=0x7f090472;

        public static int radio_btn_wechart=0x7f090473;

        public static int radiogroup=0x7f090474;

        public static int rb_disable=0x7f090476;

        public static int rb_enable=0x7f090477;

        public static int rb_select_group=0x7f090478;

        public static int recyclerView=0x7f09047b;

        public static int recycler_component_layout=0x7f09047d;

        public static int redign_btn=0x7f09047e;

        public static int refresh_device_count=0x7f09047f;

        public static int reset_lay=0x7f090480;

        public static int resinbtn=0x7f090481;

        public static int rg_account_enable_status=0x7f090483;

        public static int rg_legend_bottom=0x7f090484;

        public static int rg_legend_top=0x7f090485;

        public static int right=0x7f090486;

        public static int right_chart=0x7f090487;

        public static int right_iv=0x7f090489;
        public static int right_lay=0x7f09048a;

        public static int right_layout=0x7f09048b;

        public static int right_text_tv=0x7f09048d;

        public static int right_view=0x7f09048e;

        public static int rightview=0x7f09048f;

        public static int rightviews=0x7f090490;

        public static int rizhao=0x7f090491;

        public static int rl_account_desc=0x7f090492;

        public static int rl_account_email=0x7f090493;

        public static int rl_account_group=0x7f090494;

        public static int rl_account_phone=0x7f090495;

        public static int rl_account_pwd=0x7f090496;

        public static int rl_account_status=0x7f090497;

        public static int rl_alarm_list_container=0x7f090498;

        public static int rl_back=0x7f090499;

        public static int rl_bottom=0x7f09049a;

        public static int rl_cancel=0x7f09049b;

        public static int rl_content=0x7f09049c;

        public static int rl_end=0x7f09049d;

        public static int rl_last_day=0x7f09049e;

        public static int rl_layout=0x7f09049f;

        public static int rl_new_day=0x7f0904a0;

        public static int rl_recharge_records=0x7f0904a2;

        public static int rl_select_all=0x7f0904a3;

        public static int rl_title=0x7f0904a4;

        public static int rl_wechat=0x7f0904a5;

        public static int room_edt=0x7f0904a6;

        public static int room_edv=0x7f0904a7;

        public static int roomtv=0x7f0904a8;

        public static int root=0x7f0904a9;

        public static int root_layout=0x7f0904aa;

        public static int saixuan_iv=0x7f0904b3;

        public static int saixuan_lay=0x7f0904b4;

        public static int saixuantv=0x7f0904b5;

        public static int savebtn=0x7f0904b9;

        public static int sc_date_tv=0x7f0904bb;

        public static int scan_btn=0x7f0904bd;

        public static int scrollview=0x7f0904c4;

        public static int search_layout=0x7f0904cb;

        public static int seekbar_def=0x7f0904d1;

        public static int seekbar_layout=0x7f0904d2;

        public static int selecter_params=0x7f0904d6;

        public static int selecttv=0x7f0904d7;

        public static int selset=0x7f0904d8;

        public static int send_phone_tips=0x7f0904d9;

        public static int sent_btn=0x7f0904da;

        public static int sentemail_btn=0x7f0904db;

        public static int sentphone_btn=0x7f0904dc;

        public static int set_lay=0x7f0904dd;

        public static int setpasslay=0x7f0904de;

        public static int setting_iv=0x7f0904df;

        public static int setting_layout1=0x7f0904e0;

        public static int setting_layout2=0x7f0904e1;

        public static int setting_layout3=0x7f0904e2;

        public static int setting_tips=0x7f0904e3;

        public static int sevenday=0x7f0904e4;

        public static int share_layout=0x7f0904e5;

        public static int share_qq=0x7f0904e6;

        public static int share_qq_zone=0x7f0904e7;

        public static int share_wx=0x7f0904e8;

        public static int share_wx_recycle=0x7f0904e9;

        public static int shenfen_edt=0x7f0904ea;

        public static int shenfentv=0x7f0904eb;

        public static int shilibtn=0x7f0904ec;

        public static int shiyonglv_tv=0x7f0904ed;

        public static int shoudong=0x7f0904ef;

        public static int shouji_ed=0x7f0904f0;

        public static int shouzhi=0x7f0904f1;
        public static int show_phone_number=0x7f0904f5;

        public static int shujukongzhi_lay=0x7f0904f6;

        public static int shujutiaoshi_lay=0x7f0904f7;

        public static int simple_sum=0x7f0904f8;

        public static int simplegv_sum=0x7f0904f9;

        public static int simpleower=0x7f0904fa;

        public static int simplepower_tv=0x7f0904fb;

        public static int simplepowertv=0x7f0904fc;

        public static int skin_change_layout=0x7f0904fe;

        public static int skin_gridview=0x7f0904ff;

        public static int skin_img=0x7f090500;

        public static int skin_name=0x7f090501;

        public static int small_collector_layout=0x7f090506;

        public static int small_seekbar=0x7f090507;

        public static int sn=0x7f090508;

        public static int sn_tv=0x7f090509;

        public static int sntv=0x7f09050e;

        public static int so2=0x7f09050f;

        public static int so2_edt=0x7f090510;

        public static int so2_name=0x7f090511;

        public static int so2tv=0x7f090512;

        public static int socialize_image_view=0x7f090513;

        public static int socialize_text_view=0x7f090514;

        public static int sort_imv=0x7f090515;

        public static int sort_iv=0x7f090516;

        public static int sousuo=0x7f090517;

        public static int standby_nums=0x7f090523;

        public static int standby_persent=0x7f090524;

        public static int start_img=0x7f090528;

        public static int starttime_tv=0x7f090529;

        public static int stationName=0x7f09052c;

        public static int station_name=0x7f09052d;

        public static int status=0x7f09052e;

        public static int status_iv=0x7f090530;

        public static int status_lay=0x7f090531;
    }
}
