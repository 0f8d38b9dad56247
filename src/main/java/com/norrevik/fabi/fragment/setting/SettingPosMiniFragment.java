/*
 * Builds the store settings screen: it loads the device's PosSettings and the store's VAT
 * configuration, shows them in switches, radio buttons and text fields, and sends each change back
 * to the server. onCreate loads the shared settings object. onCreateView binds the views.
 * onViewCreated calls refreshSettingsUi, fills the remaining controls and attaches listener
 * objects that carry integer codes. Most static handlers change that one shared settings instance
 * in place and then call saveSettings, which checks the edit permission and posts the whole
 * session configuration through createPosDevice. A few handlers write only local preferences or
 * the language index and never reach the server.
 */
package com.norrevik.fabi.fragment.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.o2o.O2oAutoRunLog;
import com.norrevik.fabi.bussiness.o2o.O2oState;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.saleprogram.discount.DispatchRunnable;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.LanguageUtil;
import com.norrevik.fabi.util.ToastUtil;

import app.config.PosSettings;
import app.config.SessionInfo;
import com.norrevik.fabi.util.PosHelper;

/**
 * The handlers are static methods that take the fragment as their first argument and read or write
 * its private fields directly. The layout comes from getLayoutId, and onCreate must run before the
 * view callbacks, because they read settings and storeConfig without null checks.
 */
public class SettingPosMiniFragment extends BaseFragment {



    private SwitchCompat saleGroupSwitch;
    private SwitchCompat checkInPhoneSwitch;
    private RadioButton voice1Radio;
    private RadioButton voice2Radio;
    private RadioButton voice1O2oRadio;
    private RadioButton voice2O2oRadio;
    private RadioButton offVoiceO2oRadio;
    private RadioButton offSoundDeliveryRadio;
    private RadioButton onSoundDeliveryRadio;
    private RadioButton onSoundDeliveryThreeTimesRadio;
    private ImageView moreIcon;
    private TextView changeLangText;
    private ImageView vatStatusIcon;

    private SimpleDraweeView langFlagImage;
    private TextView vatValueText;
    private ImageView backIcon;
    private TextView headerText;
    private View headerLayout;
    private SwitchCompat vatSwitch;
    private SwitchCompat tabletSwitch;
    private SwitchCompat areaSwitch;
    private SwitchCompat beepSwitch;
    private SwitchCompat quickPaymentSwitch;
    private SwitchCompat notPrintOrderNoteSwitch;
    private SwitchCompat inputDecimalSwitch;
    private SwitchCompat shipFeeSwitch;
    private SwitchCompat animationMenuSwitch;
    private SwitchCompat soundPaymentSwitch;
    private SwitchCompat addCusDebtSwitch;
    private View autoBuffetO2oLayout;
    private SwitchCompat autoBuffetO2oSwitch;
    private TextView autoO2oLabel;
    private TextView o2oAutoStatusText;
    private TextView o2oAutoLastRunText;
    private ImageView o2oAutoLogWarnIcon;
    private View langLayout;
    private View tabletLayout;
    private TextView configItemServiceTitle;
    private View confirmBlockTimeButton;
    private EditText blockTimeEdit;
    private View confirmTranNoButton;
    private EditText tranNoPrefixEdit;

    private EditText edcDeviceEdit;
    private View confirmEdcDeviceButton;
    private SwitchCompat defaultQrOnEdcSwitch;
    private SwitchCompat edcSettleShiftSwitch;
    private SwitchCompat showAutoPaymentConfirmSwitch;
    private View defaultQrOnEdcLayout;
    private View edcSettleShiftLayout;
    private EditText spareEditText;
    private RadioButton typeMenu0Radio;
    private RadioButton typeMenu1Radio;
    private SwitchCompat configOrderTimeSwitch;

    private SwitchCompat showCateSwitch;

    private SwitchCompat outOfStockChildrenSwitch;

    private SwitchCompat o2oDineSwitch;

    private SwitchCompat orderTaSwitch;
    private SwitchCompat groupCartSwitch;

    private RadioButton orderTwentyRadio;
    private RadioButton orderFiftyRadio;
    private RadioButton orderHundredRadio;
    private RadioButton orderAllRadio;

    /**
     * Store data from App, kept only so that onCreate can take its extra data into storeConfig.
     */
    private StoreInfo storeSource;
    /**
     * VAT configuration of the store, taken from the store data's extra data. It is only read
     * here: it sets the VAT icon, the VAT switch and the VAT label text.
     */
    private StoreConfig storeConfig;
    /**
     * The one settings instance that every handler changes before calling saveSettings, so each
     * request carries all current values and not only the one just toggled.
     */
    private PosSettings settings;

    private ShiftEventListener dataHolder;
    /**
     * Set to true by the not-print-note, order-tab, EDC settle-shift and area handlers.
     * refreshSettingsUi reads it to show a progress overlay that is dismissed three seconds later.
     */
    private boolean settingsChanged = false;

    /**
     * Read only in refreshSettingsUi. When true, it copies isIposReceiverEnable into the
     * ACTIVE_FOODBOOK preference and shows the same three-second progress overlay.
     */
    private boolean foodbookChanged = false;

    /**
     * Built once per fragment with code 1 so the same instance can be removed from the handler and
     * posted again. refreshSettingsUi posts it with a 3000 ms delay.
     */
    private final Runnable dismissRunnable = new DispatchRunnable(this, 1);

    public SettingPosMiniFragment() {
    }

    /**
     * Stores the order-timeframe flag and saves. It leaves settingsChanged untouched, so no timed
     * overlay is tied to this toggle.
     */
    public static void onConfigOrderTimeChecked(SettingPosMiniFragment fragment, boolean isChecked) {
        fragment.settings.setConfigOrderTimeframe(isChecked);
        fragment.saveSettings(fragment.settings);
    }

