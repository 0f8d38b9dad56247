/*
 * Re-exports colour resource ids from the app's generated R class as static int fields, giving
 * callers one import for many colours. The values are resource handles rather than ARGB colours:
 * each must be resolved through a Context or Resources before it is drawn. Resource ids are
 * generated at build time and can change between builds, so they must not be persisted or sent
 * elsewhere.
 */
package app.ids;

import com.norrevik.fabi.R;

public final class ColorRes {
    /**
     * The private constructor blocks instantiation, because the class carries only static fields.
     */
    private ColorRes() {

    }

    /**
     * Each field is assigned the id of the colour resource with the same name when the class is
     * initialised. Renaming or removing that resource breaks compilation here, so the right-hand
     * name must be kept in step with the resource files.
     */
    public static final int red = R.color.red;
    public static final int blue = R.color.blue;
    public static final int dark_gray = R.color.dark_gray;
    public static final int light_gray = R.color.light_gray;
    public static final int circle_background = R.color.circle_background;

    /**
     * This field and the mdtp entries that follow reference resources with the mdtp prefix;
     * further mdtp ids appear inside the alphabetical block below.
     */
    public static final int mdtp_accent_color = R.color.mdtp_accent_color;

    public static final int mdtp_accent_color_dark = R.color.mdtp_accent_color_dark;
    public static final int mdtp_accent_color_focused = R.color.mdtp_accent_color_focused;
    public static final int mdtp_circle_color = R.color.mdtp_circle_color;
    public static final int mdtp_white = R.color.mdtp_white;
    public static final int mdtp_ampm_text_color = R.color.mdtp_ampm_text_color;
    public static final int mdtp_calendar_header = R.color.mdtp_calendar_header;
    public static final int mdtp_calendar_selected_date_text = R.color.mdtp_calendar_selected_date_text;
    public static final int mdtp_numbers_text_color = R.color.mdtp_numbers_text_color;
    public static final int mdtp_date_picker_text_normal = R.color.mdtp_date_picker_text_normal;
    public static final int mdtp_date_picker_text_highlighted = R.color.mdtp_date_picker_text_highlighted;
    public static final int mdtp_date_picker_month_day = R.color.mdtp_date_picker_month_day;
    public static final int mdtp_date_picker_text_disabled = R.color.mdtp_date_picker_text_disabled;
    public static final int mdtp_neutral_pressed = R.color.mdtp_neutral_pressed;
    public static final int mdtp_transparent_black = R.color.mdtp_transparent_black;
    public static final int mdtp_line_background = R.color.mdtp_line_background;
    public static final int mdtp_date_picker_view_animator = R.color.mdtp_date_picker_view_animator;

