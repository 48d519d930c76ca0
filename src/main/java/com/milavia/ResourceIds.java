/*
 * Holds fixed integer identifiers as public static final int constants, split into LayoutIds for
 * layout names and ViewIds for view names, with no methods and nothing computed at run time.
 * Because each value is a literal, Java treats it as a compile-time constant and copies it into
 * every class that reads it, so a changed value reaches callers only after they are recompiled.
 * Within each nested class the values rise in declaration order with no repeats, and the two
 * ranges do not overlap, so no number is shared between a layout name and a view name.
 */
package com.milavia;

public final class ResourceIds {

    /**
     * The annotation silences the IDE's suggestion to narrow visibility; the constants stay public
     * so code outside the package can read them.
     */
    @SuppressWarnings("WeakerAccess")
    public static final class LayoutIds {

        /**
         * Values here start at 2131361792 and climb by one per entry until the first gap.
         */
        public static final int abc_action_bar_title_item = 2131361792;

        public static final int abc_action_bar_up_container = 2131361793;

        public static final int abc_action_menu_item_layout = 2131361794;

        public static final int abc_action_menu_layout = 2131361795;

        public static final int abc_action_mode_bar = 2131361796;

        public static final int abc_action_mode_close_item_material = 2131361797;

        public static final int abc_activity_chooser_view = 2131361798;

        public static final int abc_activity_chooser_view_list_item = 2131361799;

        public static final int abc_alert_dialog_button_bar_material = 2131361800;

        public static final int abc_alert_dialog_material = 2131361801;

        public static final int abc_alert_dialog_title_material = 2131361802;

        public static final int abc_dialog_title_material = 2131361803;

        public static final int abc_expanded_menu_layout = 2131361804;

        public static final int abc_list_menu_item_checkbox = 2131361805;

        public static final int abc_list_menu_item_icon = 2131361806;

        public static final int abc_list_menu_item_layout = 2131361807;

        public static final int abc_list_menu_item_radio = 2131361808;

        public static final int abc_popup_menu_header_item_layout = 2131361809;

        public static final int abc_popup_menu_item_layout = 2131361810;

        public static final int abc_screen_content_include = 2131361811;

        public static final int abc_screen_simple = 2131361812;

        public static final int abc_screen_simple_overlay_action_mode = 2131361813;

        public static final int abc_screen_toolbar = 2131361814;

        public static final int abc_search_dropdown_item_icons_2line = 2131361815;

        public static final int abc_search_view = 2131361816;

        public static final int abc_select_dialog_material = 2131361817;

        public static final int abc_tooltip = 2131361818;

        /**
         * activity_ad sits after a skipped value (abc_tooltip is 2131361818, this is 2131361820)
         * and is the only name here without an abc_, notification_, select_dialog_ or support_
         * prefix.
         */
        public static final int activity_ad = 2131361820;

        public static final int notification_action = 2131361861;

        public static final int notification_action_tombstone = 2131361862;

        public static final int notification_media_action = 2131361863;

        public static final int notification_media_cancel_action = 2131361864;

        public static final int notification_template_big_media = 2131361865;

        public static final int notification_template_big_media_custom = 2131361866;

        public static final int notification_template_big_media_narrow = 2131361867;

        public static final int notification_template_big_media_narrow_custom = 2131361868;

        public static final int notification_template_custom_big = 2131361869;

        public static final int notification_template_icon_group = 2131361870;

        public static final int notification_template_lines_media = 2131361871;

        public static final int notification_template_media = 2131361872;

        public static final int notification_template_media_custom = 2131361873;

        public static final int notification_template_part_chronometer = 2131361874;

        public static final int notification_template_part_time = 2131361875;


        /**
         * Numbering jumps from 2131361875 to 2131361887 here, so neighbouring names need not have
         * neighbouring values, and no value can be computed from another by adding an offset.
         */
        public static final int select_dialog_item_material = 2131361887;

        public static final int select_dialog_multichoice_material = 2131361888;

        public static final int select_dialog_singlechoice_material = 2131361889;

        public static final int support_simple_spinner_dropdown_item = 2131361890;
    }

    /**
     * Every ViewIds value is below every LayoutIds value (the highest here, 2131231020, is under
     * the lowest there, 2131361792), so a number alone tells which class it came from.
     */
    @SuppressWarnings("WeakerAccess")
    public static final class ViewIds {
        public static final int action0 = 2131230727;

        public static final int action_bar = 2131230728;

        public static final int action_bar_activity_content = 2131230729;

        public static final int action_bar_container = 2131230730;

        public static final int action_bar_root = 2131230731;

        public static final int action_bar_spinner = 2131230732;

        public static final int action_bar_subtitle = 2131230733;

        public static final int action_bar_title = 2131230734;

        public static final int action_container = 2131230735;

        public static final int action_context_bar = 2131230736;

        public static final int action_divider = 2131230737;

        public static final int action_image = 2131230738;