    /**
     * Each item uses its language index 0 to 4 as group, id and order. This lets
     * onLanguageMenuItemClick pass the clicked id straight to LanguageUtil. The popup opens above
     * langLayout, and clicks go to the callback built with code 0.
     */
    public static void showLanguageMenu(SettingPosMiniFragment fragment) {
        PopupMenu popupMenu = new PopupMenu(fragment.activity, fragment.langLayout, Gravity.TOP);
        Menu menu = popupMenu.getMenu();
        menu.add(0, 0, 0, "Vietnamese");
        menu.add(1, 1, 1, "English");
        menu.add(2, 2, 2, "Korean");
        menu.add(3, 3, 3, "China");
        menu.add(4, 4, 4, "Japanese");
        popupMenu.setOnMenuItemClickListener(new SettingPosMiniMenuCallback(fragment, 0));
        popupMenu.show();
    }

    /**
     * Besides saving, this marks settingsChanged so a later refreshSettingsUi shows the
     * three-second progress overlay.
     */
    public static void onNotPrintOrderNoteChecked(SettingPosMiniFragment fragment, boolean isChecked) {
        fragment.settings.setNotPrintOrderNoteChange(isChecked);
        fragment.saveSettings(fragment.settings);
        fragment.settingsChanged = true;
    }

    /**
     * Same pattern as the order-note handler: save the take-away tab flag, then mark
     * settingsChanged.
     */
    public static void onOrderTaChecked(SettingPosMiniFragment fragment, boolean isChecked) {
        fragment.settings.setEnableTabOrderTa(isChecked);
        fragment.saveSettings(fragment.settings);
        fragment.settingsChanged = true;
    }

    /**
     * Saves the check-in phone text flag. refreshSettingsUi reads it back through
     * isCheckInPhoneText.
     */
    public static void onCheckInPhoneChecked(SettingPosMiniFragment fragment, boolean isChecked) {
        fragment.settings.setCheckInPhoneText(isChecked);
        fragment.saveSettings(fragment.settings);
    }

    /**
     * A radio button that becomes unchecked also calls its listener with false, so the isChecked
     * guard lets only the newly selected button save. type_menu_0 stores 0 and type_menu_1 stores
     * 1. onViewCreated maps those two values back to the radios.
     */
    public static void onMenuTypeChecked(SettingPosMiniFragment fragment, CompoundButton button, boolean isChecked) {
        if (isChecked) {
            int id = button.getId();
            if (id == R.id.type_menu_0) {
                fragment.settings.setMenuType(0);
                fragment.saveSettings(fragment.settings);
                return;
            }
            if (id == R.id.type_menu_1) {
                fragment.settings.setMenuType(1);
                fragment.saveSettings(fragment.settings);
            }
        }
    }

    /**
     * The three delivery-sound radios store 0 for off, 1 for on and 2 for three times. When the
     * screen is restored, refreshSettingsUi picks the radio through isVoiceOrderOnlineFull first,
     * then isVoiceOrderOnline, and otherwise checks off.
     */
    public static void onSoundDeliveryChecked(SettingPosMiniFragment fragment, CompoundButton button, boolean isChecked) {
        if (isChecked) {
            int id = button.getId();
            if (id == R.id.off_sound_delivery) {
                fragment.settings.setEnableVoiceOrderOnline(0);
                fragment.saveSettings(fragment.settings);
                return;
            }
            if (id == R.id.on_sound_delivery) {
                fragment.settings.setEnableVoiceOrderOnline(1);
                fragment.saveSettings(fragment.settings);
                return;
            }
            if (id == R.id.on_sound_delivery_threetimes) {
                fragment.settings.setEnableVoiceOrderOnline(2);
                fragment.saveSettings(fragment.settings);
            }
        }
    }

    /**
     * Saves the ship-fee flag shown by shipFeeSwitch.
     */
    public static void onShipFeeChecked(SettingPosMiniFragment fragment, boolean isChecked) {
        fragment.settings.setEnableShipFee(isChecked);
        fragment.saveSettings(fragment.settings);
    }

    /**
     * The stored value is an int flag, 1 when checked and 0 otherwise. This handler also marks
     * settingsChanged.
     */
    public static void onEdcSettleShiftChecked(SettingPosMiniFragment fragment, boolean isChecked) {
        fragment.settings.setEdcSettleShift(isChecked ? 1 : 0);
        fragment.saveSettings(fragment.settings);
        fragment.settingsChanged = true;
    }

    /**
     * Saves whether the category list is shown.
     */
    public static void onShowCateChecked(SettingPosMiniFragment fragment, boolean isChecked) {
        fragment.settings.setShowCategory(isChecked);
        fragment.saveSettings(fragment.settings);
    }

    /**
     * Stored as 1 or 0. updateEdcControls forces this switch off and disables it while no EDC
     * device is set.
     */
    public static void onDefaultQrOnEdcChecked(SettingPosMiniFragment fragment, boolean isChecked) {
        fragment.settings.setDefaultQrOnEdc(isChecked ? 1 : 0);
        fragment.saveSettings(fragment.settings);
    }

    /**
     * Saves whether the keyboard allows decimal input.
     */
    public static void onInputDecimalChecked(SettingPosMiniFragment fragment, boolean isChecked) {
        fragment.settings.setEnableKeyboardDecimal(isChecked);
        fragment.saveSettings(fragment.settings);
    }

    /**
     * Saves the quick-payment flag.
     */
    public static void onQuickPaymentChecked(SettingPosMiniFragment fragment, boolean isChecked) {
        fragment.settings.setQuickPayment(isChecked);
        fragment.saveSettings(fragment.settings);
    }

    /**
     * Writes only the local KEY_SWITC_EXPAND preference, with no permission check and no server
     * request. refreshSettingsUi reads it back with a default of true.
     */
    public static void onSaleGroupChecked(SettingPosMiniFragment fragment, boolean isChecked) {
        fragment.preferences.putBoolean("KEY_SWITC_EXPAND", isChecked);
    }

    /**
     * Writes the public configAddCusDebt field directly as 1 or 0. refreshSettingsUi shows the
     * switch as checked only when the field equals exactly 1, so any other stored value appears as
     * off.
     */
    public static void onAddCusDebtChecked(SettingPosMiniFragment fragment, boolean isChecked) {
        PosSettings settings = fragment.settings;
        if (isChecked) {
            settings.configAddCusDebt = 1;
        } else {
            settings.configAddCusDebt = 0;
        }
        fragment.saveSettings(settings);
    }

