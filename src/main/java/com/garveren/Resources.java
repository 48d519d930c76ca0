/*
 * Holds fixed int identifiers for string resources, grouped in the nested Strings class, so other
 * classes can look up text with Context.getString. PolicyDialog reads the permission_* entries to
 * fill the title, messages and button labels of both of its dialogs; the remaining entries are not
 * read by the code here. Each value has to match the identifier of the string packaged with the
 * app, or getString throws or returns some other text.
 */
package com.garveren;

/**
 * Carries no state of its own; every value is a static final int set from a constant, so javac
 * copies it into each caller at compile time, and changing a value means recompiling the classes
 * that use it.
 */
public final class Resources {
  /**
   * Callers reach entries as Resources.Strings.name, the form PolicyDialog uses when building its
   * dialogs.
   */
  public static final class Strings{

    public static final int abc_action_bar_home_description = 2131623936;

    public static final int abc_action_bar_up_description = 2131623937;

    public static final int abc_action_menu_overflow_description = 2131623938;

    public static final int abc_action_mode_done = 2131623939;

    public static final int abc_activity_chooser_view_see_all = 2131623940;

    public static final int abc_activitychooserview_choose_application = 2131623941;

    public static final int abc_capital_off = 2131623942;

    public static final int abc_capital_on = 2131623943;

    public static final int abc_font_family_body_1_material = 2131623944;

    public static final int abc_font_family_body_2_material = 2131623945;

    public static final int abc_font_family_button_material = 2131623946;

    public static final int abc_font_family_caption_material = 2131623947;

    public static final int abc_font_family_display_1_material = 2131623948;

    public static final int abc_font_family_display_2_material = 2131623949;

    public static final int abc_font_family_display_3_material = 2131623950;

    public static final int abc_font_family_display_4_material = 2131623951;

    public static final int abc_font_family_headline_material = 2131623952;

    public static final int abc_font_family_menu_material = 2131623953;

    public static final int abc_font_family_subhead_material = 2131623954;

    public static final int abc_font_family_title_material = 2131623955;

    public static final int abc_search_hint = 2131623956;

    public static final int abc_searchview_description_clear = 2131623957;

    public static final int abc_searchview_description_query = 2131623958;

    public static final int abc_searchview_description_search = 2131623959;

    public static final int abc_searchview_description_submit = 2131623960;

    public static final int abc_searchview_description_voice = 2131623961;

    public static final int abc_shareactionprovider_share_with = 2131623962;

    public static final int abc_shareactionprovider_share_with_application = 2131623963;

    public static final int abc_toolbar_collapse_description = 2131623964;

    public static final int common_google_play_services_enable_button = 2131623974;

    public static final int common_google_play_services_enable_text = 2131623975;

    public static final int common_google_play_services_enable_title = 2131623976;

    public static final int common_google_play_services_install_button = 2131623977;

    public static final int common_google_play_services_install_text = 2131623978;

    public static final int common_google_play_services_install_title = 2131623979;

    public static final int common_google_play_services_notification_channel_name = 2131623980;

    public static final int common_google_play_services_notification_ticker = 2131623981;

    public static final int common_google_play_services_unknown_issue = 2131623982;

    public static final int common_google_play_services_unsupported_text = 2131623983;

    public static final int common_google_play_services_update_button = 2131623984;

    public static final int common_google_play_services_update_text = 2131623985;

    public static final int common_google_play_services_update_title = 2131623986;

    public static final int common_google_play_services_updating_text = 2131623987;

    public static final int common_google_play_services_wear_update_text = 2131623988;

    public static final int common_open_on_phone = 2131623989;

    public static final int common_signin_button_text = 2131623990;

    public static final int common_signin_button_text_long = 2131623991;

    public static final int mobKnowSdkSendDataPermission = 2131624046;

    /**
     * Label for the positive button in both dialogs; a click reaches the caller's listener with
     * DialogInterface.BUTTON_POSITIVE.
     */
    public static final int permission_accept = 2131624052;

    /**
     * Label for the negative button in both dialogs; a click reaches the caller's listener with
     * DialogInterface.BUTTON_NEGATIVE.
     */
    public static final int permission_later = 2131624053;

    /**
     * Message of the first dialog opened by PolicyDialog.show().
     */
    public static final int permission_policy = 2131624054;

    /**
     * Message of the detail dialog, which opens only after the neutral button of the first dialog
     * is pressed.
     */
    public static final int permission_policy_long = 2131624055;

    /**
     * Title shared by the first dialog and the detail dialog.
     */
    public static final int permission_policy_title = 2131624056;

    /**
     * Label for the neutral button, which appears only on the first dialog.
     */
    public static final int permission_read_more = 2131624057;

    public static final int s1 = 2131624060;

    public static final int s2 = 2131624061;

    public static final int s3 = 2131624062;

    public static final int s4 = 2131624063;

    public static final int s5 = 2131624064;

    public static final int s6 = 2131624065;

    public static final int s7 = 2131624066;

    public static final int search_menu_title = 2131624067;

    public static final int status_bar_notification_info_overflow = 2131624068;
  }
}