        public static final int action_menu_divider = 2131230739;

        public static final int action_menu_presenter = 2131230740;

        public static final int action_mode_bar = 2131230741;

        public static final int action_mode_bar_stub = 2131230742;

        public static final int action_mode_close_button = 2131230743;

        /**
         * A gap of two follows action_mode_close_button (2131230743 to 2131230746); order still
         * rises, which keeps lookups by value unambiguous.
         */
        public static final int action_text = 2131230746;

        public static final int actions = 2131230747;

        public static final int activity_chooser_view_content = 2131230748;

        public static final int add = 2131230750;

        public static final int adjust_height = 2131230751;

        public static final int adjust_width = 2131230752;

        public static final int alertTitle = 2131230753;

        public static final int async = 2131230756;

        public static final int auto = 2131230757;

        public static final int blocking = 2131230763;

        public static final int bottom = 2131230765;

        public static final int button = 2131230771;

        public static final int buttonPanel = 2131230773;

        public static final int cancel_action = 2131230774;

        public static final int checkbox = 2131230780;

        public static final int chronometer = 2131230781;

        public static final int contentPanel = 2131230787;

        public static final int custom = 2131230795;

        public static final int customPanel = 2131230796;

        public static final int dark = 2131230797;

        public static final int decor_content_parent = 2131230800;

        public static final int default_activity_button = 2131230801;

        public static final int edit_query = 2131230811;

        public static final int end = 2131230812;

        public static final int end_padder = 2131230813;

        public static final int expand_activities_button = 2131230817;

        public static final int expanded_menu = 2131230818;

        public static final int forever = 2131230825;

        public static final int home = 2131230829;

        public static final int icon = 2131230831;

        public static final int icon_group = 2131230832;

        public static final int icon_only = 2131230833;

        public static final int image = 2131230835;

        public static final int info = 2131230841;

        public static final int italic = 2131230842;

        public static final int left = 2131230845;

        public static final int light = 2131230846;

        public static final int line1 = 2131230848;

        public static final int line3 = 2131230849;

        public static final int listMode = 2131230850;

        public static final int list_item = 2131230851;

        public static final int media_actions = 2131230857;

        public static final int message = 2131230858;

        public static final int multiply = 2131230863;

        public static final int name = 2131230865;

        /**
         * The step from name (2131230865) to none (2131230884) is one of the widest gaps in this
         * class.
         */
        public static final int none = 2131230884;

        public static final int normal = 2131230885;

        public static final int notification_background = 2131230886;

        public static final int notification_main_column = 2131230887;

        public static final int notification_main_column_container = 2131230888;

        public static final int parentPanel = 2131230898;

        public static final int progress_circular = 2131230906;

        public static final int progress_horizontal = 2131230907;

        public static final int radio = 2131230908;

        public static final int right = 2131230917;

        public static final int right_icon = 2131230918;

        public static final int right_side = 2131230919;

        public static final int screen = 2131230926;

        public static final int scrollIndicatorDown = 2131230928;

        public static final int scrollIndicatorUp = 2131230929;

        public static final int scrollView = 2131230930;

        public static final int search_badge = 2131230932;

        public static final int search_bar = 2131230933;

        public static final int search_button = 2131230934;

        public static final int search_close_btn = 2131230935;

        public static final int search_edit_frame = 2131230936;

        public static final int search_go_btn = 2131230937;

        public static final int search_mag_icon = 2131230938;

        public static final int search_plate = 2131230939;

        public static final int search_src_text = 2131230940;

        public static final int search_voice_btn = 2131230941;

        public static final int select_dialog_listview = 2131230942;

        public static final int shortcut = 2131230945;

        public static final int spacer = 2131230955;

        public static final int split_action_bar = 2131230956;

        public static final int src_atop = 2131230958;

        public static final int src_in = 2131230959;

        public static final int src_over = 2131230960;

        public static final int standard = 2131230961;

        public static final int start = 2131230962;

        public static final int status_bar_latest_event_content = 2131230963;

        public static final int submenuarrow = 2131230964;

        public static final int submit_area = 2131230965;

        public static final int tabMode = 2131230969;

        public static final int tag_transition_group = 2131230971;

        public static final int text = 2131230973;

        public static final int text2 = 2131230974;

        public static final int textSpacerNoButtons = 2131230975;

        public static final int textSpacerNoTitle = 2131230976;

        public static final int time = 2131230984;

        public static final int title = 2131230986;

        public static final int titleDividerNoCustom = 2131230987;

        public static final int title_template = 2131230988;

        public static final int top = 2131230991;

        public static final int topPanel = 2131230992;

        /**
         * Values resume at 2131231003 after top and topPanel, and the class ends at wrap_content
         * with 2131231020.
         */
        public static final int uniform = 2131231003;

        public static final int up = 2131231004;
        public static final int wide = 2131231018;

        public static final int wrap_content = 2131231020;

    }
}
