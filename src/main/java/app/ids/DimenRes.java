/*
 * Re-exports dimension resource ids from the app's generated R class as static int fields. Like
 * colour ids, they are build-time handles rather than sizes. A caller turns each into a pixel or
 * float value through Resources, for example with getDimension or getDimensionPixelSize, which
 * apply the current screen density. The ids are not stable across builds, so they must not be
 * stored.
 */
package app.ids;

import com.norrevik.fabi.R;

public final class DimenRes {
    /**
     * The private constructor blocks instantiation; the class only exposes static fields.
     */
    private DimenRes() {
    }

    /**
     * Each field takes the id of the dimension resource with the same name at class
     * initialisation. A removed or renamed resource stops compilation here, so both names must
     * change together.
     */
    public static final int mdtp_ampm_left_padding = R.dimen.mdtp_ampm_left_padding;
    public static final int mdtp_picker_dimen = R.dimen.mdtp_picker_dimen;
    public static final int mdtp_date_picker_header_height = R.dimen.mdtp_date_picker_header_height;
    public static final int mdtp_left_side_width = R.dimen.mdtp_left_side_width;
    public static final int mdtp_ampm_label_size = R.dimen.mdtp_ampm_label_size;
    public static final int mdtp_time_label_size = R.dimen.mdtp_time_label_size;
    public static final int mdtp_time_label_right_padding = R.dimen.mdtp_time_label_right_padding;
    public static final int mdtp_extra_time_label_margin = R.dimen.mdtp_extra_time_label_margin;
    public static final int mdtp_dialog_height = R.dimen.mdtp_dialog_height;
    public static final int mdtp_header_height = R.dimen.mdtp_header_height;
    public static final int mdtp_footer_height = R.dimen.mdtp_footer_height;
    public static final int mdtp_minimum_margin_sides = R.dimen.mdtp_minimum_margin_sides;
    public static final int mdtp_selected_calendar_layout_height = R.dimen.mdtp_selected_calendar_layout_height;
    public static final int mdtp_selected_date_height = R.dimen.mdtp_selected_date_height;
    public static final int mdtp_selected_date_day_size = R.dimen.mdtp_selected_date_day_size;
    public static final int mdtp_selected_date_month_size = R.dimen.mdtp_selected_date_month_size;
    public static final int mdtp_selected_date_year_size = R.dimen.mdtp_selected_date_year_size;
    public static final int mdtp_date_picker_component_width = R.dimen.mdtp_date_picker_component_width;
    public static final int mdtp_done_label_size = R.dimen.mdtp_done_label_size;
    public static final int mdtp_date_picker_component_width_half = R.dimen.mdtp_date_picker_component_width_half;
    public static final int mdtp_date_picker_view_animator_height = R.dimen.mdtp_date_picker_view_animator_height;
    public static final int mdtp_day_number_select_circle_radius = R.dimen.mdtp_day_number_select_circle_radius;
    public static final int mdtp_day_number_size = R.dimen.mdtp_day_number_size;
    public static final int mdtp_minimum_margin_top_bottom = R.dimen.mdtp_minimum_margin_top_bottom;
    public static final int mdtp_year_label_text_size = R.dimen.mdtp_year_label_text_size;
    public static final int mdtp_month_list_item_header_height = R.dimen.mdtp_month_list_item_header_height;
    public static final int mdtp_month_list_item_size = R.dimen.mdtp_month_list_item_size;
    public static final int mdtp_month_day_label_text_size = R.dimen.mdtp_month_day_label_text_size;
    public static final int mdtp_month_label_size = R.dimen.mdtp_month_label_size;
    public static final int mdtp_year_label_height = R.dimen.mdtp_year_label_height;
    public static final int mdtp_month_select_circle_radius = R.dimen.mdtp_month_select_circle_radius;
    public static final int mdtp_date_picker_header_text_size = R.dimen.mdtp_date_picker_header_text_size;