    /**
     * From here the entries follow the alphabetical order of the resource names, with the abc,
     * mdtp and sdrp prefixes mixed in. Adding a new id in its alphabetical place keeps duplicates
     * easy to spot.
     */
    public static final int abc_background_cache_hint_selector_material_dark = R.color.abc_background_cache_hint_selector_material_dark;
    public static final int abc_background_cache_hint_selector_material_light = R.color.abc_background_cache_hint_selector_material_light;
    public static final int abc_color_highlight_material = R.color.abc_color_highlight_material;
    public static final int abc_primary_text_disable_only_material_dark = R.color.abc_primary_text_disable_only_material_dark;
    public static final int abc_primary_text_disable_only_material_light = R.color.abc_primary_text_disable_only_material_light;
    public static final int abc_primary_text_material_dark = R.color.abc_primary_text_material_dark;
    public static final int abc_primary_text_material_light = R.color.abc_primary_text_material_light;
    public static final int abc_search_url_text = R.color.abc_search_url_text;
    public static final int abc_search_url_text_normal = R.color.abc_search_url_text_normal;
    public static final int abc_search_url_text_pressed = R.color.abc_search_url_text_pressed;
    public static final int abc_search_url_text_selected = R.color.abc_search_url_text_selected;
    public static final int abc_secondary_text_material_dark = R.color.abc_secondary_text_material_dark;
    public static final int abc_secondary_text_material_light = R.color.abc_secondary_text_material_light;
    /**
     * Fields ending in _dark and _light point to separate resources. The choice between them is
     * left to the caller; this class picks neither.
     */
    public static final int accent_material_dark = R.color.accent_material_dark;
    public static final int accent_material_light = R.color.accent_material_light;
    public static final int ampm_text_color = R.color.ampm_text_color;
    public static final int background_floating_material_dark = R.color.background_floating_material_dark;
    public static final int background_floating_material_light = R.color.background_floating_material_light;
    public static final int background_material_dark = R.color.background_material_dark;
    public static final int background_material_light = R.color.background_material_light;
    public static final int blue_focused = R.color.blue_focused;
    public static final int bright_foreground_disabled_material_dark = R.color.bright_foreground_disabled_material_dark;
    public static final int bright_foreground_disabled_material_light = R.color.bright_foreground_disabled_material_light;
    public static final int bright_foreground_inverse_material_dark = R.color.bright_foreground_inverse_material_dark;
    public static final int bright_foreground_inverse_material_light = R.color.bright_foreground_inverse_material_light;
    public static final int bright_foreground_material_dark = R.color.bright_foreground_material_dark;
    public static final int bright_foreground_material_light = R.color.bright_foreground_material_light;
    public static final int button_material_dark = R.color.button_material_dark;
    public static final int button_material_light = R.color.button_material_light;
    public static final int calendar_header = R.color.calendar_header;
    public static final int calendar_selected_date_text = R.color.calendar_selected_date_text;
    public static final int darker_blue = R.color.darker_blue;
    public static final int date_picker_selector_selected_dark_theme = R.color.date_picker_selector_selected_dark_theme;
    public static final int date_picker_selector_unselected_dark_theme = R.color.date_picker_selector_unselected_dark_theme;
    public static final int date_picker_text_normal = R.color.date_picker_text_normal;
    public static final int date_picker_view_animator = R.color.date_picker_view_animator;
    public static final int dim_foreground_disabled_material_dark = R.color.dim_foreground_disabled_material_dark;
    public static final int dim_foreground_disabled_material_light = R.color.dim_foreground_disabled_material_light;
    public static final int dim_foreground_material_dark = R.color.dim_foreground_material_dark;
    public static final int dim_foreground_material_light = R.color.dim_foreground_material_light;
    public static final int done_disabled_dark = R.color.done_disabled_dark;
    public static final int done_text_color_dark_disabled = R.color.done_text_color_dark_disabled;
    public static final int done_text_color_dark_normal = R.color.done_text_color_dark_normal;
    public static final int done_text_color_normal = R.color.done_text_color_normal;
    public static final int foreground_material_dark = R.color.foreground_material_dark;
    public static final int foreground_material_light = R.color.foreground_material_light;
    public static final int highlighted_text_material_dark = R.color.highlighted_text_material_dark;
    public static final int highlighted_text_material_light = R.color.highlighted_text_material_light;
    public static final int line_dark = R.color.line_dark;
    public static final int material_blue_grey_800 = R.color.material_blue_grey_800;
    public static final int material_blue_grey_900 = R.color.material_blue_grey_900;
    public static final int material_blue_grey_950 = R.color.material_blue_grey_950;
    public static final int material_deep_teal_200 = R.color.material_deep_teal_200;
    public static final int material_deep_teal_500 = R.color.material_deep_teal_500;
    public static final int material_grey_100 = R.color.material_grey_100;
    public static final int material_grey_300 = R.color.material_grey_300;
    public static final int material_grey_50 = R.color.material_grey_50;
    public static final int material_grey_600 = R.color.material_grey_600;
    public static final int material_grey_800 = R.color.material_grey_800;
    public static final int material_grey_850 = R.color.material_grey_850;
    public static final int material_grey_900 = R.color.material_grey_900;
    /**
     * These mdtp ids with a dark or dark_theme suffix are separate resources from the unsuffixed
     * mdtp ids above. A caller switching themes has to name the variant it wants explicitly.
     */
    public static final int mdtp_circle_background = R.color.mdtp_circle_background;
    public static final int mdtp_date_picker_month_day_dark_theme = R.color.mdtp_date_picker_month_day_dark_theme;
    public static final int mdtp_date_picker_text_disabled_dark_theme = R.color.mdtp_date_picker_text_disabled_dark_theme;
    public static final int mdtp_date_picker_text_highlighted_dark_theme = R.color.mdtp_date_picker_text_highlighted_dark_theme;
    public static final int mdtp_date_picker_text_normal_dark_theme = R.color.mdtp_date_picker_text_normal_dark_theme;
    public static final int mdtp_date_picker_view_animator_dark = R.color.mdtp_date_picker_view_animator_dark;
    public static final int mdtp_date_picker_view_animator_dark_theme = R.color.mdtp_date_picker_view_animator_dark_theme;
    public static final int mdtp_done_text_color_disabled = R.color.mdtp_done_text_color_disabled;
    public static final int mdtp_done_text_color_normal = R.color.mdtp_done_text_color_normal;
    public static final int mdtp_button_selected = R.color.mdtp_button_selected;
    public static final int mdtp_button_color = R.color.mdtp_button_color;
    public static final int mdtp_background_color = R.color.mdtp_background_color;
    public static final int numbers_text_color = R.color.numbers_text_color;
    public static final int primary_dark_material_dark = R.color.primary_dark_material_dark;
    public static final int primary_dark_material_light = R.color.primary_dark_material_light;
    public static final int primary_material_dark = R.color.primary_material_dark;
    public static final int primary_material_light = R.color.primary_material_light;
    public static final int primary_text_default_material_dark = R.color.primary_text_default_material_dark;
    public static final int primary_text_default_material_light = R.color.primary_text_default_material_light;
    public static final int primary_text_disabled_material_dark = R.color.primary_text_disabled_material_dark;
    public static final int primary_text_disabled_material_light = R.color.primary_text_disabled_material_light;
    public static final int red_focused = R.color.red_focused;
    public static final int ripple_material_dark = R.color.ripple_material_dark;
    public static final int ripple_material_light = R.color.ripple_material_light;
    /**
     * The sdrp entries are ordinary colour resource ids like the rest; some of them may name
     * colour state lists rather than single colours, so resolve them with a call that accepts
     * either.
     */
    public static final int sdrp_done_text_color = R.color.sdrp_done_text_color;
    public static final int sdrp_done_text_color_dark = R.color.sdrp_done_text_color_dark;
    public static final int sdrp_selector = R.color.sdrp_selector;
    public static final int sdrp_selector_dark = R.color.sdrp_selector_dark;
    public static final int sdrp_year_selector = R.color.sdrp_year_selector;
    public static final int secondary_text_default_material_dark = R.color.secondary_text_default_material_dark;
    public static final int secondary_text_default_material_light = R.color.secondary_text_default_material_light;
    public static final int secondary_text_disabled_material_dark = R.color.secondary_text_disabled_material_dark;
    public static final int secondary_text_disabled_material_light = R.color.secondary_text_disabled_material_light;
    public static final int switch_thumb_disabled_material_dark = R.color.switch_thumb_disabled_material_dark;
    public static final int switch_thumb_disabled_material_light = R.color.switch_thumb_disabled_material_light;
    public static final int switch_thumb_material_dark = R.color.switch_thumb_material_dark;
    public static final int switch_thumb_material_light = R.color.switch_thumb_material_light;
    public static final int switch_thumb_normal_material_dark = R.color.switch_thumb_normal_material_dark;
    /**
     * The field list ends here. Any colour id used elsewhere through this class has to be declared
     * above with a matching resource name.
     */
    public static final int switch_thumb_normal_material_light = R.color.switch_thumb_normal_material_light;
}