    /**
     * Saves the menu animation flag.
     */
    public static void onAnimationMenuChecked(SettingPosMiniFragment fragment, boolean isChecked) {
        fragment.settings.setEnableAnimation(isChecked);
        fragment.saveSettings(fragment.settings);
    }

    /**
     * Saves the auto-confirm flag for O2O buffet orders. While O2oState reports auto mode on,
     * refreshSettingsUi shows this switch checked and disabled whatever the saved value is.
     */
    public static void onAutoBuffetO2oChecked(SettingPosMiniFragment fragment, boolean isChecked) {
        fragment.settings.setAutoConfirmO2oBuffet(isChecked);
        fragment.saveSettings(fragment.settings);
    }

    /**
     * Saves the beep flag.
     */
    public static void onBeepChecked(SettingPosMiniFragment fragment, boolean isChecked) {
        fragment.settings.setBeepBeep(isChecked);
        fragment.saveSettings(fragment.settings);
    }

    /**
     * Saves the payment sound flag.
     */
    public static void onSoundPaymentChecked(SettingPosMiniFragment fragment, boolean isChecked) {
        fragment.settings.setSoundPayment(isChecked);
        fragment.saveSettings(fragment.settings);
    }

    /**
     * Only item id 1, the single item added in showMoreMenu, opens the device screen.
     */
    public static void onMoreMenuItemClick(SettingPosMiniFragment fragment, MenuItem item) {
        if (item.getItemId() == 1) {
            CateActivity.openDeviceInfo(fragment.activity);
        }
    }

    /**
     * Any sound already playing is stopped first, so picking radios one after another does not
     * overlap the previews. voice_1_o2o stores 0 and voice_2_o2o stores 1, and each starts its
     * preview before saving. off_voice_o2o stores 2 and plays nothing. refreshSettingsUi checks
     * the off radio for any value other than 0 or 1.
     */
    public static void onVoiceO2oChecked(SettingPosMiniFragment fragment, CompoundButton button, boolean isChecked) {
        if (isChecked) {
            int id = button.getId();
            App.getInstance().getSoundManager().stopPlaying();
            if (id == R.id.voice_1_o2o) {
                fragment.settings.setConfigVoiceOrderO2o(0);
                App.getInstance().getSoundManager().playSound(R.raw.yeucau);
                fragment.saveSettings(fragment.settings);
            } else if (id == R.id.voice_2_o2o) {
                fragment.settings.setConfigVoiceOrderO2o(1);
                App.getInstance().getSoundManager().playSound(R.raw.sound_03_cuckooc_clock);
                fragment.saveSettings(fragment.settings);
            } else if (id == R.id.off_voice_o2o) {
                fragment.settings.setConfigVoiceOrderO2o(2);
                fragment.saveSettings(fragment.settings);
            }
        }
    }

    /**
     * Item ids 0 to 4 are saved unchanged, and any other id falls back to 0, the same index the
     * flag display uses as its default. For example, "English" has id 1, so index 1 is saved, and
     * after the reload onViewCreated shows flag_en. The activity is reloaded so the chosen
     * language takes effect.
     */
    public static void onLanguageMenuItemClick(SettingPosMiniFragment fragment, MenuItem item) {
        if (item.getItemId() == 0) {
            LanguageUtil.saveLanguageIndex(0);
        } else if (item.getItemId() == 1) {
            LanguageUtil.saveLanguageIndex(1);
        } else if (item.getItemId() == 2) {
            LanguageUtil.saveLanguageIndex(2);
        } else if (item.getItemId() == 3) {
            LanguageUtil.saveLanguageIndex(3);
        } else if (item.getItemId() == 4) {
            LanguageUtil.saveLanguageIndex(4);
        } else {
            LanguageUtil.saveLanguageIndex(0);
        }
        fragment.activity.reload();
    }

    /**
     * voice_1 stores 0 and voice_2 stores 1, each with a sound preview. Unlike the O2O handler,
     * this one does not stop a sound that is already playing before the preview starts.
     */
    public static void onVoiceOrderOnlineChecked(SettingPosMiniFragment fragment, CompoundButton button, boolean isChecked) {
        if (isChecked) {
            int id = button.getId();
            if (id == R.id.voice_1) {
                fragment.settings.setConfigVoiceOrderOnline(0);
                App.getInstance().getSoundManager().playSound(R.raw.hcmnudel);
                fragment.saveSettings(fragment.settings);
                return;
            }
            if (id == R.id.voice_2) {
                fragment.settings.setConfigVoiceOrderOnline(1);
                App.getInstance().getSoundManager().playSound(R.raw.sound_03_cuckooc_clock);
                fragment.saveSettings(fragment.settings);
            }
        }
    }

    /**
     * The steps run in this order: dismiss the progress overlay, start the sync service from the
     * activity, then restart the app through KeyboardUtils.
     */
    public static void applyChangesAndRestart(SettingPosMiniFragment fragment) {
        fragment.dismissProgress();
        SynService.startSyncService(fragment.activity);
        KeyboardUtils.restartApp(fragment.activity);
    }

    /**
     * The dialog is shown non-cancelable, so the user must pick one of the buttons added by
     * setupButtons. The KEYUI_PHONE preference is written as soon as the switch changes, before
     * any dialog button is pressed. refreshSettingsUi reads it back with a default of false.
     */
    public static void onTabletModeChecked(SettingPosMiniFragment fragment, boolean isChecked) {
        SettingPosMiniResetDialog dialog = new SettingPosMiniResetDialog(fragment, fragment.activity);
        dialog.setupButtons();
        dialog.setCancelable(false);
        dialog.show();
        fragment.preferences.putBoolean("KEYUI_PHONE", isChecked);
    }

    /**
     * Saves the area-manager flag and marks settingsChanged for the timed overlay.
     */
    public static void onAreaChecked(SettingPosMiniFragment fragment, boolean isChecked) {
        fragment.settings.setAreaManagerEnable(isChecked);
        fragment.saveSettings(fragment.settings);
        fragment.settingsChanged = true;
    }

    /**
     * The field text is saved as typed, with no trimming, so an empty field stores an empty
     * prefix.
     */
    public static void confirmTranNoPrefix(SettingPosMiniFragment fragment) {
        String prefix = fragment.tranNoPrefixEdit.getText().toString();
        fragment.settings.setPrefixTranNo(prefix);
        fragment.saveSettings(fragment.settings);
    }

