/*
 * Collects id constants under one class name. Most fields are int literals, but the btn_ fields
 * for the ten digits and delete are copied from R.id when the class is initialized. The literal
 * fields are compile-time constants that callers inline and can use as switch case labels. The
 * btn_ fields are not constants, so a case label naming one will not compile, and their values are
 * read from this class at run time.
 */
package app.ids;

import com.norrevik.fabi.R;

public final class ViewIds {
    /**
     * The class has only static members, and this private constructor keeps it from being
     * instantiated.
     */
    private ViewIds() {}

    /**
     * A literal initializer makes each of these a constant variable, so javac copies the number
     * into every class that reads it. If a value changes, those classes need recompiling.
     */
    public static final int action0 = 2131427400;
    public static final int action_bar = 2131427404;
    public static final int action_bar_activity_content = 2131427405;
    public static final int action_bar_container = 2131427406;
    public static final int action_bar_root = 2131427407;
    public static final int action_bar_spinner = 2131427408;
    public static final int action_bar_subtitle = 2131427409;
    public static final int action_bar_title = 2131427410;
    public static final int action_context_bar = 2131427412;
    public static final int action_divider = 2131427415;
    public static final int action_menu_divider = 2131427417;
    public static final int action_menu_presenter = 2131427418;
    public static final int action_mode_bar = 2131427419;
    public static final int action_mode_bar_stub = 2131427420;
    public static final int action_mode_close_button = 2131427421;
    public static final int activity_chooser_view_content = 2131427430;
    public static final int alertTitle = 2131427449;
    public static final int always = 2131427454;
    public static final int animator = 2131427483;
    public static final int animator_end = 2131427484;
    public static final int arrow_end = 2131427501;
    public static final int arrow_start = 2131427502;
    /**
     * Literal values rise with the alphabetical order of the names but leave gaps. For example,
     * arrow_start is 2131427502 and beginning is 2131427558.
     */
    public static final int beginning = 2131427558;
    /**
     * These are blank finals, declared without a value and each assigned exactly once in the
     * static block below. Java refuses to compile the class if any btn_ field is left unassigned
     * or assigned twice, so a new btn_ field also needs its own assignment line there.
     */
    public static final int btn_delete;
    public static final int btn_eight;
    public static final int btn_five;
    public static final int btn_four;
    public static final int btn_nine;
    public static final int btn_one;
    public static final int btn_seven;
    public static final int btn_six;
    public static final int btn_three;
    public static final int btn_two;
    public static final int btn_zero;
    /**
     * Literal constants resume here. As constant variables, they already hold their values before
     * the static block runs, and that block does not touch them.
     */
    public static final int buttonPanel = 2131427690;
    public static final int cancel = 2131427697;
    public static final int cancel_action = 2131427698;
    public static final int checkbox = 2131427752;
    public static final int chronometer = 2131427758;
    public static final int collapseActionView = 2131427780;
    public static final int contentPanel = 2131427820;
    public static final int custom = 2131427872;
    public static final int customPanel = 2131427873;
    public static final int date_picker_day = 2131427898;
    public static final int date_picker_day_end = 2131427899;
    public static final int date_picker_duration_days = 2131427900;
    public static final int date_picker_duration_days_et = 2131427901;
    public static final int date_picker_duration_layout = 2131427902;
    public static final int date_picker_header = 2131427903;
    public static final int date_picker_header_end = 2131427904;
    public static final int date_picker_month = 2131427905;
    public static final int date_picker_month_and_day = 2131427906;
    /**
     * The fields ending in 1 are separate from their unsuffixed names and have their own values.
     * For example, date_picker_month_and_day is 2131427906 and date_picker_month_and_day1 is
     * 2131427907.
     */
    public static final int date_picker_month_and_day1 = 2131427907;
    public static final int date_picker_month_and_day_end = 2131427908;
    public static final int date_picker_month_and_day_end1 = 2131427909;
    public static final int date_picker_month_end = 2131427910;
    public static final int date_picker_year = 2131427911;
    public static final int date_picker_year_end = 2131427912;
    public static final int day_picker_selected_date_layout = 2131427918;
    public static final int day_picker_selected_date_layout_end = 2131427919;
    public static final int decor_content_parent = 2131427927;
    public static final int default_activity_button = 2131427929;
    public static final int dialpad = 2131427982;
    public static final int disableHome = 2131427986;
    public static final int done_background = 2131428007;
    public static final int edit_query = 2131428039;
    public static final int end = 2131428063;
    public static final int end_padder = 2131428066;
    public static final int expand_activities_button = 2131428099;
    public static final int expanded_menu = 2131428101;
    public static final int home = 2131428209;
    public static final int homeAsUp = 2131428210;
    public static final int hyphen = 2131428219;
    public static final int icon = 2131428224;
    public static final int ifRoom = 2131428263;
    public static final int image = 2131428266;
    public static final int info = 2131428313;
    public static final int layout_container = 2131428399;
    public static final int line1 = 2131428570;
    public static final int line3 = 2131428572;
    public static final int listMode = 2131428660;
    public static final int list_item = 2131428685;
    public static final int media_actions = 2131428809;
    public static final int middle = 2131428841;
    public static final int month_text_view = 2131428860;
    public static final int multiply = 2131428891;
    public static final int never = 2131428914;
    public static final int none = 2131428932;
    public static final int normal = 2131428933;
    public static final int ok = 2131428979;
    public static final int parentPanel = 2131429086;
    public static final int progress_circular = 2131429262;
    public static final int progress_horizontal = 2131429264;
    public static final int radio = 2131429285;
    public static final int screen = 2131429446;
    public static final int scrollIndicatorDown = 2131429449;
    public static final int scrollIndicatorUp = 2131429450;
    public static final int scrollView = 2131429451;
    public static final int search_badge = 2131429458;
    public static final int search_bar = 2131429459;
    public static final int search_button = 2131429460;
    public static final int search_close_btn = 2131429461;
    public static final int search_edit_frame = 2131429463;
    public static final int search_go_btn = 2131429464;
    public static final int search_mag_icon = 2131429466;
    public static final int search_plate = 2131429468;
    public static final int search_src_text = 2131429469;
    public static final int search_voice_btn = 2131429471;
    public static final int select_dialog_listview = 2131429487;
    public static final int shortcut = 2131429526;
    public static final int showCustom = 2131429528;
    public static final int showHome = 2131429529;
    public static final int showTitle = 2131429530;
    public static final int spacer = 2131429596;
    public static final int split_action_bar = 2131429600;
    public static final int src_atop = 2131429605;
    public static final int src_in = 2131429606;
    public static final int src_over = 2131429607;
    public static final int status_bar_latest_event_content = 2131429622;
    public static final int submit_area = 2131429643;
    public static final int tabMode = 2131429738;
    public static final int text = 2131429775;
    public static final int text2 = 2131429776;
    public static final int textSpacerNoButtons = 2131429778;
    public static final int time = 2131429847;
    public static final int title = 2131429880;
    public static final int title_template = 2131429940;
    public static final int topPanel = 2131429961;
    public static final int tv_duration = 2131430026;
    public static final int tv_duration_day = 2131430027;
    public static final int up = 2131430128;
    public static final int useLogo = 2131430130;
    public static final int withText = 2131430231;
    /**
     * The literal values here run from action0 at 2131427400 up to wrap_content at 2131430236. All
     * of them are below the smallest value in StringIds, 2132017156.
     */
    public static final int wrap_content = 2131430236;

    static {
        // Runs once, when ViewIds is first initialized. It assigns zero through nine and then
        // delete, an order that differs from the declarations; this does no harm because no
        // initializer reads another btn_ field.
        btn_zero = R.id.btn_zero;
        btn_one = R.id.btn_one;
        btn_two = R.id.btn_two;
        btn_three = R.id.btn_three;
        btn_four = R.id.btn_four;
        btn_five = R.id.btn_five;
        btn_six = R.id.btn_six;
        btn_seven = R.id.btn_seven;
        btn_eight = R.id.btn_eight;
        btn_nine = R.id.btn_nine;
        // This is the eleventh and last assignment. Like the digits, btn_delete takes whatever
        // R.id.btn_delete holds when this block runs.
        btn_delete = R.id.btn_delete;
    }
}
