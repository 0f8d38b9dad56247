/*
 * Groups int constants in a class that cannot be instantiated, so callers refer to each one by
 * name, as in StringIds.app_name. Every field is public, static and final with a literal value.
 */
package app.ids;

public final class StringIds {
    /**
     * This private constructor is the only one, so no instance can be made from outside and the
     * class acts only as a namespace.
     */
    private StringIds() {
    }

    /**
     * Each field here is a compile-time constant, so javac copies its value into every class that
     * reads it. After a value changes, those classes must be recompiled or they keep the old
     * number.
     */
    public static final int abc_action_bar_home_description = 2132017156;
    public static final int abc_action_bar_up_description = 2132017157;
    public static final int abc_action_menu_overflow_description = 2132017158;
    public static final int abc_action_mode_done = 2132017159;
    public static final int abc_activity_chooser_view_see_all = 2132017160;
    public static final int abc_activitychooserview_choose_application = 2132017161;
    public static final int abc_capital_off = 2132017162;
    public static final int abc_capital_on = 2132017163;
    /**
     * Values rise with the alphabetical order of the names but skip numbers. For example,
     * abc_capital_on is 2132017163 and the next field, abc_search_hint, is 2132017174, a step of
     * 11. A new field cannot be assumed to take the next integer.
     */
    public static final int abc_search_hint = 2132017174;
    public static final int abc_searchview_description_clear = 2132017175;
    public static final int abc_searchview_description_query = 2132017176;
    public static final int abc_searchview_description_search = 2132017177;
    public static final int abc_searchview_description_submit = 2132017178;
    public static final int abc_searchview_description_voice = 2132017179;
    public static final int abc_shareactionprovider_share_with = 2132017180;
    public static final int abc_shareactionprovider_share_with_application = 2132017181;
    public static final int abc_toolbar_collapse_description = 2132017182;
    public static final int app_name = 2132017254;
    public static final int day = 2132017656;
    public static final int days = 2132017661;
    public static final int duration = 2132017795;
    /**
     * The mdtp_ fields form one unbroken run from 2132018192 to 2132018219: 28 fields, each one
     * above the last in declaration order.
     */
    public static final int mdtp_ampm_circle_radius_multiplier = 2132018192;
    public static final int mdtp_cancel = 2132018193;
    public static final int mdtp_circle_radius_multiplier = 2132018194;
    public static final int mdtp_circle_radius_multiplier_24HourMode = 2132018195;
    public static final int mdtp_day_of_week_label_typeface = 2132018196;
    public static final int mdtp_day_picker_description = 2132018197;
    public static final int mdtp_deleted_key = 2132018198;
    public static final int mdtp_done_label = 2132018199;
    public static final int mdtp_hour_picker_description = 2132018200;
    public static final int mdtp_item_is_selected = 2132018201;
    public static final int mdtp_minute_picker_description = 2132018202;
    public static final int mdtp_numbers_radius_multiplier_inner = 2132018203;
    public static final int mdtp_numbers_radius_multiplier_normal = 2132018204;
    public static final int mdtp_numbers_radius_multiplier_outer = 2132018205;
    public static final int mdtp_ok = 2132018206;
    public static final int mdtp_radial_numbers_typeface = 2132018207;
    public static final int mdtp_sans_serif = 2132018208;
    public static final int mdtp_select_day = 2132018209;
    public static final int mdtp_select_hours = 2132018210;
    public static final int mdtp_select_minutes = 2132018211;
    public static final int mdtp_select_year = 2132018212;
    public static final int mdtp_selection_radius_multiplier = 2132018213;
    public static final int mdtp_text_size_multiplier_inner = 2132018214;
    public static final int mdtp_text_size_multiplier_normal = 2132018215;
    public static final int mdtp_text_size_multiplier_outer = 2132018216;
    public static final int mdtp_time_placeholder = 2132018217;
    public static final int mdtp_time_separator = 2132018218;
    public static final int mdtp_year_picker_description = 2132018219;
    /**
     * This is the last and largest value in the class. A field added after it keeps the ascending
     * order only if its value is higher.
     */
    public static final int status_bar_notification_info_overflow = 2132019696;
}
