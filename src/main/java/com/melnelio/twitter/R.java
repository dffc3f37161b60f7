package com.melnelio.twitter;

public final class R {
    public static final class array {
        /**  Notification options 
         */
        public static final int listNotification=2131034116;
        /**  Notification keys options 
         */
        public static final int listNotificationKeys=2131034117;
        /**  Size of font options 
         */
        public static final int listSizeFont=2131034112;
        /**  Size of font keys options 
         */
        public static final int listSizeFontKeys=2131034113;
        /**  Theme options 
         */
        public static final int listThemes=2131034114;
        /**  Theme keys options 
         */
        public static final int listThemesKeys=2131034115;
        public static final int tutorial_titles=2131034118;
    }
    public static final class attr {
        /**  Color of the active slider 
         */
        public static final int activeColor=0x7f010008;
        /**  Type of active indicator 
         */
        public static final int activeType=0x7f01000e;
        public static final int clipPadding=0x7f010010;
        public static final int titlePadding=0x7f01000f;
        public static final int selectedColor=0x7f010011;
        /**  Whether or not to select bold. 
         */
        public static final int selectedBold=0x7f010012;
        /**  Text size for selected item. 
         */
        public static final int selectedSize=0x7f010013;
        /**  Text color. 
         */
        public static final int textColor=0x7f010014;
        /**  Text size. 
         */
        public static final int textSize=0x7f010015;
        /**  Height of the footer line. 
         */
        public static final int footerLineHeight=0x7f010016;
        /**  Color of the footer line. 
         */
        public static final int footerColor=0x7f010017;
        /**  Height of the footer indicator. 
         */
        public static final int footerTriangleHeight=0x7f010018;
        /**  Optional typeface name. 
         */
        public static final int customTypeface=0x7f010019;
        /**  Style resource for the vpi tab page indicator view. 
         */
        public static final int vpiTabPageIndicatorStyle=0x7f01001a;
        /**  Style for the tab text. 
         */
        public static final int vpiTabTextStyle=0x7f01001b;
        public static final int feed_divider=0x7f01001c;
        /**  Style resource for the lane background in the ListPageIndicator. 
         */
        public static final int lane_background=0x7f01001d;
        public static final int themeOppositeText=0x7f01001e;
        public static final int feedBackground=0x7f01001f;
        public static final int listBackground=0x7f010020;
        public static final int background=0x7f010021;
        public static final int freeForLifeBackground=0x7f010022;
        public static final int ic_action_camera=0x7f010023;
        public static final int ic_action_collapse=0x7f010024;
        public static final int ic_action_expand=0x7f010025;
        public static final int ic_action_message=0x7f010026;
        public static final int ic_action_overflow=0x7f010027;
        public static final int ic_action_rt_on=0x7f010028;
        public static final int ic_action_rt_off=0x7f010029;
        public static final int ic_action_save=0x7f01002a;
        public static final int ic_action_search=0x7f01002b;
        public static final int ic_action_select_image=0x7f01002c;
        public static final int ic_action_share=0x7f01002d;
        public static final int ic_action_star_on=0x7f01002e;
        public static final int ic_action_star_off=0x7f01002f;
        /**  Style resource for the vpi underline page indicator view. 
         */
        public static final int vpiUnderlinePageIndicatorStyle=0x7f010030;
        /**  Style resource for the vpi list tab page indicator view. 
         */
        public static final int vpiListTabPageIndicatorStyle=0x7f010031;
        public static final int fades=0x7f010032;
        /**  Length of time before fade effect (in milliseconds). 
         */
        public static final int fadeDelay=0x7f010033;
        /**  Length of fade (in milliseconds). 
         */
        public static final int fadeLength=0x7f010034;
        public static final int menu_fav=0x7f010005;
        public static final int centered=0x7f01000b;
        public static final int fadeOut=0x7f01000c;
        /**  Color of the inactive slider 
         */
        public static final int inactiveColor=0x7f010009;
        /**  Radius of the circles 
         */
        public static final int radius=0x7f01000a;
        /**  Type of inactive indicator 
         */
        public static final int inactiveType=0x7f01000d;
        public static final int textName=0x7f010000;
        /**  Color of username 
         */
        public static final int textUser=0x7f010001;
        /**  Color of time 
         */
        public static final int textCreatedAt=0x7f010002;
        /**  Color of text 
         */
        public static final int textText=0x7f010003;
        public static final int ic_action_send=0x7f010004;
        public static final int characterCount=0x7f010006;
        public static final int sidebuffer=0x7f010007;
    }
    public static final class bool {
        /**  Whether or not to select bold by default 
         */
        public static final int default_title_indicator_selected_bold=0x7f0a0000;
        public static final int default_underline_indicator_fades=0x7f0a0001;
    }
    public static final class color {
        public static final int text_color_holo_blue=0x7f070005;
        public static final int holo_blue_back=0x7f070006;
        public static final int list_background=0x7f070003;
        public static final int text_hairline=0x7f070002;
        public static final int message_count_color=0x7f070004;
        /**  Color used for the timestamps of a tweet 
         */
        public static final int timestamp_color=0x7f070007;
        public static final int unread_bgcolor=0x7f070008;
        public static final int read_bgcolor=0x7f070009;
        public static final int vpi__background_holo_dark=0x7f07000a;
        public static final int vpi__background_holo_light=0x7f07000b;
        public static final int vpi__bright_foreground_holo_dark=0x7f07000c;
        public static final int vpi__bright_foreground_holo_light=0x7f07000d;
        public static final int vpi__bright_foreground_disabled_holo_dark=0x7f07000e;
        public static final int vpi__bright_foreground_disabled_holo_light=0x7f07000f;
        public static final int vpi__bright_foreground_inverse_holo_dark=0x7f070010;
        public static final int vpi__bright_foreground_inverse_holo_light=0x7f070011;
        public static final int white=0x7f070001;
        public static final int red=0x7f070000;
        public static final int feed_seperator_color_light=0x7f070012;
        public static final int feed_seperator_color_dark=0x7f070013;
        public static final int twimightBackgroundLight=0x7f070014;
        public static final int twimightImageBorder=0x7f070015;
        /**  Defaults for TitleIndicator 
         */
        public static final int default_title_indicator_footer_color=0x7f070016;
        public static final int default_title_indicator_selected_color=0x7f070017;
        public static final int default_title_indicator_text_color=0x7f070018;
        public static final int default_underline_indicator_selected_color=0x7f070019;
    }
    public static final class dimen {
        public static final int default_title_indicator_clip_padding=0x7f080000;
        public static final int default_title_indicator_footer_line_height=0x7f080001;
        public static final int default_title_indicator_footer_indicator_height=0x7f080002;
        public static final int default_title_indicator_footer_indicator_underline_padding=0x7f080003;
        public static final int default_title_indicator_footer_padding=0x7f080004;
        public static final int default_title_indicator_text_size=0x7f080005;
        public static final int default_title_indicator_title_padding=0x7f080006;
        public static final int default_title_indicator_top_padding=0x7f080007;
        public static final int font_size_extra_small=0x7f080008;
        public static final int font_size_small=0x7f080009;
        public static final int font_size_medium=0x7f08000a;
        public static final int font_size_large=0x7f08000b;
        public static final int font_size_extra_large=0x7f08000c;
        public static final int message_item_avatar_on_right_text_indent=0x7f08000d;
        public static final int message_item_text_padding_left_right=0x7f08000e;
        public static final int message_item_text_padding_bottom=0x7f08000f;
        public static final int message_item_text_padding_top=0x7f080010;
        public static final int tutorial_text_size=0x7f080011;
        public static final int tutorial_vertical_padding=0x7f080012;
        public static final int tutorial_horizontal_padding=0x7f080013;
        public static final int tutorial_line_break_height=0x7f080014;
        public static final int new_account_logo=0x7f080015;
        public static final int avatar_width_height_small=0x7f080016;
        public static final int avatar_width_height_medium=0x7f080017;
        public static final int avatar_width_height_large=0x7f080018;
        public static final int avatar_width_height_spotlight=0x7f080019;
        public static final int conversation_left_width=0x7f08001a;
        public static final int avatar_conversation_width_height=0x7f08001b;
        public static final int input_text_height=0x7f08001c;
        public static final int input_text_height_adjusted=0x7f08001d;
        public static final int app_icon_size=0x7f08001e;
        public static final int button_bar_height=0x7f08001f;
        public static final int compose_tweet_text_size=0x7f080020;
        public static final int image_preview_width=0x7f080021;
        public static final int image_preview_height=0x7f080022;
        public static final int feed_side_padding=0x7f080023;
        public static final int lane_content_width=0x7f080024;
        public static final int activity_horizontal_margin=0x7f080025;
    }
    public static final class drawable {
        public static final int adn_logo=0x7f020000;
        public static final int agitarmovil_tuto=0x7f020001;
        public static final int blue_button_bg=0x7f020002;
        public static final int btn_cling_normal=0x7f020003;
        public static final int btn_cling_pressed=0x7f020004;
        public static final int buscar_tuto=0x7f020005;
        public static final int cambioscontexto_tuto=0x7f020006;
        public static final int cargando=0x7f020007;
        public static final int configuracion_tuto=0x7f020008;
        public static final int default_profile=0x7f020009;
        public static final int detalles_tuto=0x7f02000a;
        public static final int ic_action_rt_off_light=0x7f02000b;
        public static final int ic_action_rt_on_light=0x7f02000c;
        public static final int ic_action_send=0x7f02000d;
        public static final int ic_action_send_dark=0x7f02000e;
        public static final int ic_action_star_off_dark=0x7f02000f;
        public static final int ic_action_star_off_light=0x7f020010;
        public static final int ic_action_star_on_dark=0x7f020011;
        public static final int ic_action_star_on_light=0x7f020012;
        /**  Contact picture place-holder icon. 
         */
        public static final int ic_contact_picture=0x7f020013;
        public static final int ic_dogear_both=0x7f020014;
        public static final int ic_dogear_fave=0x7f020015;
        public static final int ic_dogear_none=0x7f020016;
        public static final int ic_dogear_rt=0x7f020017;
        public static final int ic_launcher=0x7f020018;
        public static final int ic_menu_close_clear_cancel=0x7f020019;
        public static final int ic_menu_home=0x7f02001a;
        public static final int ic_menu_preferences=0x7f02001b;
        public static final int ic_menu_refresh=0x7f02001c;
        public static final int ic_menu_search=0x7f02001d;
        public static final int ic_secure=0x7f02001e;
        public static final int image_border=0x7f02001f;
        public static final int lacy_profile_thumb=0x7f020020;
        public static final int lane_background_light=0x7f020021;
        public static final int lane_background_pattern_tile_light=0x7f020022;
        public static final int logo_full=0x7f020023;
        public static final int menciones_tuto=0x7f020024;
        public static final int mistweet_tuto=0x7f020025;
        public static final int modowalkman_tuto=0x7f020026;
        public static final int nuevotweet_tuto=0x7f020027;
        public static final int timeline_tuto=0x7f020028;
        public static final int tweetdetalle_tuto=0x7f020029;
        public static final int twitter_logo=0x7f02002a;
        public static final int class_zero_background=0x7f02002c;
        public static final int semi_black=0x7f02002b;
        public static final int text_color_red=0x7f02002d;
        public static final int text_color_black=0x7f02002e;
        public static final int text_color_offwhite=0x7f02002f;
        public static final int text_color_blue=0x7f020030;
    }
    public static final class id {
        public static final int fill=0x7f060001;
        public static final int stroke=0x7f060000;
        public static final int tabPageIndicator=0x7f060002;
        public static final int viewpager=0x7f060003;
        public static final int codigoRespuesta=0x7f060004;
        public static final int editTextTweet=0x7f060005;
        public static final int relLayout1=0x7f060007;
        public static final int conversation_feed_loading=0x7f060008;
        public static final int textView=0x7f06000b;
        public static final int profile_scroll_view=0x7f06000c;
        public static final int textView1=0x7f06000d;
        public static final int textView2=0x7f06000e;
        public static final int textView3=0x7f060010;
        public static final int userfield=0x7f060009;
        public static final int passwordfield=0x7f06000a;
        public static final int new_account_twitter_button=0x7f06000f;
        public static final int profileImage=0x7f060011;
        public static final int fullNameTextView=0x7f060012;
        public static final int bioTextView=0x7f060013;
        public static final int detailsLayout=0x7f060014;
        public static final int details_table_layout=0x7f060015;
        public static final int tweetCount=0x7f060016;
        public static final int followingCountLabel=0x7f060017;
        public static final int followersCountLabel=0x7f060018;
        public static final int favorites_count=0x7f060019;
        public static final int locationLayout=0x7f06001a;
        public static final int location=0x7f06001b;
        public static final int rowLayout=0x7f06001c;
        public static final int rowLayout22=0x7f06001d;
        public static final int imageView1=0x7f06001e;
        public static final int imageViewRTFav=0x7f06001f;
        public static final int textName=0x7f060020;
        public static final int textUser=0x7f060021;
        public static final int textCreatedAt=0x7f060022;
        public static final int textText=0x7f060023;
        public static final int imagetweet=0x7f060025;
        public static final int spaceimagetweet=0x7f060024;
        public static final int timeline2=0x7f060026;
        public static final int listTimeline=0x7f060027;
        public static final int characterCount=0x7f060028;
        public static final int sendTweetButton=0x7f060029;
        public static final int indicator=0x7f06002a;
        public static final int pager=0x7f06002b;
        public static final int profileImageView=0x7f06002c;
        public static final int txtTweetUser=0x7f060031;
        public static final int txtTweetMessage=0x7f060032;
        public static final int btnPlayPause=0x7f060033;
        public static final int btnNext=0x7f060034;
        public static final int acceptTermsTextView=0x7f06002e;
        public static final int checkBox1=0x7f06002d;
        public static final int acceptBtn=0x7f06002f;
        public static final int twitter_auth_signin_webview=0x7f060030;
        public static final int botonMandarTweet=0x7f060006;
        /**  Main Menu 
         */
        public static final int menu_search=0x7f060035;
        public static final int menu_refresh=0x7f060036;
        public static final int menu_settings=0x7f060037;
        public static final int menu_timeline=0x7f060038;
        public static final int menu_mentions=0x7f060039;
        public static final int menu_myprofile=0x7f06003a;
        public static final int menu_mytweets=0x7f06003b;
        public static final int menu_walkman=0x7f06003c;
        public static final int menu_logout=0x7f06003d;
        public static final int menu_fav=0x7f06003f;
        public static final int menu_rt=0x7f06003e;
    }
    public static final class integer {
        public static final int default_title_indicator_footer_indicator_style=0x7f090000;
        public static final int default_underline_indicator_fade_delay=0x7f090001;
        public static final int default_underline_indicator_fade_length=0x7f090002;
    }
    public static final class layout {
        public static final int base_menu=0x7f030000;
        public static final int cargando=0x7f030001;
        public static final int home=0x7f030002;
        public static final int loading=0x7f030003;
        public static final int login=0x7f030004;
        public static final int myfragment=0x7f030005;
        public static final int new_account=0x7f030006;
        public static final int profile=0x7f030007;
        public static final int row_detailtweet=0x7f030008;
        public static final int row_tweet2=0x7f030009;
        public static final int row_tweet3=0x7f03000a;
        public static final int settings=0x7f03000b;
        public static final int timeline2=0x7f03000c;
        public static final int tutorial=0x7f03000d;
        public static final int tutorial_1=0x7f03000e;
        public static final int tutorial_2=0x7f03000f;
        public static final int tutorial_3=0x7f030010;
        public static final int tutorial_4=0x7f030011;
        public static final int tutorial_thanks=0x7f030012;
        public static final int tutorial_welcome=0x7f030013;
        public static final int tweet_detail=0x7f030014;
        public static final int twitter_auth_signin=0x7f030015;
        public static final int vpi__tab=0x7f030016;
        public static final int vpi_listtab=0x7f030017;
        public static final int walkman=0x7f030018;
    }
    public static final class menu {
        public static final int main=0x7f0d0000;
        public static final int tweetdetail=0x7f0d0001;
    }
    public static final class string {
        /**  player actions 
         */
        public static final int action_next=0x7f0b0007;
        public static final int action_previous=0x7f0b0008;
        public static final int action_settings=0x7f0b0001;
        public static final int action_unfollow=0x7f0b0037;
        public static final int app_name=0x7f0b0000;
        public static final int authorize_twitter_account=0x7f0b0006;
        public static final int details=0x7f0b0038;
        public static final int downloaded=0x7f0b002c;
        public static final int downloading=0x7f0b002d;
        public static final int errorauthtwitter=0x7f0b0036;
        public static final int favorites_count=0x7f0b003d;
        public static final int following_count=0x7f0b003c;
        public static final int friends_count=0x7f0b003b;
        public static final int hello_world=0x7f0b0002;
        public static final int link=0x7f0b003f;
        public static final int location=0x7f0b003e;
        /**  login strings 
         */
        public static final int loginbutton=0x7f0b0054;
        public static final int loginlabel=0x7f0b0057;
        public static final int loginprocesslabel=0x7f0b0058;
        public static final int logout=0x7f0b0022;
        public static final int maxlengthtweet=0x7f0b0032;
        public static final int mentions=0x7f0b0024;
        public static final int menu_fav=0x7f0b0041;
        public static final int menu_rt=0x7f0b0040;
        public static final int myprofile=0x7f0b0025;
        public static final int mytweets=0x7f0b0026;
        /**  Sign up 
         */
        public static final int new_account_intro=0x7f0b0003;
        public static final int new_account_intro2=0x7f0b0004;
        public static final int new_account_twitter=0x7f0b0005;
        public static final int newtweet=0x7f0b002e;
        public static final int newtweetmention=0x7f0b0050;
        public static final int next=0x7f0b0053;
        public static final int no_tweets=0x7f0b002a;
        public static final int ok=0x7f0b0031;
        public static final int online=0x7f0b0030;
        public static final int passwordbutton=0x7f0b0056;
        public static final int pause=0x7f0b0052;
        public static final int play=0x7f0b0051;
        public static final int posts_count=0x7f0b003a;
        public static final int pref_TTS=0x7f0b004d;
        public static final int pref_TTS_note=0x7f0b004e;
        public static final int pref_change_tam=0x7f0b0046;
        public static final int pref_change_tam_note=0x7f0b0047;
        public static final int pref_change_theme=0x7f0b0043;
        public static final int pref_change_theme_note=0x7f0b0044;
        public static final int pref_mode_notification=0x7f0b004a;
        public static final int pref_mode_notification_note=0x7f0b004b;
        public static final int pref_notification_dialog_title=0x7f0b004c;
        public static final int pref_shake=0x7f0b0048;
        public static final int pref_shake_note=0x7f0b0049;
        public static final int pref_theme_dialog_title=0x7f0b0045;
        public static final int pref_user_profile=0x7f0b0042;
        public static final int pref_user_tam_fuente_dialog_title=0x7f0b004f;
        public static final int publish=0x7f0b002f;
        public static final int refresh=0x7f0b001f;
        public static final int retweeted_by=0x7f0b002b;
        public static final int search=0x7f0b0020;
        public static final int searchresults=0x7f0b0029;
        public static final int settings=0x7f0b0021;
        public static final int status_count=0x7f0b0039;
        public static final int timeline=0x7f0b0023;
        public static final int tutorial=0x7f0b0028;
        /**  Tutorial strings 
         */
        public static final int tutorial_1_intro=0x7f0b000e;
        public static final int tutorial_1_middle=0x7f0b000f;
        public static final int tutorial_1_middle2=0x7f0b0010;
        public static final int tutorial_1_middle3=0x7f0b0011;
        public static final int tutorial_2_intro=0x7f0b0012;
        public static final int tutorial_2_middle=0x7f0b0013;
        public static final int tutorial_2_middle2=0x7f0b0014;
        public static final int tutorial_3_intro=0x7f0b0015;
        public static final int tutorial_3_middle=0x7f0b0016;
        public static final int tutorial_3_middle2=0x7f0b0017;
        public static final int tutorial_4_intro=0x7f0b0018;
        public static final int tutorial_4_middle=0x7f0b0019;
        public static final int tutorial_thanks_done_button=0x7f0b001e;
        public static final int tutorial_thanks_follow_checkbox=0x7f0b001c;
        public static final int tutorial_thanks_intro=0x7f0b001a;
        public static final int tutorial_thanks_signature=0x7f0b001b;
        public static final int tutorial_thanks_title=0x7f0b000a;
        public static final int tutorial_thanks_tos=0x7f0b001d;
        public static final int tutorial_title=0x7f0b0009;
        public static final int tutorial_welcome_intro=0x7f0b000b;
        public static final int tutorial_welcome_middle=0x7f0b000c;
        public static final int tutorial_welcome_swipe=0x7f0b000d;
        public static final int tweetdeleted=0x7f0b0033;
        public static final int updatestatus=0x7f0b0034;
        public static final int updatestatus2=0x7f0b0035;
        public static final int userbutton=0x7f0b0055;
        public static final int walkman=0x7f0b0027;
    }
    public static final class style {
        /**  Theme 
         */
        public static final int AppBaseTheme=0x7f0c0027;
        public static final int BlueButton=0x7f0c0026;
        /**  Loading 
         */
        public static final int Cargando=0x7f0c0025;
        public static final int Theme_Black=0x7f0c002b;
        public static final int Theme_BlackLarge=0x7f0c002d;
        public static final int Theme_BlackMedium=0x7f0c002c;
        public static final int Theme_Light=0x7f0c0028;
        public static final int Theme_LightLarge=0x7f0c002a;
        public static final int Theme_LightMedium=0x7f0c0029;
        /**  texts 
         */
        public static final int characterCount_dark=0x7f0c0014;
        public static final int characterCount_dark_large=0x7f0c001e;
        public static final int characterCount_dark_medium=0x7f0c0019;
        public static final int characterCount_light=0x7f0c0005;
        public static final int characterCount_light_large=0x7f0c000f;
        public static final int characterCount_light_medium=0x7f0c000a;
        /**  icons 
         */
        public static final int ic_action_send_dark=0x7f0c001f;
        public static final int ic_action_send_light=0x7f0c0004;
        public static final int ic_action_star_dark=0x7f0c0024;
        public static final int ic_action_star_light=0x7f0c0023;
        public static final int lane_background_light=0x7f0c0020;
        public static final int textCreated_dark=0x7f0c0012;
        public static final int textCreated_dark_large=0x7f0c001c;
        public static final int textCreated_dark_medium=0x7f0c0017;
        public static final int textCreated_light=0x7f0c0002;
        public static final int textCreated_light_large=0x7f0c000d;
        public static final int textCreated_light_medium=0x7f0c0008;
        public static final int textName_dark=0x7f0c0010;
        public static final int textName_dark_large=0x7f0c001a;
        public static final int textName_dark_medium=0x7f0c0015;
        public static final int textName_light=0x7f0c0000;
        public static final int textName_light_large=0x7f0c000b;
        public static final int textName_light_medium=0x7f0c0006;
        public static final int textText_dark=0x7f0c0013;
        public static final int textText_dark_large=0x7f0c001d;
        public static final int textText_dark_medium=0x7f0c0018;
        public static final int textText_light=0x7f0c0003;
        public static final int textText_light_large=0x7f0c000e;
        public static final int textText_light_medium=0x7f0c0009;
        public static final int textUser_dark=0x7f0c0011;
        public static final int textUser_dark_large=0x7f0c001b;
        public static final int textUser_dark_medium=0x7f0c0016;
        public static final int textUser_light=0x7f0c0001;
        public static final int textUser_light_large=0x7f0c000c;
        public static final int textUser_light_medium=0x7f0c0007;
        public static final int text_tweet=0x7f0c0021;
        public static final int text_tweet_dark=0x7f0c0022;
    }
    public static final class styleable {
        public static final int[] CircleFlowIndicator={
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e
        };
        public static final int CircleFlowIndicator_activeColor=0;
        public static final int CircleFlowIndicator_activeType=6;
        public static final int CircleFlowIndicator_centered=3;
        public static final int CircleFlowIndicator_fadeOut=4;
        public static final int CircleFlowIndicator_inactiveColor=1;
        public static final int CircleFlowIndicator_inactiveType=5;
        public static final int CircleFlowIndicator_radius=2;
        public static final int[] Timeline={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006
        };
        public static final int Timeline_characterCount=6;
        public static final int Timeline_ic_action_send=4;
        public static final int Timeline_menu_fav=5;
        public static final int Timeline_textCreatedAt=2;
        public static final int Timeline_textName=0;
        public static final int Timeline_textText=3;
        public static final int Timeline_textUser=1;
        public static final int[] TitleFlowIndicator={
            0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
            0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
            0x7f010017, 0x7f010018, 0x7f010019
        };
        public static final int TitleFlowIndicator_clipPadding=1;
        public static final int TitleFlowIndicator_customTypeface=10;
        public static final int TitleFlowIndicator_footerColor=8;
        public static final int TitleFlowIndicator_footerLineHeight=7;
        public static final int TitleFlowIndicator_footerTriangleHeight=9;
        public static final int TitleFlowIndicator_selectedBold=3;
        public static final int TitleFlowIndicator_selectedColor=2;
        public static final int TitleFlowIndicator_selectedSize=4;
        public static final int TitleFlowIndicator_textColor=5;
        public static final int TitleFlowIndicator_textSize=6;
        public static final int TitleFlowIndicator_titlePadding=0;
        public static final int[] TogglePrefAttrs={
            0x01010094
        };
        public static final int TogglePrefAttrs_android_preferenceLayoutChild=0;
        public static final int[] UnderlinePageIndicator={
            0x7f010011, 0x7f010032, 0x7f010033, 0x7f010034
        };
        public static final int UnderlinePageIndicator_fadeDelay=2;
        public static final int UnderlinePageIndicator_fadeLength=3;
        public static final int UnderlinePageIndicator_fades=1;
        public static final int UnderlinePageIndicator_selectedColor=0;
        public static final int[] ViewFlow={
            0x7f010007
        };
        public static final int ViewFlow_sidebuffer=0;
        public static final int[] ViewPagerIndicator={
            0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
            0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
            0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
            0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029,
            0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
            0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031
        };
        public static final int ViewPagerIndicator_background=7;
        public static final int ViewPagerIndicator_feedBackground=5;
        public static final int ViewPagerIndicator_feed_divider=2;
        public static final int ViewPagerIndicator_freeForLifeBackground=8;
        public static final int ViewPagerIndicator_ic_action_camera=9;
        public static final int ViewPagerIndicator_ic_action_collapse=10;
        public static final int ViewPagerIndicator_ic_action_expand=11;
        public static final int ViewPagerIndicator_ic_action_message=12;
        public static final int ViewPagerIndicator_ic_action_overflow=13;
        public static final int ViewPagerIndicator_ic_action_rt_off=15;
        public static final int ViewPagerIndicator_ic_action_rt_on=14;
        public static final int ViewPagerIndicator_ic_action_save=16;
        public static final int ViewPagerIndicator_ic_action_search=17;
        public static final int ViewPagerIndicator_ic_action_select_image=18;
        public static final int ViewPagerIndicator_ic_action_share=19;
        public static final int ViewPagerIndicator_ic_action_star_off=21;
        public static final int ViewPagerIndicator_ic_action_star_on=20;
        public static final int ViewPagerIndicator_lane_background=3;
        public static final int ViewPagerIndicator_listBackground=6;
        public static final int ViewPagerIndicator_themeOppositeText=4;
        public static final int ViewPagerIndicator_vpiListTabPageIndicatorStyle=23;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle=0;
        public static final int ViewPagerIndicator_vpiTabTextStyle=1;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle=22;
    }
    public static final class xml {
        public static final int searchable=0x7f040000;
    }
}