    /**
     * The stored flag is inverted: a checked switch means "show", so it stores 0 in the hide flag,
     * and an unchecked switch stores 1. onViewCreated applies the same inversion when it shows the
     * value.
     */
    public static void onShowAutoPaymentConfirmChecked(SettingPosMiniFragment fragment, boolean isChecked) {
        fragment.settings.setHideAutoPaymentConfirm(!isChecked ? 1 : 0);
        fragment.saveSettings(fragment.settings);
    }

    /**
     * The field holds minutes and the setting holds milliseconds. For example, "15" becomes 15 ×
     * 60000 = 900000. Empty or non-numeric text makes parseInt throw, so 0 is saved. The 60000L
     * literal makes the product a long, so 40000 minutes gives 2400000000 instead of overflowing
     * int.
     */
    public static void confirmBlockTime(SettingPosMiniFragment fragment) {
        String text = fragment.blockTimeEdit.getText().toString();
        int minutes = 0;
        try {
            minutes = Integer.parseInt(text);
        } catch (Exception e) {
            // không phải số thì giữ 0
        }
        fragment.settings.setTimeBlockItemService(minutes * 60000L);
        fragment.saveSettings(fragment.settings);
    }

    /**
     * This accessor and the three that follow all return the same activity field.
     */
    public static BaseActivity getHostActivity(SettingPosMiniFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getOwnerActivity(SettingPosMiniFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getBaseActivity(SettingPosMiniFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getCurrentActivity(SettingPosMiniFragment fragment) {
        return fragment.activity;
    }

    /**
     * Passes the clicked view to the activity's back handling.
     */
    public static void onBackClick(SettingPosMiniFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    /**
     * Saves the O2O dine-in flag.
     */
    public static void onO2oDineChecked(SettingPosMiniFragment fragment, boolean isChecked) {
        fragment.settings.setEnableO2o(isChecked);
        fragment.saveSettings(fragment.settings);
    }

    /**
     * Saves whether stock-out also applies to child items.
     */
    public static void onOutOfStockChecked(SettingPosMiniFragment fragment, boolean isChecked) {
        fragment.settings.setOutOfStockWithChildren(isChecked);
        fragment.saveSettings(fragment.settings);
    }

    /**
     * Saves first, then calls updateEdcControls so the dependent switches are enabled or disabled
     * from the newly stored device string. For example, "  " disables them.
     */
    public static void confirmEdcDevice(SettingPosMiniFragment fragment) {
        fragment.settings.setEdcDevice(fragment.edcDeviceEdit.getText().toString());
        fragment.saveSettings(fragment.settings);
        fragment.updateEdcControls();
    }

    /**
     * One item with id 1, titled from delete_device_code, anchored below the more icon. Clicks go
     * to the callback built with code 1.
     */
    public static void showMoreMenu(SettingPosMiniFragment fragment) {
        PopupMenu popupMenu = new PopupMenu(fragment.activity, fragment.moreIcon, Gravity.BOTTOM);
        String title = App.getInstance().getStringRes(R.string.delete_device_code);
        popupMenu.getMenu().add(1, 1, 1, title);
        popupMenu.setOnMenuItemClickListener(new SettingPosMiniMenuCallback(fragment, 1));
        popupMenu.show();
    }

    /**
     * Saves the group-cart flag.
     */
    public static void onGroupCartChecked(SettingPosMiniFragment fragment, boolean isChecked) {
        fragment.settings.setGroupOrderCart(isChecked);
        fragment.saveSettings(fragment.settings);
    }

    /**
     * The three numbered radios store the count 20, 50 or 100, while "all" stores 0.
     * refreshSettingsUi maps 0 back to order_all. Any value other than 0, 20, 50 or 100 leaves all
     * four radios unchecked.
     */
    public static void onOrderOnlineChecked(SettingPosMiniFragment fragment, CompoundButton button, boolean isChecked) {
        if (isChecked) {
            int id = button.getId();
            if (id == R.id.order_20) {
                fragment.settings.setConfigOrderOnline(20);
                fragment.saveSettings(fragment.settings);
                return;
            }
            if (id == R.id.order_50) {
                fragment.settings.setConfigOrderOnline(50);
                fragment.saveSettings(fragment.settings);
                return;
            }
            if (id == R.id.order_100) {
                fragment.settings.setConfigOrderOnline(100);
                fragment.saveSettings(fragment.settings);
                return;
            }
            if (id == R.id.order_all) {
                fragment.settings.setConfigOrderOnline(0);
                fragment.saveSettings(fragment.settings);
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_setting_posmini;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = PosHelper.settings();
        storeSource = App.getInstance().getPosData();
        storeConfig = storeSource.getExtraData();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment supplies the root view. This method only looks up the child views, and
        // their state is applied in onViewCreated and refreshSettingsUi.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        saleGroupSwitch = (SwitchCompat) view.findViewById(R.id.switch_sale_group);
        checkInPhoneSwitch = (SwitchCompat) view.findViewById(R.id.switch_check_in_phone_text);
        tabletLayout = view.findViewById(R.id.tablet);

        vatSwitch = (SwitchCompat) view.findViewById(R.id.switch_vat);
        tabletSwitch = (SwitchCompat) view.findViewById(R.id.switch_tablet);
        areaSwitch = (SwitchCompat) view.findViewById(R.id.switch_area);
        shipFeeSwitch = (SwitchCompat) view.findViewById(R.id.switch_ship_fee);
        animationMenuSwitch = (SwitchCompat) view.findViewById(R.id.switch_animation_menu);
        beepSwitch = (SwitchCompat) view.findViewById(R.id.switch_beep_beep);
        notPrintOrderNoteSwitch = (SwitchCompat) view.findViewById(R.id.switch_not_print_order_note_change);
        configOrderTimeSwitch = (SwitchCompat) view.findViewById(R.id.switch_config_order_time);

        orderTwentyRadio = (RadioButton) view.findViewById(R.id.order_20);
        orderFiftyRadio = (RadioButton) view.findViewById(R.id.order_50);
        orderHundredRadio = (RadioButton) view.findViewById(R.id.order_100);
        orderAllRadio = (RadioButton) view.findViewById(R.id.order_all);

        vatValueText = (TextView) view.findViewById(R.id.value_vat);
        tranNoPrefixEdit = (EditText) view.findViewById(R.id.tran_no_prefix);
        langLayout = view.findViewById(R.id.ln_lang);
        changeLangText = (TextView) view.findViewById(R.id.change_lang);
        langFlagImage = (SimpleDraweeView) view.findViewById(R.id.img_lang);
        backIcon = (ImageView) view.findViewById(R.id.btn_icon1);
        headerText = (TextView) view.findViewById(R.id.header_text);
        headerLayout = view.findViewById(R.id.relativeLayout_header);
        vatStatusIcon = (ImageView) view.findViewById(R.id.status_vat);

        showCateSwitch = (SwitchCompat) view.findViewById(R.id.switch_show_cate);
        outOfStockChildrenSwitch = (SwitchCompat) view.findViewById(R.id.switch_out_of_stock_children);
        inputDecimalSwitch = (SwitchCompat) view.findViewById(R.id.switch_input_decimal);
        moreIcon = (ImageView) view.findViewById(R.id.setting_more);
        // The more icon is made visible here. onViewCreated later sets its image and click
        // listener.
        moreIcon.setVisibility(View.VISIBLE);
        quickPaymentSwitch = (SwitchCompat) view.findViewById(R.id.switch_quick_payment);
        orderTaSwitch = (SwitchCompat) view.findViewById(R.id.switch_order_ta);
        groupCartSwitch = (SwitchCompat) view.findViewById(R.id.switch_group_cart);
        o2oDineSwitch = (SwitchCompat) view.findViewById(R.id.switch_o2o_dine);

        voice1Radio = (RadioButton) view.findViewById(R.id.voice_1);
        voice2Radio = (RadioButton) view.findViewById(R.id.voice_2);
        voice1O2oRadio = (RadioButton) view.findViewById(R.id.voice_1_o2o);
        voice2O2oRadio = (RadioButton) view.findViewById(R.id.voice_2_o2o);
        offVoiceO2oRadio = (RadioButton) view.findViewById(R.id.off_voice_o2o);

        typeMenu0Radio = (RadioButton) view.findViewById(R.id.type_menu_0);
        typeMenu1Radio = (RadioButton) view.findViewById(R.id.type_menu_1);

        autoBuffetO2oSwitch = (SwitchCompat) view.findViewById(R.id.switch_auto_buffet_o2o);
        autoBuffetO2oLayout = view.findViewById(R.id.auto_buffet_o2o);
        autoO2oLabel = (TextView) view.findViewById(R.id.label_auto_o2o);
        o2oAutoStatusText = (TextView) view.findViewById(R.id.o2o_auto_status);
        o2oAutoLastRunText = (TextView) view.findViewById(R.id.o2o_auto_last_run);
        o2oAutoLogWarnIcon = (ImageView) view.findViewById(R.id.o2o_auto_log_warn);
        soundPaymentSwitch = (SwitchCompat) view.findViewById(R.id.switch_sound_payment);
        addCusDebtSwitch = (SwitchCompat) view.findViewById(R.id.switch_add_cus_debt);
        confirmTranNoButton = view.findViewById(R.id.confirm_tran_no);
        tranNoPrefixEdit = (EditText) view.findViewById(R.id.tran_no_prefix);
        edcDeviceEdit = (EditText) view.findViewById(R.id.edc_device);
        confirmEdcDeviceButton = view.findViewById(R.id.confirm_edc_device);
        defaultQrOnEdcSwitch = (SwitchCompat) view.findViewById(R.id.switch_default_qr_on_edc);
        edcSettleShiftSwitch = (SwitchCompat) view.findViewById(R.id.switch_edc_settle_shift);
        showAutoPaymentConfirmSwitch = (SwitchCompat) view.findViewById(R.id.switch_show_auto_payment_confirm);
        defaultQrOnEdcLayout = view.findViewById(R.id.layout_default_qr_on_edc);
        edcSettleShiftLayout = view.findViewById(R.id.layout_edc_settle_shift);

        offSoundDeliveryRadio = (RadioButton) view.findViewById(R.id.off_sound_delivery);
        onSoundDeliveryRadio = (RadioButton) view.findViewById(R.id.on_sound_delivery);
        onSoundDeliveryThreeTimesRadio = (RadioButton) view.findViewById(R.id.on_sound_delivery_threetimes);

        confirmBlockTimeButton = view.findViewById(R.id.confirm_block_time);
        configItemServiceTitle = (TextView) view.findViewById(R.id.title_config_item_service);
        blockTimeEdit = (EditText) view.findViewById(R.id.block_time);

        return view;
    }

    /**
     * Applies the stored values to most switches and radios. Each control gets its checked state
     * before its listener is attached, so on the first pass restoring a value does not trigger a
     * save.
     */
    public final void refreshSettingsUi() {

        // Only the VAT modes that isVatModeOneOrThree accepts show the active badge. The same
        // check drives vatSwitch further down.
        if (storeConfig.isVatModeOneOrThree()) {
            vatStatusIcon.setImageResource(R.drawable.bg_active_vat);
        } else {
            vatStatusIcon.setImageResource(R.drawable.bg_deactive_vat);
        }
        // removeCallbacks before postDelayed keeps at most one dismissal pending, so repeated
        // refreshes push the dismissal back to three seconds after the latest call.
        if (settingsChanged) {
            showProgress(this.activity);
            handler.removeCallbacks(dismissRunnable);
            handler.postDelayed(dismissRunnable, 3000);
        }

        if (foodbookChanged) {
            // The preference takes the current isIposReceiverEnable value before the overlay is
            // shown.
            preferences.putBoolean("ACTIVE_FOODBOOK", settings.isIposReceiverEnable());
            showProgress(this.activity);
            handler.removeCallbacks(dismissRunnable);
            handler.postDelayed(dismissRunnable, 3000);
        }

        // Each switch below follows the same order: the state comes from settings, then a listener
        // with its own code is attached.
        animationMenuSwitch.setChecked(settings.isEnableAnimation());
        animationMenuSwitch.setOnCheckedChangeListener(new SettingPosMiniCheckListener(this, 2));
        shipFeeSwitch.setChecked(settings.isEnableShipFee());
        shipFeeSwitch.setOnCheckedChangeListener(new SettingPosMiniCheckListener(this, 13));

        beepSwitch.setChecked(settings.isBeepBeep());
        beepSwitch.setOnCheckedChangeListener(new SettingPosMiniCheckListener(this, 14));

        notPrintOrderNoteSwitch.setChecked(settings.isNotPrintOrderNoteChange());
        notPrintOrderNoteSwitch.setOnCheckedChangeListener(new SettingPosMiniCheckListener(this, 15));

        inputDecimalSwitch.setChecked(settings.isEnableKeyboardDecimal());
        inputDecimalSwitch.setOnCheckedChangeListener(new SettingPosMiniCheckListener(this, 16));

        areaSwitch.setChecked(settings.isAreaManagerEnable());
        areaSwitch.setOnCheckedChangeListener(new SettingPosMiniCheckListener(this, 17));

        soundPaymentSwitch.setChecked(settings.isSoundPayment());
        soundPaymentSwitch.setOnCheckedChangeListener(new SettingPosMiniCheckListener(this, 19));

        checkInPhoneSwitch.setChecked(settings.isCheckInPhoneText());
        checkInPhoneSwitch.setOnCheckedChangeListener(new SettingPosMiniCheckListener(this, 20));

        // The switch is checked only when configAddCusDebt is exactly 1, matching the 1 or 0 that
        // onAddCusDebtChecked writes.
        addCusDebtSwitch.setChecked(settings.configAddCusDebt == 1);
        addCusDebtSwitch.setOnCheckedChangeListener(new SettingPosMiniCheckListener(this, 21));

        // Toggle section cấu hình O2O Buffet theo cấu hình enableO2o
        boolean autoMode = O2oState.isAutoModeOn();
        // Visibility follows the configuration held by O2oState, not this fragment's settings
        // object. A null configuration hides the section.
        if (autoBuffetO2oLayout != null) {
            PosSettings cfg = O2oState.getConfig();
            autoBuffetO2oLayout.setVisibility(cfg != null && cfg.isEnableO2o() ? View.VISIBLE : View.GONE);
        }
        // Auto mode overrides the saved flag. For example, with auto mode on and
        // isAutoConfirmO2oBuffet false, the switch still shows checked and is disabled, so the
        // user cannot turn it off.
        autoBuffetO2oSwitch.setChecked(autoMode || settings.isAutoConfirmO2oBuffet());
        autoBuffetO2oSwitch.setEnabled(!autoMode);
        autoBuffetO2oSwitch.setOnCheckedChangeListener(new SettingPosMiniCheckListener(this, 22));

        if (o2oAutoStatusText != null) {
            String disabledReason = O2oState.getDisabledReason();
            int label;
            int color;
            // An empty reason string selects the green running label, with a variant when auto
            // mode is on. "not-server" and "o2o-disabled" each have their own grey label, and any
            // other reason falls to the grey auto-off label.
            if ("".equals(disabledReason)) {
                label = O2oState.isAutoModeOn()
                        ? R.string.o2o_auto_status_running_cms
                        : R.string.o2o_auto_status_running;
                color = R.color.bg_green;
            } else if ("not-server".equals(disabledReason)) {
                label = R.string.o2o_auto_status_not_server;
                color = R.color.color_636363;
            } else if ("o2o-disabled".equals(disabledReason)) {
                label = R.string.o2o_auto_status_off_o2o;
                color = R.color.color_636363;
            } else {
                label = R.string.o2o_auto_status_off_auto;
                color = R.color.color_636363;
            }
            o2oAutoStatusText.setText(label);
            o2oAutoStatusText.setTextColor(App.getInstance().getResources().getColor(color));

            // Hiển thị summary ngắn của lần chạy gần nhất + warning icon nếu có log.
            if (o2oAutoLastRunText != null) {
                // The latest run summary is always made visible. It turns red when the run
                // recorded an error and is grey otherwise.
                O2oAutoRunLog.RunStatus rs = O2oAutoRunLog.getLastRunStatus();
                o2oAutoLastRunText.setText(rs.summary);
                o2oAutoLastRunText.setTextColor(App.getInstance().getResources().getColor(
                        rs.hasError ? R.color.red : R.color.color_636363));
                o2oAutoLastRunText.setVisibility(View.VISIBLE);

                if (o2oAutoLogWarnIcon != null) {
                    // The warning icon appears and becomes clickable, with code 3, only while a
                    // run log exists. Otherwise it is removed from layout.
                    if (O2oAutoRunLog.hasLastRunLog()) {
                        o2oAutoLogWarnIcon.setVisibility(View.VISIBLE);
                        o2oAutoLogWarnIcon.setOnClickListener(
                                new SettingPosMiniClickListener(this, 3));
                    } else {
                        o2oAutoLogWarnIcon.setVisibility(View.GONE);
                    }
                }
            }
        }

        o2oDineSwitch.setChecked(settings.isEnableO2o());
        o2oDineSwitch.setOnCheckedChangeListener(new SettingPosMiniCheckListener(this, 3));

        // vatSwitch shows the store's VAT state but gets no listener here.
        vatSwitch.setChecked(storeConfig.isVatModeOneOrThree());

        showCateSwitch.setChecked(settings.isShowCategory());
        showCateSwitch.setOnCheckedChangeListener(new SettingPosMiniCheckListener(this, 4));

        outOfStockChildrenSwitch.setChecked(settings.isOutOfStockWithChildren());
        outOfStockChildrenSwitch.setOnCheckedChangeListener(new SettingPosMiniCheckListener(this, 5));

        quickPaymentSwitch.setChecked(settings.isQuickPayment());
        quickPaymentSwitch.setOnCheckedChangeListener(new SettingPosMiniCheckListener(this, 6));

        orderTaSwitch.setChecked(settings.isEnableTabOrderTa());
        orderTaSwitch.setOnCheckedChangeListener(new SettingPosMiniCheckListener(this, 7));

        groupCartSwitch.setChecked(settings.isGroupOrderCart());
        groupCartSwitch.setOnCheckedChangeListener(new SettingPosMiniCheckListener(this, 8));

        configOrderTimeSwitch.setChecked(settings.isConfigOrderTimeframe());
        configOrderTimeSwitch.setOnCheckedChangeListener(new SettingPosMiniCheckListener(this, 9));

        // KEY_SWITC_EXPAND defaults to true when it was never written.
        boolean switchExpandState = preferences
                .getBoolean("KEY_SWITC_EXPAND", true);
        saleGroupSwitch.setChecked(switchExpandState);
        saleGroupSwitch.setOnCheckedChangeListener(new SettingPosMiniCheckListener(this, 10));
        boolean phoneMode = preferences
                .getBoolean("KEYUI_PHONE", false);
        tabletSwitch.setChecked(phoneMode);
        // On non-tablet resources the whole tablet row is hidden. The switch still gets its value
        // and listener.
        if(!getResources().getBoolean(R.bool.is_tablet)){
            tabletLayout.setVisibility(View.GONE);
        }

        tabletSwitch.setOnCheckedChangeListener(new SettingPosMiniCheckListener(this, 11));
        // Only 20, 50, 100 and 0 select a radio, with 0 meaning all. onViewCreated attaches the
        // shared listener with code 24 afterwards.
        int orderOnline = settings.getConfigOrderOnline();
        if (orderOnline == 20) {
            orderTwentyRadio.setChecked(true);
        } else if (orderOnline == 50) {
            orderFiftyRadio.setChecked(true);
        } else if (orderOnline == 100) {
            orderHundredRadio.setChecked(true);
        } else if (orderOnline == 0) {
            orderAllRadio.setChecked(true);
        }

        // Values other than 0 and 1 leave both voice radios unchecked.
        int configVoiceOrderOnline = settings.getConfigVoiceOrderOnline();
        if (configVoiceOrderOnline == 0) {
            voice1Radio.setChecked(true);
        } else if (configVoiceOrderOnline == 1) {
            voice2Radio.setChecked(true);
        }

        // Any value other than 0 or 1 checks the off radio, matching the 2 that onVoiceO2oChecked
        // stores for off.
        int configVoiceO2o = settings.getConfigVoiceOrderO2o();
        if (configVoiceO2o == 0) {
            voice1O2oRadio.setChecked(true);
        } else if (configVoiceO2o == 1) {
            voice2O2oRadio.setChecked(true);
        } else {
            offVoiceO2oRadio.setChecked(true);
        }

        // The three delivery-sound radios share one listener, which is attached only after the
        // stored choice is checked.
        SettingPosMiniCheckListener listener = new SettingPosMiniCheckListener(this, 12);

        if (settings.isVoiceOrderOnlineFull()) {
            this.onSoundDeliveryThreeTimesRadio.setChecked(true);
        } else if (settings.isVoiceOrderOnline()) {
            this.onSoundDeliveryRadio.setChecked(true);
        } else {
            this.offSoundDeliveryRadio.setChecked(true);
        }

        offSoundDeliveryRadio.setOnCheckedChangeListener(listener);
        onSoundDeliveryRadio.setOnCheckedChangeListener(listener);
        onSoundDeliveryThreeTimesRadio.setOnCheckedChangeListener(listener);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The refresh runs first so the shared switches are set before the header, VAT text and
        // remaining listeners are set up.
        refreshSettingsUi();

        moreIcon.setImageResource(R.drawable.more_icon_black);

        headerText.setText(this.activity.getString(R.string.shop_setup));
        headerLayout.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));

        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        backIcon.setImageResource(R.drawable.back_white);
        // Mode 0 shows no_vat, and each other known mode shows its label followed by the VAT
        // value. For example, VAT_MODE_ONE with value 10 gives the vat_xuoi string plus ", 10 %".
        // An unknown mode leaves the text unchanged.
        if (storeConfig.getSaleChangeVatEnable() == 0) {
            vatValueText.setText(R.string.no_vat);
        } else if (storeConfig.getSaleChangeVatEnable() == StoreConfig.VAT_MODE_ONE) {
            String s = getString(R.string.vat_xuoi) + ", " + storeConfig.getValueVat() + " %";
            vatValueText.setText(s);
        } else if (storeConfig.getSaleChangeVatEnable() == StoreConfig.VAT_MODE_TWO) {
            String s = getString(R.string.vat_nguoc) + ", " + storeConfig.getValueVat() + " %";
            vatValueText.setText(s);
        } else if (storeConfig.getSaleChangeVatEnable() == StoreConfig.VAT_MODE_THREE) {
            String s = getString(R.string.vat_xuoi_in_item) + ", " + storeConfig.getValueVat() + " %";
            vatValueText.setText(s);
        } else if (storeConfig.getSaleChangeVatEnable() == StoreConfig.VAT_MODE_FOUR) {
            String s = getString(R.string.vat_nguoc_in_item) + ", " + storeConfig.getValueVat() + " %";
            vatValueText.setText(s);
        }

        // Only 0 and 1 select a menu-type radio, matching onMenuTypeChecked.
        int menuType = settings.getMenuType();
        if (menuType == 0) {
            typeMenu0Radio.setChecked(true);
        } else if (menuType == 1) {
            typeMenu1Radio.setChecked(true);
        }


        // The back icon appears only in POS mini mode and then goes through the click listener
        // with code 2.
        if (settings.isPosMini()) {
            backIcon.setVisibility(View.VISIBLE);
            backIcon.setOnClickListener(new SettingPosMiniClickListener(this, 2));
        } else {
            backIcon.setVisibility(View.GONE);
        }
        // One listener with code 23 serves both menu-type radios. It is attached after their
        // checked state is set.
        SettingPosMiniCheckListener checkListener = new SettingPosMiniCheckListener(this, 23);
        typeMenu0Radio.setOnCheckedChangeListener(checkListener);
        typeMenu1Radio.setOnCheckedChangeListener(checkListener);

        moreIcon.setOnClickListener(new SettingPosMiniClickListener(this, 5));

        // One listener with code 24 serves all four order-count radios.
        SettingPosMiniCheckListener listener24 = new SettingPosMiniCheckListener(this, 24);
        orderTwentyRadio.setOnCheckedChangeListener(listener24);
        orderFiftyRadio.setOnCheckedChangeListener(listener24);
        orderHundredRadio.setOnCheckedChangeListener(listener24);
        orderAllRadio.setOnCheckedChangeListener(listener24);

        // The O2O voice listener with code 26 is created here but attached to its radios only
        // after updateEdcControls runs.
        SettingPosMiniCheckListener radioChange3 = new SettingPosMiniCheckListener(this, 25);
        voice1Radio.setOnCheckedChangeListener(radioChange3);
        voice2Radio.setOnCheckedChangeListener(radioChange3);
        SettingPosMiniCheckListener changeOnCheck4 = new SettingPosMiniCheckListener(this, 26);
        // The prefix field and the EDC field are filled from settings. Their values are saved only
        // when the matching confirm button is clicked.
        tranNoPrefixEdit.setText(settings.getPrefixTranNo());
        confirmTranNoButton.setOnClickListener(new SettingPosMiniClickListener(this, 6));

        edcDeviceEdit.setText(settings.getEdcDevice());
        confirmEdcDeviceButton.setOnClickListener(new SettingPosMiniClickListener(this, 0));

        // Both EDC switches get their listeners before updateEdcControls runs, so a forced uncheck
        // there passes through those listeners.
        defaultQrOnEdcSwitch.setChecked(settings.isDefaultQrOnEdc());
        defaultQrOnEdcSwitch.setOnCheckedChangeListener(new SettingPosMiniCheckListener(this, 0));

        showAutoPaymentConfirmSwitch.setChecked(!settings.isHideAutoPaymentConfirm());
        showAutoPaymentConfirmSwitch.setOnCheckedChangeListener(new SettingPosMiniCheckListener(this, 1));


        edcSettleShiftSwitch.setChecked(settings.isEdcSettleShift());
        edcSettleShiftSwitch.setOnCheckedChangeListener(new SettingPosMiniCheckListener(this, 18));

        // Runs after the EDC field and switches are filled, so the enabled state reflects the
        // stored device.
        updateEdcControls();

        offVoiceO2oRadio.setOnCheckedChangeListener(changeOnCheck4);
        voice1O2oRadio.setOnCheckedChangeListener(changeOnCheck4);
        voice2O2oRadio.setOnCheckedChangeListener(changeOnCheck4);

        // The item-service title shows the active or inactive badge through a right-side compound
        // drawable.
        if (settings.isEnableServiceItem()) {
            configItemServiceTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bg_active_vat, 0);
        } else {
            configItemServiceTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bg_deactive_vat, 0);
        }

        long timeBlockItemService = settings.getTimeBlockItemService();
        // Milliseconds are shown as whole minutes. For example, 900000 / 60000 shows "15", and
        // 59999 shows "0", so confirmBlockTime would round it down if saved again.
        blockTimeEdit.setText((int) (timeBlockItemService / (60 * 1000)) + "");
        confirmBlockTimeButton.setOnClickListener(new SettingPosMiniClickListener(this, 4));

        langLayout.setOnClickListener(new SettingPosMiniClickListener(this, 1));
        // Indexes 0 to 4 map to the flags in the order of the language menu, and any other index
        // shows the same flag as index 0.
        if (LanguageUtil.loadLanguageIndex() == 0) {
            this.langFlagImage.setActualImageResource(R.drawable.flag_vi);
        } else if (LanguageUtil.loadLanguageIndex() == 1) {
            this.langFlagImage.setActualImageResource(R.drawable.flag_en);
        } else if (LanguageUtil.loadLanguageIndex() == 2) {
            this.langFlagImage.setActualImageResource(R.drawable.flag_kr);
        } else if (LanguageUtil.loadLanguageIndex() == 3) {
            this.langFlagImage.setActualImageResource(R.drawable.flag_cn);
        } else if (LanguageUtil.loadLanguageIndex() == 4) {
            this.langFlagImage.setActualImageResource(R.drawable.flag_jn);
        } else {
            this.langFlagImage.setActualImageResource(R.drawable.flag_vi);
        }
        changeLangText.setText(R.string.lang_next);
    }

    /**
     * A device counts as set only if its trimmed string is non-empty, so a value of spaces alone
     * disables the EDC-dependent controls. Without a device, a switch whose saved flag is on is
     * unchecked first. Each control is then enabled or dimmed to 0.4 alpha.
     */
    public final void updateEdcControls() {
        boolean hasEdcDevice = !TextUtils.isEmpty(settings.getEdcDevice().trim());

        // The switches are unchecked only while their saved flag is on. This avoids a listener
        // call when the switch already matches.
        if (!hasEdcDevice) {
            if (settings.isEdcSettleShift()) {
                edcSettleShiftSwitch.setChecked(false);
            }
            if (settings.isDefaultQrOnEdc()) {
                defaultQrOnEdcSwitch.setChecked(false);
            }
        }

        if (defaultQrOnEdcSwitch != null) {
            defaultQrOnEdcSwitch.setEnabled(hasEdcDevice);
        }
        if (defaultQrOnEdcLayout != null) {
            // Alpha 0.4 dims the whole row, not just the switch.
            defaultQrOnEdcLayout.setAlpha(hasEdcDevice ? 1f : 0.4f);
        }

        if (edcSettleShiftSwitch != null) {
            edcSettleShiftSwitch.setEnabled(hasEdcDevice);
        }
        if (edcSettleShiftLayout != null) {
            edcSettleShiftLayout.setAlpha(hasEdcDevice ? 1f : 0.4f);
        }
    }

    /**
     * Every settings change reaches the server through this method.
     */
    public final void saveSettings(PosSettings settings) {
        // Without the POS_STORE.EDIT permission, only a toast is shown and no request is made.
        if (!PosHelper.hasPermission("POS_STORE.EDIT")) {
            ToastUtil.showToastResId(R.string.mess_permission);
            return;
        }
        // The progress overlay is shown before the request. The outcome goes to the two callbacks
        // built with codes 2 and 3.
        this.showProgress(this.activity);
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        // The full settings object is placed on the session configuration, so createPosDevice
        // sends the whole device configuration.
        sessionInfo.setSettings(settings);
        ApiRequest request = new ApiRequest();
        request.enqueue2(App.createPosApi().createPosDevice(sessionInfo),
                new SettingPosMiniMenuCallback(this, 2),
                new SettingPosMiniMenuCallback(this, 3));
    }

}