    /**
     * This second mdtp group covers separators, the time picker and material buttons. It is kept
     * apart from the date picker entries above only by a blank line and has no different handling.
     */
    public static final int mdtp_separator_padding = R.dimen.mdtp_separator_padding;
    public static final int mdtp_time_picker_header_text_size = R.dimen.mdtp_time_picker_header_text_size;
    public static final int mdtp_time_picker_height = R.dimen.mdtp_time_picker_height;
    public static final int mdtp_material_button_textpadding_horizontal = R.dimen.mdtp_material_button_textpadding_horizontal;
    public static final int mdtp_done_button_height = R.dimen.mdtp_done_button_height;
    public static final int mdtp_material_button_minwidth = R.dimen.mdtp_material_button_minwidth;
    public static final int mdtp_material_button_textsize = R.dimen.mdtp_material_button_textsize;
    public static final int mdtp_material_button_height = R.dimen.mdtp_material_button_height;
    public static final int mdtp_month_list_item_padding = R.dimen.mdtp_month_list_item_padding;

    /**
     * From here the entries come mostly from the abc prefixed set, in alphabetical order, with one
     * activity margin first and a few alpha and notification ids at the end.
     */
    public static final int activity_horizontal_margin = R.dimen.activity_horizontal_margin;
    public static final int abc_action_bar_content_inset_material = R.dimen.abc_action_bar_content_inset_material;
    public static final int abc_action_bar_default_height_material = R.dimen.abc_action_bar_default_height_material;
    public static final int abc_action_bar_default_padding_end_material = R.dimen.abc_action_bar_default_padding_end_material;
    public static final int abc_action_bar_default_padding_start_material = R.dimen.abc_action_bar_default_padding_start_material;
    public static final int abc_action_bar_icon_vertical_padding_material = R.dimen.abc_action_bar_icon_vertical_padding_material;
    public static final int abc_action_bar_overflow_padding_end_material = R.dimen.abc_action_bar_overflow_padding_end_material;
    public static final int abc_action_bar_overflow_padding_start_material = R.dimen.abc_action_bar_overflow_padding_start_material;
    public static final int abc_action_bar_stacked_max_height = R.dimen.abc_action_bar_stacked_max_height;
    public static final int abc_action_bar_stacked_tab_max_width = R.dimen.abc_action_bar_stacked_tab_max_width;
    public static final int abc_action_bar_subtitle_bottom_margin_material = R.dimen.abc_action_bar_subtitle_bottom_margin_material;
    public static final int abc_action_bar_subtitle_top_margin_material = R.dimen.abc_action_bar_subtitle_top_margin_material;
    public static final int abc_action_button_min_height_material = R.dimen.abc_action_button_min_height_material;
    public static final int abc_action_button_min_width_material = R.dimen.abc_action_button_min_width_material;
    public static final int abc_action_button_min_width_overflow_material = R.dimen.abc_action_button_min_width_overflow_material;
    public static final int abc_alert_dialog_button_bar_height = R.dimen.abc_alert_dialog_button_bar_height;
    public static final int abc_button_inset_horizontal_material = R.dimen.abc_button_inset_horizontal_material;
    public static final int abc_button_inset_vertical_material = R.dimen.abc_button_inset_vertical_material;
    public static final int abc_button_padding_horizontal_material = R.dimen.abc_button_padding_horizontal_material;
    public static final int abc_button_padding_vertical_material = R.dimen.abc_button_padding_vertical_material;
    public static final int abc_config_prefDialogWidth = R.dimen.abc_config_prefDialogWidth;
    public static final int abc_control_corner_material = R.dimen.abc_control_corner_material;
    public static final int abc_control_inset_material = R.dimen.abc_control_inset_material;
    public static final int abc_control_padding_material = R.dimen.abc_control_padding_material;
    public static final int abc_dialog_fixed_height_major = R.dimen.abc_dialog_fixed_height_major;
    public static final int abc_dialog_fixed_height_minor = R.dimen.abc_dialog_fixed_height_minor;
    public static final int abc_dialog_fixed_width_major = R.dimen.abc_dialog_fixed_width_major;
    public static final int abc_dialog_fixed_width_minor = R.dimen.abc_dialog_fixed_width_minor;
    public static final int abc_dialog_min_width_major = R.dimen.abc_dialog_min_width_major;
    public static final int abc_dialog_min_width_minor = R.dimen.abc_dialog_min_width_minor;
    public static final int abc_dialog_padding_material = R.dimen.abc_dialog_padding_material;
    public static final int abc_dialog_padding_top_material = R.dimen.abc_dialog_padding_top_material;
    /**
     * The abc_disabled_alpha and highlight_alpha names are still looked up under R.dimen. Read
     * them with the Resources call that matches their declared format, rather than assuming a
     * pixel size.
     */
    public static final int abc_disabled_alpha_material_dark = R.dimen.abc_disabled_alpha_material_dark;
    public static final int abc_disabled_alpha_material_light = R.dimen.abc_disabled_alpha_material_light;
    public static final int abc_dropdownitem_icon_width = R.dimen.abc_dropdownitem_icon_width;
    public static final int abc_dropdownitem_text_padding_left = R.dimen.abc_dropdownitem_text_padding_left;
    public static final int abc_dropdownitem_text_padding_right = R.dimen.abc_dropdownitem_text_padding_right;
    public static final int abc_edit_text_inset_bottom_material = R.dimen.abc_edit_text_inset_bottom_material;
    public static final int abc_edit_text_inset_horizontal_material = R.dimen.abc_edit_text_inset_horizontal_material;
    public static final int abc_edit_text_inset_top_material = R.dimen.abc_edit_text_inset_top_material;
    public static final int abc_floating_window_z = R.dimen.abc_floating_window_z;
    public static final int abc_list_item_padding_horizontal_material = R.dimen.abc_list_item_padding_horizontal_material;
    public static final int abc_panel_menu_list_width = R.dimen.abc_panel_menu_list_width;
    public static final int abc_search_view_preferred_width = R.dimen.abc_search_view_preferred_width;
    public static final int abc_seekbar_track_background_height_material = R.dimen.abc_seekbar_track_background_height_material;
    public static final int abc_seekbar_track_progress_height_material = R.dimen.abc_seekbar_track_progress_height_material;
    public static final int abc_select_dialog_padding_start_material = R.dimen.abc_select_dialog_padding_start_material;
    public static final int abc_switch_padding = R.dimen.abc_switch_padding;
    public static final int abc_text_size_body_1_material = R.dimen.abc_text_size_body_1_material;
    public static final int abc_text_size_body_2_material = R.dimen.abc_text_size_body_2_material;
    public static final int abc_text_size_button_material = R.dimen.abc_text_size_button_material;
    public static final int abc_text_size_caption_material = R.dimen.abc_text_size_caption_material;
    public static final int abc_text_size_display_1_material = R.dimen.abc_text_size_display_1_material;
    public static final int abc_text_size_display_2_material = R.dimen.abc_text_size_display_2_material;
    public static final int abc_text_size_display_3_material = R.dimen.abc_text_size_display_3_material;
    public static final int abc_text_size_display_4_material = R.dimen.abc_text_size_display_4_material;
    public static final int abc_text_size_headline_material = R.dimen.abc_text_size_headline_material;
    public static final int abc_text_size_large_material = R.dimen.abc_text_size_large_material;
    public static final int abc_text_size_medium_material = R.dimen.abc_text_size_medium_material;
    public static final int abc_text_size_menu_material = R.dimen.abc_text_size_menu_material;
    public static final int abc_text_size_small_material = R.dimen.abc_text_size_small_material;
    public static final int abc_text_size_subhead_material = R.dimen.abc_text_size_subhead_material;
    public static final int abc_text_size_subtitle_material_toolbar = R.dimen.abc_text_size_subtitle_material_toolbar;
    public static final int abc_text_size_title_material = R.dimen.abc_text_size_title_material;
    public static final int abc_text_size_title_material_toolbar = R.dimen.abc_text_size_title_material_toolbar;
    public static final int disabled_alpha_material_dark = R.dimen.disabled_alpha_material_dark;
    public static final int disabled_alpha_material_light = R.dimen.disabled_alpha_material_light;
    public static final int highlight_alpha_material_colored = R.dimen.highlight_alpha_material_colored;
    public static final int highlight_alpha_material_dark = R.dimen.highlight_alpha_material_dark;
    public static final int highlight_alpha_material_light = R.dimen.highlight_alpha_material_light;
    /**
     * The notification ids close the list. Any dimension used elsewhere through this class has to
     * be declared above with a matching resource name.
     */
    public static final int notification_large_icon_height = R.dimen.notification_large_icon_height;
    public static final int notification_large_icon_width = R.dimen.notification_large_icon_width;
    public static final int notification_subtext_size = R.dimen.notification_subtext_size;
}
