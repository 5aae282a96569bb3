package alralia.bdwm;

public final class R {
    public static final class array {
        public static final int indicators=0x7f080000;
    }
    public static final class attr {
        public static final int actionbarCompatItemHomeStyle=0x7f010002;
        public static final int actionbarCompatItemStyle=0x7f010001;
        public static final int actionbarCompatProgressIndicatorStyle=0x7f010003;
        public static final int actionbarCompatTitleStyle=0x7f010000;
        public static final int borderDrawable=0x7f010005;
        public static final int maskDrawable=0x7f010004;
    }
    public static final class color {
        public static final int GrayLight=0x7f040007;
        public static final int actionbar_title_color=0x7f040000;
        public static final int author_color=0x7f040003;
        public static final int black=0x7f040005;
        public static final int boardname_color=0x7f040001;
        public static final int gray=0x7f040009;
        public static final int red=0x7f04000a;
        public static final int thread_title_bg=0x7f040008;
        public static final int thread_title_bgcolor=0x7f040004;
        public static final int thread_title_color=0x7f040002;
        public static final int white=0x7f040006;
    }
    public static final class dimen {
        public static final int actionbar_compat_button_home_width=0x7f050002;
        public static final int actionbar_compat_button_width=0x7f050001;
        public static final int actionbar_compat_height=0x7f050000;
    }
    public static final class drawable {
        public static final int actionbar_compat_item=0x7f020000;
        public static final int actionbar_compat_item_focused=0x7f020001;
        public static final int actionbar_compat_item_pressed=0x7f020002;
        public static final int actionbar_shadow=0x7f020003;
        public static final int avatar_female=0x7f020004;
        public static final int avatar_male=0x7f020005;
        public static final int avatar_na=0x7f020006;
        public static final int frame=0x7f020007;
        public static final int ic_action_add=0x7f020008;
        public static final int ic_action_refresh=0x7f020009;
        public static final int ic_action_search=0x7f02000a;
        public static final int ic_action_share=0x7f02000b;
        public static final int ic_home=0x7f02000c;
        public static final int ic_menu_moreoverflow_normal_holo_light=0x7f02000d;
        public static final int ic_menu_share=0x7f02000e;
        public static final int icon_add=0x7f02000f;
        public static final int icon_back=0x7f020010;
        public static final int icon_down=0x7f020011;
        public static final int icon_goto=0x7f020012;
        public static final int icon_mail=0x7f020013;
        public static final int icon_proxy=0x7f020014;
        public static final int icon_refresh=0x7f020015;
        public static final int icon_reply=0x7f020016;
        public static final int icon_research=0x7f020017;
        public static final int icon_retweet=0x7f020018;
        public static final int icon_send=0x7f020019;
        public static final int icon_switch=0x7f02001a;
        public static final int icon_switch_i=0x7f02001b;
        public static final int icon_switch_o=0x7f02001c;
        public static final int indicator_current=0x7f02001d;
        public static final int indicator_next_arrow=0x7f02001e;
        public static final int indicator_prev_arrow=0x7f02001f;
        public static final int logo=0x7f020020;
        public static final int alralia=0x7f020021;
    }
    public static final class id {
        public static final int actionbar_compat=0x7f060000;
        public static final int actionbar_compat_item_refresh=0x7f060003;
        public static final int actionbar_compat_item_refresh_progress=0x7f060002;
        public static final int actionbar_compat_title=0x7f060001;
        public static final int avatar_iv=0x7f06004c;
        public static final int board_content_author_tv=0x7f060009;
        public static final int board_content_index_tv=0x7f060006;
        public static final int board_content_status_tv=0x7f060007;
        public static final int board_content_time_tv=0x7f06000a;
        public static final int board_content_title_tv=0x7f060008;
        public static final int board_item_admins_tv=0x7f06000c;
        public static final int board_item_title_tv=0x7f06000b;
        public static final int board_jumper=0x7f060018;
        public static final int board_jumper_actv=0x7f060019;
        public static final int board_jumper_btn=0x7f06001a;
        public static final int focus_geter=0x7f06000e;
        public static final int hide_reply_ibtn=0x7f060048;
        public static final int imageView1=0x7f06004d;
        public static final int indicator=0x7f06001b;
        public static final int item_boardname_chs_tv=0x7f060055;
        public static final int item_index_tv=0x7f060053;
        public static final int item_more_tv=0x7f060024;
        public static final int item_title_tv=0x7f060054;
        public static final int item_waiting=0x7f060023;
        public static final int left=0x7f06001f;
        public static final int linearLayout1=0x7f060014;
        public static final int linearLayout2=0x7f060011;
        public static final int linearLayout3=0x7f06002e;
        public static final int linearLayout4=0x7f060036;
        public static final int listView1=0x7f06000d;
        public static final int login_bt=0x7f060015;
        public static final int mail_back_cb=0x7f060028;
        public static final int mail_cancel_btn=0x7f06002a;
        public static final int mail_content_et=0x7f060027;
        public static final int mail_reply_ibtn=0x7f060052;
        public static final int mail_send_btn=0x7f060029;
        public static final int mail_title_et=0x7f060026;
        public static final int mail_to_et=0x7f060025;
        public static final int main_list=0x7f060020;
        public static final int menu_add=0x7f060057;
        public static final int menu_more=0x7f06005b;
        public static final int menu_more_list=0x7f06001e;
        public static final int menu_more_mask=0x7f06001d;
        public static final int menu_proxy=0x7f060059;
        public static final int menu_refresh=0x7f060004;
        public static final int menu_search=0x7f060058;
        public static final int menu_share=0x7f06005a;
        public static final int menu_switch=0x7f060056;
        public static final int more=0x7f060022;
        public static final int noname_btn=0x7f060039;
        public static final int notice_tv=0x7f060017;
        public static final int pager=0x7f06001c;
        public static final int password_et=0x7f060010;
        public static final int post_board_actv=0x7f06002f;
        public static final int post_cancel_btn=0x7f060038;
        public static final int post_content_et=0x7f06002d;
        public static final int post_noname_cb=0x7f060030;
        public static final int post_noreply_cb=0x7f060034;
        public static final int post_send_btn=0x7f060037;
        public static final int post_sign_no_rb=0x7f060032;
        public static final int post_sign_random_rb=0x7f060033;
        public static final int post_sign_rbg=0x7f060031;
        public static final int post_subscribe_cb=0x7f060035;
        public static final int post_title_et=0x7f06002b;
        public static final int progressBar1=0x7f060045;
        public static final int proxy_auth_ll=0x7f060040;
        public static final int proxy_cancel_btn=0x7f060044;
        public static final int proxy_enable_cb=0x7f06003b;
        public static final int proxy_host_et=0x7f06003d;
        public static final int proxy_host_ll=0x7f06003c;
        public static final int proxy_need_auth_cb=0x7f06003f;
        public static final int proxy_password_et=0x7f060042;
        public static final int proxy_port_et=0x7f06003e;
        public static final int proxy_save_btn=0x7f060043;
        public static final int proxy_username_et=0x7f060041;
        public static final int remember_password_cb=0x7f060013;
        public static final int remember_username_cb=0x7f060012;
        public static final int reply_et=0x7f060049;
        public static final int reply_ibtn=0x7f060051;
        public static final int reply_ll=0x7f060047;
        public static final int reply_pb=0x7f06004a;
        public static final int right=0x7f060021;
        public static final int send_reply_ibtn=0x7f06004b;
        public static final int show_id_btn=0x7f06003a;
        public static final int textView1=0x7f060005;
        public static final int textView2=0x7f06002c;
        public static final int thread_content_lv=0x7f060046;
        public static final int thread_item_author_tv=0x7f06004e;
        public static final int thread_item_content_tv=0x7f060050;
        public static final int thread_item_nick_tv=0x7f06004f;
        public static final int username_et=0x7f06000f;
        public static final int wander_bt=0x7f060016;
    }
    public static final class layout {
        public static final int actionbar_compat=0x7f030000;
        public static final int actionbar_indeterminate_progress=0x7f030001;
        public static final int activities_main=0x7f030002;
        public static final int board_content_item=0x7f030003;
        public static final int boarditem=0x7f030004;
        public static final int footer=0x7f030005;
        public static final int list=0x7f030006;
        public static final int login=0x7f030007;
        public static final int main=0x7f030008;
        public static final int main_f=0x7f030009;
        public static final int main_two_f=0x7f03000a;
        public static final int me_main=0x7f03000b;
        public static final int menu_item=0x7f03000c;
        public static final int more=0x7f03000d;
        public static final int new_mail=0x7f03000e;
        public static final int new_post=0x7f03000f;
        public static final int noname_popup=0x7f030010;
        public static final int proxy_dialog=0x7f030011;
        public static final int right_f=0x7f030012;
        public static final int splash=0x7f030013;
        public static final int thread=0x7f030014;
        public static final int thread_content_item=0x7f030015;
        public static final int thread_item=0x7f030016;
    }
    public static final class menu {
        public static final int board_menu=0x7f0a0000;
        public static final int cat_menu=0x7f0a0001;
        public static final int fav_menu=0x7f0a0002;
        public static final int login_menu=0x7f0a0003;
        public static final int mail_menu=0x7f0a0004;
        public static final int main=0x7f0a0005;
        public static final int main2=0x7f0a0006;
        public static final int more=0x7f0a0007;
        public static final int thread_menu=0x7f0a0008;
        public static final int topten_menu=0x7f0a0009;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int board_jumper_btn=0x7f070017;
        public static final int board_jumper_hint=0x7f070016;
        public static final int button_cancel=0x7f07000e;
        public static final int button_login=0x7f07000c;
        public static final int button_nologin=0x7f07000d;
        public static final int checknet=0x7f070009;
        public static final int exit=0x7f07001e;
        public static final int exit_confirm=0x7f07001f;
        public static final int expand_btn=0x7f070019;
        public static final int hint_password=0x7f07000b;
        public static final int hint_username=0x7f07000a;
        public static final int loading=0x7f070008;
        public static final int login_checkbox=0x7f070010;
        public static final int login_notice=0x7f07001a;
        public static final int login_sp=0x7f070015;
        public static final int menu_add=0x7f070006;
        public static final int menu_proxy=0x7f070002;
        public static final int menu_refresh=0x7f070003;
        public static final int menu_search=0x7f070004;
        public static final int menu_share=0x7f070005;
        public static final int menu_switch=0x7f070007;
        public static final int noname=0x7f070028;
        public static final int noreply_notice=0x7f07001b;
        public static final int null_content_notice=0x7f070020;
        public static final int password_checkbox=0x7f07000f;
        public static final int password_sp=0x7f070012;
        public static final int proxy_enable=0x7f070027;
        public static final int proxy_host_hint=0x7f070022;
        public static final int proxy_need_auth=0x7f070024;
        public static final int proxy_port_hint=0x7f070023;
        public static final int proxy_username_hint=0x7f070025;
        public static final int remember_password_sp=0x7f070014;
        public static final int remember_username_sp=0x7f070013;
        public static final int reply_btn=0x7f070018;
        public static final int reply_failed=0x7f07001d;
        public static final int reply_success=0x7f07001c;
        public static final int save=0x7f070026;
        public static final int show_id=0x7f070029;
        public static final int tail_text=0x7f070021;
        public static final int toggle_title=0x7f070001;
        public static final int username_sp=0x7f070011;
    }
    public static final class style {
        public static final int ActionBar=0x7f090008;
        public static final int ActionBarCompat=0x7f090001;
        public static final int ActionBarCompatHomeItem=0x7f090007;
        public static final int ActionBarCompatItem=0x7f090006;
        public static final int ActionBarCompatItemBase=0x7f090002;
        public static final int ActionBarCompatProgressIndicator=0x7f090003;
        public static final int ActionBarCompatTitle=0x7f090005;
        public static final int ActionBarCompatTitleBase=0x7f090004;
        public static final int ActionBarTitle=0x7f090009;
        public static final int AppTheme=0x7f090000;
    }
    public static final class styleable {
        public static final int AppTheme_actionbarCompatItemHomeStyle=2;
        public static final int AppTheme_actionbarCompatItemStyle=1;
        public static final int AppTheme_actionbarCompatProgressIndicatorStyle=3;
        public static final int AppTheme_actionbarCompatTitleStyle=0;
        public static final int BezelImageView_borderDrawable=1;
        public static final int BezelImageView_maskDrawable=0;
        public static final int[] AppTheme={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        public static final int[] BezelImageView={
            0x7f010004, 0x7f010005
        };
    }
}
