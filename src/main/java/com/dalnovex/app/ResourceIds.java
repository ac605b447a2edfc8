/*
 * Maps names to fixed int ids, one static final field each, with no methods. Fields run in strict
 * ASCII order of name, so upper-case names come first, action0 precedes action_bar ('0' sorts
 * before '_'), and listMode precedes list_item ('M' sorts before '_'); keeping that order makes a
 * repeated name easy to spot. Values do not follow name order, and names sharing a stem may sit
 * far apart in value, so a value cannot be found by its neighbours' names.
 */
package com.dalnovex.app;

/**
 * 资源 id 常量
 */
public final class ResourceIds {
    /**
     * The six upper-case names take the consecutive values 0x7f0e003b through 0x7f0e0040 in the
     * same order as their names.
     */
    public static final int CUSTOMER = 0x7f0e003b;
    public static final int DATE = 0x7f0e003c;
    public static final int MONTH = 0x7f0e003d;
    public static final int MULTI_LINE = 0x7f0e003e;
    public static final int RADIO = 0x7f0e003f;
    public static final int SINGLE_LINE = 0x7f0e0040;
    /**
     * action0 (0x7f0e01e6) starts an unbroken run up to 0x7f0e01f2 whose thirteen members, among
     * them cancel_action, media_actions, line1, time, text and end_padder, are scattered through
     * the list by name.
     */
    public static final int action0 = 0x7f0e01e6;
    /**
     * Each field is a static final int set from a literal, so javac copies its value into every
     * class that reads it and it can serve as a switch case label. Editing a value here reaches
     * other classes only once they are recompiled.
     */
    public static final int action_bar = 0x7f0e0072;
    public static final int action_bar_activity_content = 0x7f0e0000;
    public static final int action_bar_container = 0x7f0e0071;
    public static final int action_bar_root = 0x7f0e006d;
    public static final int action_bar_spinner = 0x7f0e0001;
    public static final int action_bar_subtitle = 0x7f0e0053;
    public static final int action_bar_title = 0x7f0e0052;
    public static final int action_context_bar = 0x7f0e0073;
    public static final int action_divider = 0x7f0e01ea;
    public static final int action_menu_divider = 0x7f0e0002;
    public static final int action_menu_presenter = 0x7f0e0003;
    public static final int action_mode_bar = 0x7f0e006f;
    public static final int action_mode_bar_stub = 0x7f0e006e;
    public static final int action_mode_close_button = 0x7f0e0054;
    public static final int activity_chooser_view_content = 0x7f0e0055;
    public static final int alertTitle = 0x7f0e0061;
    public static final int always = 0x7f0e0043;
    /**
     * A shared stem does not mean nearby values: ball is 0x7f0e0048 while ball1 is 0x7f0e014e.
     */
    public static final int ball = 0x7f0e0048;
    public static final int ball1 = 0x7f0e014e;
    public static final int beginning = 0x7f0e0041;
    public static final int btn_cancel = 0x7f0e0156;
    public static final int btn_pick_photo = 0x7f0e0155;
    public static final int btn_take_photo = 0x7f0e0154;
    public static final int buttonPanel = 0x7f0e005c;
    public static final int cancel_action = 0x7f0e01e7;
    public static final int cb_item_tag = 0x7f0e0004;
    public static final int checkbox = 0x7f0e006a;
    public static final int chronometer = 0x7f0e01ed;
    public static final int collapseActionView = 0x7f0e0044;
    public static final int contentPanel = 0x7f0e0062;
    public static final int currentCount = 0x7f0e014f;
    public static final int custom = 0x7f0e0068;
    public static final int customPanel = 0x7f0e0067;
    public static final int decor_content_parent = 0x7f0e0070;
    public static final int default_activity_button = 0x7f0e0058;
    public static final int dialog = 0x7f0e013b;
    public static final int dialog_input_radio_item = 0x7f0e0142;
    /**
     * The dialog_input_radio item, item_img, text and selectedImage ids are consecutive
     * (0x7f0e0142 to 0x7f0e0145), but listView sits apart at 0x7f0e013f.
     */
    public static final int dialog_input_radio_item_img = 0x7f0e0143;
    public static final int dialog_input_radio_listView = 0x7f0e013f;
    public static final int dialog_input_radio_selectedImage = 0x7f0e0145;
    public static final int dialog_input_radio_text = 0x7f0e0144;
    public static final int disableHome = 0x7f0e0018;
    public static final int ed_content = 0x7f0e013e;
    public static final int edit_query = 0x7f0e0074;
    public static final int end = 0x7f0e002b;
    public static final int end_padder = 0x7f0e01f2;
    public static final int expand_activities_button = 0x7f0e0056;
    public static final int expanded_menu = 0x7f0e0069;
    /**
     * Four fw_topbar ids run 0x7f0e0005 to 0x7f0e0008, while fw_topbar_right is 0x7f0e0146, far
     * from the others.
     */
    public static final int fw_topbar_finish = 0x7f0e0005;
    public static final int fw_topbar_layout = 0x7f0e0006;
    public static final int fw_topbar_returnBack = 0x7f0e0007;
    public static final int fw_topbar_right = 0x7f0e0146;
    public static final int fw_topbar_title = 0x7f0e0008;
    public static final int home = 0x7f0e0009;
    public static final int homeAsUp = 0x7f0e0019;
    public static final int icon = 0x7f0e005a;
    public static final int ifRoom = 0x7f0e0045;
    public static final int image = 0x7f0e0057;
    public static final int include = 0x7f0e013c;
    public static final int indicator = 0x7f0e014b;
    public static final int info = 0x7f0e01f1;
    public static final int inner_center_bottom = 0x7f0e004a;
    public static final int inner_left_bottom = 0x7f0e004b;
    public static final int inner_right_bottom = 0x7f0e004c;
    public static final int l1 = 0x7f0e014d;
    public static final int label = 0x7f0e0049;
    public static final int labelTotal = 0x7f0e0150;
    public static final int line1 = 0x7f0e01eb;
    public static final int line3 = 0x7f0e01ef;
    public static final int listMode = 0x7f0e0015;
    public static final int list_item = 0x7f0e0059;
    public static final int llContent = 0x7f0e0140;
    public static final int ll_container = 0x7f0e013d;
    public static final int loading = 0x7f0e000b;
    public static final int loopViewPager = 0x7f0e014a;
    public static final int media_actions = 0x7f0e01e9;
    public static final int middle = 0x7f0e0042;
    public static final int multiply = 0x7f0e0031;
    public static final int never = 0x7f0e0046;
    public static final int none = 0x7f0e001a;
    public static final int normal = 0x7f0e0016;
    public static final int outer_center_bottom = 0x7f0e004d;
    public static final int parentPanel = 0x7f0e005e;
    public static final int pic = 0x7f0e0149;
    public static final int pop_layout = 0x7f0e0153;
    public static final int pretyIndicator = 0x7f0e014c;
    /**
     * progressBar, progress_circular and progress_horizontal are 0x7f0e000c to 0x7f0e000e;
     * progress_view and progress_message are 0x7f0e0147 and 0x7f0e0148, reversed against name
     * order.
     */
    public static final int progressBar = 0x7f0e000c;
    public static final int progress_circular = 0x7f0e000d;
    public static final int progress_horizontal = 0x7f0e000e;
    public static final int progress_message = 0x7f0e0148;
    public static final int progress_view = 0x7f0e0147;
    public static final int radio = 0x7f0e006c;
    public static final int screen = 0x7f0e0032;
    public static final int scrollIndicatorDown = 0x7f0e0066;
    public static final int scrollIndicatorUp = 0x7f0e0063;
    public static final int scrollView = 0x7f0e0064;
    /**
     * The ten search_ names take 0x7f0e0075 to 0x7f0e007f, with submit_area (0x7f0e007d) inside
     * that run, so in value order search_badge follows search_bar.
     */
    public static final int search_badge = 0x7f0e0076;
    public static final int search_bar = 0x7f0e0075;
    public static final int search_button = 0x7f0e0077;
    public static final int search_close_btn = 0x7f0e007c;
    public static final int search_edit_frame = 0x7f0e0078;
    public static final int search_go_btn = 0x7f0e007e;
    public static final int search_mag_icon = 0x7f0e0079;
    public static final int search_plate = 0x7f0e007a;
    public static final int search_src_text = 0x7f0e007b;
    public static final int search_voice_btn = 0x7f0e007f;
    public static final int select_dialog_listview = 0x7f0e0080;
    public static final int shortcut = 0x7f0e006b;
    public static final int showCustom = 0x7f0e001b;
    public static final int showHome = 0x7f0e001c;
    public static final int showTitle = 0x7f0e001d;
    public static final int spacer = 0x7f0e005d;
    public static final int split_action_bar = 0x7f0e0010;
    public static final int src_atop = 0x7f0e0033;
    public static final int src_in = 0x7f0e0034;
    public static final int src_over = 0x7f0e0035;
    public static final int status_bar_latest_event_content = 0x7f0e01e8;
    public static final int submit_area = 0x7f0e007d;
    public static final int tabMode = 0x7f0e0017;
    public static final int text = 0x7f0e01f0;
    public static final int text2 = 0x7f0e01ee;
    public static final int textSpacerNoButtons = 0x7f0e0065;
    public static final int time = 0x7f0e01ec;
    public static final int title = 0x7f0e005b;
    public static final int title_template = 0x7f0e0060;
    public static final int toast_text = 0x7f0e0152;
    public static final int topPanel = 0x7f0e005f;
    public static final int totalCount = 0x7f0e0151;
    public static final int tv_tips = 0x7f0e0141;
    public static final int up = 0x7f0e0011;
    public static final int uri_tag = 0x7f0e0012;
    public static final int useLogo = 0x7f0e001e;
    public static final int webview = 0x7f0e0014;
    public static final int withText = 0x7f0e0047;
    public static final int wrap_content = 0x7f0e0024;
    /**
     * The nine xlistview ids fill 0x7f0e0157 to 0x7f0e015f without a gap, footers first, though
     * within each group the values differ from name order.
     */
    public static final int xlistview_footer_content = 0x7f0e0157;
    public static final int xlistview_footer_hint_textview = 0x7f0e0159;
    public static final int xlistview_footer_progressbar = 0x7f0e0158;
    public static final int xlistview_header_arrow = 0x7f0e015e;
    public static final int xlistview_header_content = 0x7f0e015a;
    public static final int xlistview_header_hint_textview = 0x7f0e015c;
    public static final int xlistview_header_progressbar = 0x7f0e015f;
    public static final int xlistview_header_text = 0x7f0e015b;
    public static final int xlistview_header_time = 0x7f0e015d;
}
