/*
 * Backs the store settings screen: it reads the device's PosSettings from the session and the
 * store's config, shows them on switches, radio buttons and text fields, and writes changes back.
 * Most handlers change one field on the shared settingInfo object and then call saveStoreSetting.
 * That method checks the edit permission, puts the settings into the current session and queues a
 * device update request; onSaveSettingSuccess then stores the returned session, reloads config and
 * rebinds the views. Views are found in onCreateView and filled by bindSettingsToViews, which runs
 * from onViewCreated and again after each successful save; onViewCreated also wires the remaining
 * listeners and the search helper. The flags needRefresh and needReloadActivity carry follow-up
 * work from a handler to the next rebind or save result.
 */
package com.norrevik.fabi.fragment.setting;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.o2o.O2oAutoRunLog;
import com.norrevik.fabi.bussiness.o2o.O2oState;
import com.norrevik.fabi.bussiness.payment.edc.PdaEdcManager;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.FragmentFlagDispatcher;
import com.norrevik.fabi.fragment.o2o.ReceiverNotifiTableFragment;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.LanguageUtil;
import com.norrevik.fabi.util.ToastUtil;
import com.norrevik.fabi.vicescreen.ViceScreenManager;
import com.norrevik.fabi.vicescreen.ViceScreenTask2;

import app.config.PosSettings;
import app.config.SessionInfo;
import app.net.response.DmItemResponse;
import com.norrevik.fabi.util.PosHelper;

/**
 * Holds one field per widget plus the settings objects it edits. The handlers are static methods
 * that take the fragment explicitly; because they sit inside this class they can read and write
 * its private fields, so companion classes in the package can act through them without any extra
 * accessors.
 */
public class SettingNewFragment extends BaseFragment {
    private SwitchCompat saleGroupSwitch;
    private ImageView o2oAutoLogWarnIcon;
    private RadioButton soundDeliveryOnRadio;
    private View defaultQrLayout;
    private SwitchCompat tabletSwitch;
    private View autoO2oNotServeTableLayout;
    private RadioButton soundDeliveryThreeTimesRadio;
    private View edcSettleShiftLayout;
    private SwitchCompat areaSwitch;
    private TextView notServeTableValue;
    private RadioButton order20Radio;
    private View pdaEdcPaymentLayout;
    private SwitchCompat vatSwitch;
    private TextView autoO2oLabel;
    private RadioButton order50Radio;
    private EditText searchInput;
    private SwitchCompat dualScreenSwitch;
    private SwitchCompat autoDiscountPdaSwitch;
    private RadioButton order100Radio;
    private ImageView searchCloseIcon;
    private SwitchCompat hideQrViceScreenSwitch;
    private SwitchCompat configQrSwitch;
    private RadioButton orderAllRadio;
    private NestedScrollView settingScroll;
    private SwitchCompat ipSwitch;
    private SwitchCompat newRestaurantInterfaceSwitch;
    private RadioButton menuColumns3Radio;
    /**
     * Created at the end of onViewCreated. registerSearchItems dereferences it, so search items
     * can only be registered after that point.
     */
    private SettingSearchHelper searchHelper;
    private SwitchCompat printerTempSwitch;
    private SwitchCompat confirmOrderSwitch;
    private RadioButton menuColumns4Radio;
    private SwitchCompat animationMenuSwitch;
    private SwitchCompat noAddZeroVoucherSwitch;
    private RadioButton menuColumns5Radio;
    private SwitchCompat inputDecimalSwitch;
    private SwitchCompat offSoundAlertSwitch;
    private RadioButton menuColumns6Radio;
    private SwitchCompat shipFeeSwitch;
    private SwitchCompat autoProcessReservationSwitch;
    private RadioButton menuType0Radio;
    /**
     * Built in onCreateView around the same settingInfo object, so any change it makes lands in
     * the settings that the next saveStoreSetting call sends. registerSearchItems and
     * bindSettingsToViews both dereference it, so neither may run before onCreateView.
     */
    private AutoBillDeferController deferModeHelper;
    private SwitchCompat returnCardSwitch;
    private RadioButton menuType1Radio;
    private SwitchCompat tabPickupSwitch;
    private SwitchCompat peopleAgeSwitch;
    private RadioButton voice1Radio;
    private SwitchCompat tabDeliatSwitch;
    private SwitchCompat peopleGenderSwitch;
    private RadioButton voice2Radio;
    private SwitchCompat tabO2oSwitch;
    private RadioButton selfOrderTokenRadio;
    private TextView settingMoreText;
    private SwitchCompat soundPaymentSwitch;
    private RadioButton soOrderNoneRadio;
    private LinearLayout menuConfigLayout;
    private SwitchCompat beepSwitch;
    private RadioButton soOrderRadio;
    private SwitchCompat o2oDineSwitch;
    private LinearLayout bilingualBillNameLayout;
    private View langLayout;
    private SwitchCompat uiPhoneSwitch;
    private TextView billNameSeparatorText;
    private TextView changeLangText;
    private SwitchCompat showCateSwitch;
    private RadioButton billNameFirstRadio;
    private SimpleDraweeView langImage;
    private SwitchCompat outOfStockChildrenSwitch;
    private RadioButton billNameLastRadio;
    private View switchTableLayout;
    private SwitchCompat orderTaSwitch;
    private CheckBox applyBilingualBillCheck;
    private View phoneClientLayout;
    private SwitchCompat displayItemNotDoneSwitch;
    private CheckBox applyBilingualOrderCheck;
    private View statusTableO2oLayout;
    private SwitchCompat configOrderTimeSwitch;
    private CheckBox applyBilingualKdsCheck;
    private View statusTableO2oLine;
    private SwitchCompat checkInPhoneSwitch;
    private View tabletLayout;
    private View autoSaleSessionPrintLayout;
    private SwitchCompat drawTableSwitch;
    private TextView vatValueText;
    private View autoSaleSessionPrintLine;
    private TextView deviceTypeText;
    private View skipPrintSaleSessionLayout;
    private TextView saveIpServerText;
    private View skipPrintSaleSessionLine;
    private EditText ipServerInput;
    private TextView saveMenuConfigText;
    private View clientLayout;
    /**
     * Store data read once in onCreate. The device info text in bindSettingsToViews takes the
     * store name from a fresh App.getInstance().getPosData() call instead of this field.
     */
    private StoreInfo storeInfo;
    private ImageView headerBackIcon;
    /**
     * The store's extra config, read once in onCreate. It drives the VAT summary, the bilingual
     * bill section and the lan_or_net row. Nothing in this class reassigns it after a save, so
     * those views keep reflecting the value read at creation.
     */
    private StoreConfig storeConfig;
    private TextView headerTitle;
    private SwitchCompat confirmItemDoneSwitch;
    private View headerLayout;
    private RadioButton voice1O2oRadio;
    private SwitchCompat displayNoteSwitch;
    private View dualScreenLayout;
    private RadioButton voice2O2oRadio;
    private SwitchCompat groupPrintOrderSwitch;
    private View vatLayout;
    private RadioButton offVoiceO2oRadio;
    private SwitchCompat notPrintNoteChangeSwitch;
    private View includeHeader;
    private SwitchCompat groupCartSwitch;
    private ImageView vatStatusIcon;
    private TextView deviceInfoText;
    private SwitchCompat addCusDebtSwitch;
    /**
     * The single settings object every handler mutates in place. saveStoreSetting sends it whole,
     * so a change a handler stores without saving (table or menu columns, the server IP) is sent
     * along with the next save made by any other handler.
     */
    private PosSettings settingInfo;
    /**
     * Session read in onCreate; settingInfo comes from its getSettings(), and its device name,
     * store id, device code and device id fill the device info text.
     */
    private SessionInfo sessionInfo;
    private SwitchCompat configOrderSwitch;
    private View deleteDeviceLayout;
    private SwitchCompat lanOrNetSwitch;
    private EditText tranNoPrefixInput;
    private SwitchCompat switchTableSwitch;
    private RadioButton tableColumns3Radio;
    private View confirmTranNoLayout;
    private SwitchCompat statusTableO2oSwitch;
    private RadioButton tableColumns4Radio;
    private EditText confirmOrderLabelInput;
    private SwitchCompat autoSaleSessionPrintSwitch;
    private RadioButton tableColumns5Radio;
    private View confirmOrderLabelSaveLayout;
    private SwitchCompat skipPrintSaleSessionSwitch;
    private RadioButton tableColumns6Radio;
    private View confirmBlockTimeLayout;
    private SwitchCompat customerInBillSwitch;
    private RadioButton tableColumns7Radio;
    private EditText blockTimeInput;
    private SwitchCompat paymentVcMmSwitch;
    private RadioButton tableColumns8Radio;
    private TextView serviceTitleText;
    private SwitchCompat notUseScannerSwitch;
    private TextView saveTableConfigText;
    private EditText edcDeviceInput;
    private SwitchCompat displayUnitInCartSwitch;
    private LinearLayout tableConfigLayout;
    private View confirmEdcDeviceLayout;
    private SwitchCompat autoBuffetO2oSwitch;
    private RadioButton kdsType0Radio;
    private SwitchCompat defaultQrOnEdcSwitch;
    private View autoBuffetO2oLayout;
    private RadioButton kdsType1Radio;
    private SwitchCompat edcSettleShiftSwitch;
    private TextView o2oAutoStatusText;
    private RadioButton kdsType2Radio;
    private SwitchCompat pdaEdcPaymentSwitch;
    private TextView o2oAutoLastRunText;
    private RadioButton soundDeliveryOffRadio;
    private SwitchCompat showAutoPaymentConfirmSwitch;
    /**
     * Set by handlers whose change affects tabs or the main screen, such as the KDS mode and tab
     * visibility. When bindSettingsToViews next runs it shows progress and posts refreshRunnable
     * to run 3 seconds later.
     */
    private boolean needRefresh = false;
    /**
     * When true, bindSettingsToViews writes the iPOS receiver flag to the ACTIVE_FOODBOOK
     * preference and schedules the same delayed refresh as needRefresh.
     */
    private boolean activeFoodbookChanged = false;
    /**
     * Set by onAnimationMenuChanged. onSaveSettingSuccess reloads the activity once and resets the
     * flag; the reset happens only there, so the flag stays set until a save succeeds.
     */
    private boolean needReloadActivity = false;
    /**
     * Kept as one instance so that bindSettingsToViews can remove a pending post before re-posting
     * it. removeCallbacks matches by instance, so a new Runnable each time would leave earlier
     * posts queued.
     */
    private final Runnable refreshRunnable = new SettingNewFragmentRunnable(this, 1);

    /**
     * Ends the progress indicator, starts the background sync service on the host activity, then
     * posts the refresh-tab event so listeners redraw their tabs.
     */
    public static void syncData(SettingNewFragment fragment) {
        fragment.dismissProgress();
        SynService.startSyncService(fragment.activity);
        AppEvents.postRefreshTab();
    }

    /**
     * Stored only in local preferences, not in settingInfo, so no server save is needed.
     * bindSettingsToViews reads the same key back with a default of true.
     */
    public static void onSaleGroupExpandChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.preferences.putBoolean("KEY_SWITC_EXPAND", isChecked);
    }

    /**
     * Sends settingInfo as it stands, so any field changed earlier without a save is persisted
     * too. Passing false keeps the activity and process running after success.
     */
    public static void saveSetting(SettingNewFragment fragment) {
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * This is the pattern most toggle handlers below follow: write one field on the shared
     * settingInfo, then send the whole object through saveStoreSetting. If the permission check
     * fails, the field stays changed in memory but no request is made.
     */
    public static void onDisplayUnitInCartChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setDisplayUnitInCart(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    public static void onShowCateChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setShowCategory(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    public static void onOutOfStockWithChildrenChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setOutOfStockWithChildren(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Item ids come from showLanguageMenu, which adds ids 0 to 4; any other id falls back to index
     * 0. For example, tapping the third entry (id 2) saves index 2, which onViewCreated later maps
     * to the flag_kr image. The activity is then reloaded.
     */
    public static void onLanguageSelected(SettingNewFragment fragment, MenuItem item) {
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
     * Same as saveSetting but passes exitAfterSave as true to the dispatcher with the settings.
     * When onSaveSettingSuccess is given true, it finishes the activity and ends the process.
     */
    public static void saveSettingAndExit(SettingNewFragment fragment) {
        fragment.saveStoreSetting(fragment.settingInfo, true);
    }

    public static void onReturnCardChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setReturnCard(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Changes settingInfo without calling saveStoreSetting here. It shows the restart notice and
     * posts a SettingNewFragmentRunnable with index 3 on the fragment handler, to run after 1000
     * ms.
     */
    public static void onUiPhoneChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setEnableUiPhone(isChecked);
        ToastUtil.showToastResId(R.string.restart_manual);
        fragment.handler.postDelayed(new SettingNewFragmentRunnable(fragment, 3), 1000L);
    }

    /**
     * Acts only on the checked event; a call with isChecked false, as a button gets when it is
     * unchecked, is ignored. Ids other than the two menu types do nothing and save nothing.
     */
    public static void onMenuTypeChanged(SettingNewFragment fragment, CompoundButton button, boolean isChecked) {
        if (isChecked) {
            int id = button.getId();
            if (id == R.id.type_menu_0) {
                fragment.settingInfo.setMenuType(0);
                fragment.saveStoreSetting(fragment.settingInfo, false);
                return;
            }
            if (id == R.id.type_menu_1) {
                fragment.settingInfo.setMenuType(1);
                fragment.saveStoreSetting(fragment.settingInfo, false);
            }
        }
    }

    /**
     * configOrder is a public int field stored as 1 or 0 rather than a boolean;
     * bindSettingsToViews treats exactly 1 as on.
     */
    public static void onConfigOrderChanged(SettingNewFragment fragment, boolean isChecked) {
        PosSettings setting = fragment.settingInfo;
        if (isChecked) {
            setting.configOrder = 1;
        } else {
            setting.configOrder = 0;
        }
        fragment.saveStoreSetting(setting, false);
    }

    /**
     * Stores 1 or 0 and, like onUiPhoneChanged, does not save directly. It shows the restart
     * notice and posts a SettingNewFragmentRunnable with index 2 to run after 1000 ms.
     */
    public static void onAllowInternetChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setTypeAllowConnectPos(isChecked ? 1 : 0);
        ToastUtil.showToastResId(R.string.restart_manual);
        fragment.handler.postDelayed(new SettingNewFragmentRunnable(fragment, 2), 1000L);
    }

    /**
     * setFlag4, setFlag8 and setFlag16 back the three bilingual checkboxes for bill, order and
     * KDS. bindSettingsToViews reads them back through isFlag4Enable, isFlag8Enable and
     * isFlag16Enable.
     */
    public static void onBilingualApplyBillChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setFlag4(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * voice_1 stores 0 and voice_2 stores 1, the same mapping bindSettingsToViews uses to pick
     * voice1Radio or voice2Radio. Each choice plays its sound as a preview before the save request
     * is queued.
     */
    public static void onVoiceOrderOnlineChanged(SettingNewFragment fragment, CompoundButton button, boolean isChecked) {
        if (isChecked) {
            int id = button.getId();
            if (id == R.id.voice_1) {
                fragment.settingInfo.setConfigVoiceOrderOnline(0);
                App.getInstance().getSoundManager().playSound(R.raw.hcmnudel);
                fragment.saveStoreSetting(fragment.settingInfo, false);
                return;
            }
            if (id == R.id.voice_2) {
                fragment.settingInfo.setConfigVoiceOrderOnline(1);
                App.getInstance().getSoundManager().playSound(R.raw.sound_03_cuckooc_clock);
                fragment.saveStoreSetting(fragment.settingInfo, false);
            }
        }
    }

    /**
     * Shows the reset dialog with cancel disabled, so back presses and outside taps do not dismiss
     * it. KEYUI_PHONE is then written at once, because show() does not block; the preference is
     * stored before the user answers. Nothing is sent to the server here.
     */
    public static void onTabletUiPhoneChanged(SettingNewFragment fragment, boolean isChecked) {
        SettingResetDialog dialog = new SettingResetDialog(fragment, fragment.activity);
        dialog.setupButtons();
        dialog.setCancelable(false);
        dialog.show();
        fragment.preferences.putBoolean("KEYUI_PHONE", isChecked);
    }

    /**
     * Identical to saveSettingAndExit: the whole settingInfo is saved with the exit flag set.
     */
    public static void saveSettingThenExit(SettingNewFragment fragment) {
        fragment.saveStoreSetting(fragment.settingInfo, true);
    }

    public static void onBilingualApplyOrderChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setFlag8(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Same 1 or 0 int encoding as configOrder; bindSettingsToViews shows the switch on only for 1.
     */
    public static void onAddCustomerDebtChanged(SettingNewFragment fragment, boolean isChecked) {
        PosSettings setting = fragment.settingInfo;
        if (isChecked) {
            setting.configAddCusDebt = 1;
        } else {
            setting.configAddCusDebt = 0;
        }
        fragment.saveStoreSetting(setting, false);
    }

    /**
     * Maps the three delivery sound radios to 0 for off, 1 for on and 2 for three times.
     * onViewCreated picks the radio to show from isVoiceOrderOnlineFull and isVoiceOrderOnline,
     * not from these raw numbers.
     */
    public static void onSoundDeliveryChanged(SettingNewFragment fragment, CompoundButton button, boolean isChecked) {
        if (isChecked) {
            int id = button.getId();
            if (id == R.id.off_sound_delivery) {
                fragment.settingInfo.setEnableVoiceOrderOnline(0);
                fragment.saveStoreSetting(fragment.settingInfo, false);
                return;
            }
            if (id == R.id.on_sound_delivery) {
                fragment.settingInfo.setEnableVoiceOrderOnline(1);
                fragment.saveStoreSetting(fragment.settingInfo, false);
                return;
            }
            if (id == R.id.on_sound_delivery_threetimes) {
                fragment.settingInfo.setEnableVoiceOrderOnline(2);
                fragment.saveStoreSetting(fragment.settingInfo, false);
            }
        }
    }

    public static void onBilingualApplyKdsChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setFlag16(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Plain toggle: the reservation flag is written to settingInfo and the whole object is saved.
     */
    public static void onAutoProcessReservationChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setAutoProcessReservation(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    public static void onAutoConfirmBuffetO2oChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setAutoConfirmO2oBuffet(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Each of the three KDS modes saves and sets needRefresh. The next bindSettingsToViews, which
     * onSaveSettingSuccess triggers, therefore shows progress and posts the delayed refresh.
     */
    public static void onKdsTypeChanged(SettingNewFragment fragment, CompoundButton button, boolean isChecked) {
        if (isChecked) {
            int id = button.getId();
            if (id == R.id.type_kds0) {
                fragment.settingInfo.setEnableTabKds(0);
                fragment.saveStoreSetting(fragment.settingInfo, false);
                fragment.needRefresh = true;
                return;
            }
            if (id == R.id.type_kds1) {
                fragment.settingInfo.setEnableTabKds(1);
                fragment.saveStoreSetting(fragment.settingInfo, false);
                fragment.needRefresh = true;
                return;
            }
            if (id == R.id.type_kds2) {
                fragment.settingInfo.setEnableTabKds(2);
                fragment.saveStoreSetting(fragment.settingInfo, false);
                fragment.needRefresh = true;
            }
        }
    }

    /**
     * On the turn-on path nothing is stored here: the confirm dialog is shown and the method
     * returns, so settingInfo keeps its old value until the dialog acts. Turning off stores the
     * value, saves at once and sets needRefresh.
     */
    public static void onNewRestaurantInterfaceChanged(SettingNewFragment fragment, boolean isChecked) {
        // Turning on asks for confirmation first
        if (isChecked) {
            SettingConfirmDialog dialog = new SettingConfirmDialog(fragment, fragment.activity);
            dialog.setConfirmText(R.string.btn_xacnhan);
            dialog.show();
            return;
        }
        // Reached only when isChecked is false, so the value stored here is always false.
        fragment.settingInfo.setNewRestaurantInterface(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
        fragment.needRefresh = true;
    }

    /**
     * Plain toggle: the PDA auto-discount flag is written and the whole settingInfo is saved.
     */
    public static void onAutoDiscountPdaChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setApplyDiscount(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Opens the table picker as a dialog fragment, using this fragment's tag. When the fragment
     * resumes, onResume recounts the selection through refreshTableCount.
     */
    public static void showReceiverNotifiTable(SettingNewFragment fragment) {
        new ReceiverNotifiTableFragment().show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    /**
     * Inverted storage: the switch means "do not print", so checked stores printSwitchTable as
     * false. bindSettingsToViews shows the switch checked when isPrintSwitchTable is false.
     */
    public static void onNotPrintSwitchTableChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setPrintSwitchTable(!isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    public static void onConfirmItemDoneChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setEnableConfirmItemDone(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Tab visibility changes set needRefresh, so the delayed refresh runs after the next rebind.
     * onShowTabPickupChanged and onShowTabDeliatChanged follow the same pattern.
     */
    public static void onShowTabO2oChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setShowTabO2o(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
        fragment.needRefresh = true;
    }

    /**
     * Maps the radios to a number of online orders: 20, 50, 100, and 0 for all.
     * bindSettingsToViews maps the same four values back; any other stored number leaves none of
     * these radios checked.
     */
    public static void onOrderOnlineCountChanged(SettingNewFragment fragment, CompoundButton button, boolean isChecked) {
        if (isChecked) {
            int id = button.getId();
            if (id == R.id.order_20) {
                fragment.settingInfo.setConfigOrderOnline(20);
                fragment.saveStoreSetting(fragment.settingInfo, false);
                return;
            }
            if (id == R.id.order_50) {
                fragment.settingInfo.setConfigOrderOnline(50);
                fragment.saveStoreSetting(fragment.settingInfo, false);
                return;
            }
            if (id == R.id.order_100) {
                fragment.settingInfo.setConfigOrderOnline(100);
                fragment.saveStoreSetting(fragment.settingInfo, false);
                return;
            }
            if (id == R.id.order_all) {
                fragment.settingInfo.setConfigOrderOnline(0);
                fragment.saveStoreSetting(fragment.settingInfo, false);
            }
        }
    }

    /**
     * Runs with the result of a successful save. Order matters: the returned session is saved
     * first, loadPosConfig and PdaEdcManager.reload then pick up the new config, and only after
     * that does bindSettingsToViews redraw from settingInfo. A null data field skips the session
     * save, but the reload, events and rebind still run.
     */
    public static void onSaveSettingSuccess(SettingNewFragment fragment, boolean exitAfterSave, DmItemResponse response) {
        fragment.dismissProgress();
        ToastUtil.showToastText("" + fragment.getResources().getString(R.string.success));
        SessionInfo session = response.getData();
        App.getInstance();
        if (session != null) {
            session.save();
        }
        App.getInstance().loadPosConfig();
        PdaEdcManager.reload();
        AppEvents.postRefreshTab();
        fragment.bindSettingsToViews();
        AppEvents.postCustomerEvent();
        // Reloads once and clears the flag, so later saves do not reload the activity again.
        if (fragment.needReloadActivity) {
            fragment.activity.reload();
            fragment.needReloadActivity = false;
        }
        // With exitAfterSave, the activity is finished and System.exit ends the process with
        // status 1; System.exit does not return, so nothing runs after it.
        if (exitAfterSave) {
            fragment.activity.finish();
            System.exit(1);
        }
    }

    /**
     * Plain toggle: the flag is written and the whole settingInfo is saved.
     */
    public static void onDisplayItemNotDoneChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setDisplayItemNotDone(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Reads minutes and stores milliseconds. Text that does not parse, including an empty field,
     * is caught and leaves blockTime at 0 instead of failing. Example: "5" gives 5 * 60000 =
     * 300000 ms, while "abc" gives 0. The int is widened to long before the multiply, so large
     * minute counts do not overflow int.
     */
    public static void saveBlockTime(SettingNewFragment fragment) {
        String value = fragment.blockTimeInput.getText().toString();
        int blockTime = 0;
        try {
            blockTime = Integer.parseInt(value);
        } catch (Exception e) {
        }
        fragment.settingInfo.setTimeBlockItemService(blockTime * 60000L);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Plain toggle controlling whether the customer shows in the bill list; saved like the others.
     */
    public static void onViewPhoneInListBillChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setShowCustomerBill(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    public static void onMomoPaymentWithVoucherChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setNewPaymentMomo(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Plain toggle: the scanner flag is written and the whole settingInfo is saved.
     */
    public static void onNotUseScannerChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setNotUseScanner(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Inverted storage: the switch means "group print" and the field means "no group print", so
     * checked stores false. bindSettingsToViews applies the matching negation.
     */
    public static void onGroupPrintOrderChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setNoGroupPrintOrder(!isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Unlike most handlers, this only updates settingInfo in memory and sends no request. The
     * radios radio_3 to radio_8 store 3 to 8. The value is sent by whichever saveStoreSetting call
     * runs next.
     */
    public static void onTableColumnsChanged(SettingNewFragment fragment, CompoundButton button, boolean isChecked) {
        if (isChecked) {
            int id = button.getId();
            if (id == R.id.radio_3) {
                fragment.settingInfo.setColumnTable(3);
                return;
            }
            if (id == R.id.radio_4) {
                fragment.settingInfo.setColumnTable(4);
                return;
            }
            if (id == R.id.radio_5) {
                fragment.settingInfo.setColumnTable(5);
                return;
            }
            if (id == R.id.radio_6) {
                fragment.settingInfo.setColumnTable(6);
                return;
            }
            if (id == R.id.radio_7) {
                fragment.settingInfo.setColumnTable(7);
                return;
            }
            if (id == R.id.radio_8) {
                fragment.settingInfo.setColumnTable(8);
            }
        }
    }

    public static void onNotPrintOrderNoteChangeChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setNotPrintOrderNoteChange(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Any sound already playing is stopped before the new choice is handled, so previews do not
     * overlap when switching quickly. Choices 0 and 1 play a preview; off_voice_o2o stores 2 with
     * no sound. bindSettingsToViews treats every value other than 0 and 1 as off.
     */
    public static void onVoiceO2oChanged(SettingNewFragment fragment, CompoundButton button, boolean isChecked) {
        if (isChecked) {
            int id = button.getId();
            App.getInstance().getSoundManager().stopPlaying();
            if (id == R.id.voice_1_o2o) {
                fragment.settingInfo.setConfigVoiceOrderO2o(0);
                App.getInstance().getSoundManager().playSound(R.raw.yeucau);
                fragment.saveStoreSetting(fragment.settingInfo, false);
            } else if (id == R.id.voice_2_o2o) {
                fragment.settingInfo.setConfigVoiceOrderO2o(1);
                App.getInstance().getSoundManager().playSound(R.raw.sound_03_cuckooc_clock);
                fragment.saveStoreSetting(fragment.settingInfo, false);
            } else if (id == R.id.off_voice_o2o) {
                fragment.settingInfo.setConfigVoiceOrderO2o(2);
                fragment.saveStoreSetting(fragment.settingInfo, false);
            }
        }
    }

    /**
     * Turning off first posts STOP_VIDEO and queues a vice screen task on its main thread, then
     * stores and saves. Turning on only stores and saves.
     */
    public static void onDualScreenChanged(SettingNewFragment fragment, boolean isChecked) {
        if (!isChecked) {
            AppEvents.postWindowAction("STOP_VIDEO");
            ViceScreenManager viceScreen = ViceScreenManager.getInstance();
            viceScreen.runOnMainThread(new ViceScreenTask2(viceScreen, 0));
        }
        fragment.settingInfo.setDualScreenEnable(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Plain toggle: the cart grouping flag is written and the whole settingInfo is saved.
     */
    public static void onGroupCartChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setGroupOrderCart(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    public static void onDisplayNoteChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setShowNoteTable(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Returns early when the new state already matches isAutoSaleSessionPrintEnabled. So when the
     * switch is set programmatically to the stored value, no second request is sent.
     */
    public static void onSkipPrintSaleSessionChanged(SettingNewFragment fragment, boolean isChecked) {
        if (isChecked == fragment.settingInfo.isAutoSaleSessionPrintEnabled()) {
            return;
        }
        fragment.settingInfo.setSessionPrintFlag(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Plain toggle: the temporary printer flag is written and the whole settingInfo is saved.
     */
    public static void onPrinterTempChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setPrinterTemp(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    public static void onShipFeeChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setEnableShipFee(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Same as saveSetting and saveSettingOnly: it saves whatever settingInfo holds and does not
     * exit.
     */
    public static void saveCurrentSetting(SettingNewFragment fragment) {
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Stored only in local preferences under KEY_CONFIRM_ORDER_LABEL, not in settingInfo. There is
     * therefore no permission check or server request, and success is reported at once.
     * onViewCreated reads the key back with an empty default.
     */
    public static void saveConfirmOrderLabel(SettingNewFragment fragment) {
        String value = PosHelper.text(fragment.confirmOrderLabelInput);
        App.getInstance().getPrefs().putString("KEY_CONFIRM_ORDER_LABEL", value);
        ToastUtil.showToastText(App.getInstance().getStringRes(R.string.success));
    }

    /**
     * Any checked button other than radio_bill_name_last stores 1, so the first radio stores 1 and
     * the last stores 2. bindSettingsToViews checks neither radio when the stored value is some
     * other number.
     */
    public static void onBillNamePositionChanged(SettingNewFragment fragment, CompoundButton button, boolean isChecked) {
        if (isChecked) {
            if (button.getId() == R.id.radio_bill_name_last) {
                fragment.settingInfo.setPaymentFlags(2);
            } else {
                fragment.settingInfo.setPaymentFlags(1);
            }
            fragment.saveStoreSetting(fragment.settingInfo, false);
        }
    }

    /**
     * Plain toggle: the draw-table flag is written and the whole settingInfo is saved.
     */
    public static void onConfigDrawTableChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setEnableDrawTable(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    public static void onInputDecimalChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setEnableKeyboardDecimal(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    public static void onShowOrderTaChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setEnableTabOrderTa(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Returns the live object, not a copy. Changes made through it are sent by the next save.
     */
    public static PosSettings getSettingInfo(SettingNewFragment fragment) {
        return fragment.settingInfo;
    }

    public static void onSoundingPrinterChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setBeepBeep(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Only sets the flag; the progress indicator and delayed refresh happen at the next
     * bindSettingsToViews.
     */
    public static void markNeedRefresh(SettingNewFragment fragment) {
        fragment.needRefresh = true;
    }

    /**
     * Registers each searchable widget with a title string and a section string. Several widgets
     * share a title, such as the four menu column radios and the six table column radios, so one
     * search term reaches each of them. This uses searchHelper and deferModeHelper, so both must
     * already exist.
     */
    public static void registerSearchItems(SettingNewFragment fragment) {
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.languages, R.string.languages, fragment.langLayout);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.new_restaurant_interface,
                R.string.new_restaurant_interface, fragment.newRestaurantInterfaceSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.menu_config, R.string.menu_config, fragment.menuColumns3Radio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.menu_config, R.string.menu_config, fragment.menuColumns4Radio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.menu_config, R.string.menu_config, fragment.menuColumns5Radio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.menu_config, R.string.menu_config, fragment.menuColumns6Radio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.table_config, R.string.table_config, fragment.tableColumns3Radio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.table_config, R.string.table_config, fragment.tableColumns4Radio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.table_config, R.string.table_config, fragment.tableColumns5Radio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.table_config, R.string.table_config, fragment.tableColumns6Radio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.table_config, R.string.table_config, fragment.tableColumns7Radio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.table_config, R.string.table_config, fragment.tableColumns8Radio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.prefix_hd, R.string.prefix_hd, fragment.tranNoPrefixInput);
        // The manual IP switch and the temporary printer switch are filed under the same
        // device_config section.
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.device_config, R.string.device_config,
                fragment.ipSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.config_printer_temp, R.string.device_config,
                fragment.printerTempSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.configuring_menu_display,
                R.string.configuring_menu_display, fragment.menuType0Radio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.configuring_menu_display,
                R.string.configuring_menu_display, fragment.menuType1Radio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.display_tab_kds, R.string.display_tab_kds,
                fragment.kdsType0Radio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.display_tab_kds, R.string.display_tab_kds,
                fragment.kdsType1Radio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.display_tab_kds, R.string.display_tab_kds,
                fragment.kdsType2Radio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.display_notifi_o2o, R.string.config_order_o2o,
                fragment.o2oDineSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.order_notification_bell,
                R.string.config_order_o2o, fragment.voice1O2oRadio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.order_notification_bell,
                R.string.config_order_o2o, fragment.voice2O2oRadio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.order_notification_bell,
                R.string.config_order_o2o, fragment.offVoiceO2oRadio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.notification_orderonline_off,
                R.string.config_order_online, fragment.soundDeliveryOffRadio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.notification_orderonline,
                R.string.config_order_online, fragment.soundDeliveryOnRadio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.notification_orderonline_threetimes,
                R.string.config_order_online, fragment.soundDeliveryThreeTimesRadio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.order_notification_bell,
                R.string.config_order_online, fragment.voice1Radio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.order_notification_bell,
                R.string.config_order_online, fragment.voice2Radio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.config_display_order_online,
                R.string.config_display_order_online, fragment.order20Radio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.config_display_order_online,
                R.string.config_display_order_online, fragment.order50Radio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.config_display_order_online,
                R.string.config_display_order_online, fragment.order100Radio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.config_display_order_online,
                R.string.config_display_order_online, fragment.orderAllRadio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.setting_show_auto_payment_confirm,
                R.string.setting_payment_title, fragment.showAutoPaymentConfirmSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.enable_sound_payment,
                R.string.setting_payment_title, fragment.soundPaymentSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.off_sound_alert, R.string.setting_payment_title,
                fragment.offSoundAlertSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.config_hide_qr_vice_screen,
                R.string.setting_payment_title, fragment.hideQrViceScreenSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.momo_payment_withvoucher,
                R.string.setting_payment_title, fragment.paymentVcMmSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.card_reader_id, R.string.setting_payment_title,
                fragment.edcDeviceInput);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.default_qr_on_edc,
                R.string.setting_payment_title, fragment.defaultQrOnEdcSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.edc_settle_shift, R.string.setting_payment_title,
                fragment.edcSettleShiftSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.pda_edc_payment, R.string.setting_payment_title,
                fragment.pdaEdcPaymentSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.config_qr_display, R.string.config_qr_display,
                fragment.configQrSwitch);
        // The tablet switch and the phone UI switch are registered under the same title string, so
        // a search for it matches both rows.
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.su_dung_giao_dien_phone,
                R.string.setting_utility_group_display, fragment.tabletSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.su_dung_giao_dien_phone,
                R.string.setting_utility_group_display, fragment.uiPhoneSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.hien_thi_order_ta,
                R.string.setting_utility_group_display, fragment.orderTaSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.hien_thi_area,
                R.string.setting_utility_group_display, fragment.areaSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.config_dual_screen,
                R.string.setting_utility_group_display, fragment.dualScreenSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.config_animation_menu,
                R.string.setting_utility_group_display, fragment.animationMenuSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.show_keybroad_decimal,
                R.string.setting_utility_group_display, fragment.inputDecimalSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.auto_confirm_buffet_o2o,
                R.string.config_order_o2o, fragment.autoBuffetO2oSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.enable_ship_fee,
                R.string.setting_utility_group_order_cart, fragment.shipFeeSwitch);
        // The defer switch is taken from the defer controller, which must be non-null, as it is
        // from onCreateView onward.
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.online_order_defer_mode,
                R.string.defer_section_title, fragment.deferModeHelper.getDeferSwitch());
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.timeframe_sell_configuration,
                R.string.setting_utility_group_order_cart, fragment.configOrderTimeSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.sounding_printer,
                R.string.setting_utility_group_printing, fragment.beepSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.display_item_not_done,
                R.string.setting_utility_group_service_kitchen, fragment.displayItemNotDoneSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.check_in_not_phone,
                R.string.setting_utility_group_customer, fragment.checkInPhoneSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.cau_hinh_sd_ban,
                R.string.setting_utility_group_display, fragment.drawTableSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.confirm_the_food_served,
                R.string.setting_utility_group_service_kitchen, fragment.confirmItemDoneSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.enable_display_note,
                R.string.setting_utility_group_display, fragment.displayNoteSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.group_print_order,
                R.string.setting_utility_group_printing, fragment.groupPrintOrderSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.not_print_order_note_change,
                R.string.setting_utility_group_printing, fragment.notPrintNoteChangeSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.group_cart,
                R.string.setting_utility_group_order_cart, fragment.groupCartSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.ko_in_phieu_chuyen_ban,
                R.string.setting_utility_group_printing, fragment.switchTableSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.config_add_cus_debt,
                R.string.setting_utility_group_customer, fragment.addCusDebtSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.config_order,
                R.string.setting_utility_group_order_cart, fragment.configOrderSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.allow_connect_internet,
                R.string.setting_utility_group_device_connect, fragment.lanOrNetSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.synchronize_table_state_to_o2o,
                R.string.config_order_o2o, fragment.statusTableO2oSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.auto_sale_session_print,
                R.string.config_order_o2o, fragment.autoSaleSessionPrintSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.skip_print_sale_session,
                R.string.config_order_o2o, fragment.skipPrintSaleSessionSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.view_phone_in_list_bill,
                R.string.setting_utility_group_customer, fragment.customerInBillSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.not_use_scanner,
                R.string.setting_utility_group_device_connect, fragment.notUseScannerSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.display_units_in_cart,
                R.string.setting_utility_group_order_cart, fragment.displayUnitInCartSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.confirm_order_session_when_leaving_the_table,
                R.string.setting_utility_group_order_cart, fragment.confirmOrderSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.no_add_voucher_pize,
                R.string.setting_utility_group_discount_tax, fragment.noAddZeroVoucherSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.is_show_cate,
                R.string.setting_utility_group_display, fragment.showCateSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.out_of_stock_with_children,
                R.string.setting_utility_group_service_kitchen, fragment.outOfStockChildrenSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.apply_discount_auto_pda,
                R.string.setting_utility_group_discount_tax, fragment.autoDiscountPdaSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.vat, R.string.setting_utility_group_discount_tax,
                fragment.vatSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.title_config_item_service,
                R.string.title_config_item_service, fragment.blockTimeInput);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.config_return_card, R.string.config_return_card,
                fragment.returnCardSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.so_order_none, R.string.so_operation,
                fragment.soOrderNoneRadio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.allow_selforder_token, R.string.so_operation,
                fragment.selfOrderTokenRadio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.so_order_config, R.string.so_operation,
                fragment.soOrderRadio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.auto_process_reservation,
                R.string.auto_process_reservation, fragment.autoProcessReservationSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.nhap_chi_tiet_nguoi_lon_tre_em,
                R.string.config_so_nguoi, fragment.peopleAgeSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.nhap_thong_ke_gioi_tinh,
                R.string.config_so_nguoi, fragment.peopleGenderSwitch);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.bilingual_bill_name_first,
                R.string.bilingual_bill_name_title, fragment.billNameFirstRadio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.bilingual_bill_name_last,
                R.string.bilingual_bill_name_title, fragment.billNameLastRadio);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.bilingual_apply_bill,
                R.string.bilingual_bill_name_title, fragment.applyBilingualBillCheck);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.bilingual_apply_order,
                R.string.bilingual_bill_name_title, fragment.applyBilingualOrderCheck);
        fragment.searchHelper.addSearchItem(fragment.activity, R.string.bilingual_apply_kds,
                R.string.bilingual_bill_name_title, fragment.applyBilingualKdsCheck);
    }

    /**
     * Returns the draw table switch field as is; it is null before onCreateView runs.
     */
    public static SwitchCompat getDrawTableSwitch(SettingNewFragment fragment) {
        return fragment.drawTableSwitch;
    }

    public static void saveSettingOnly(SettingNewFragment fragment) {
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * baseActivityOf, hostActivityOf, ownerActivityOf and parentActivityOf all return the same
     * activity field.
     */
    public static BaseActivity baseActivityOf(SettingNewFragment fragment) {
        return fragment.activity;
    }

    /**
     * An empty field shows a "not empty" toast built from two labels and stops. TextUtils.isEmpty
     * does not trim, so a field of spaces passes. Otherwise the IP goes into settingInfo only; it
     * reaches the server with the next saveStoreSetting call.
     */
    public static void saveIpServer(SettingNewFragment fragment) {
        String value = fragment.ipServerInput.getText().toString();
        if (TextUtils.isEmpty(value)) {
            PosHelper.toastLabels(R.string.ip_server, R.string.not_empty, " ",
                    new StringBuilder());
            return;
        }
        fragment.settingInfo.setIpServer(value);
    }

    public static BaseActivity hostActivityOf(SettingNewFragment fragment) {
        return fragment.activity;
    }

    /**
     * Plain toggle: the check-in phone text flag is written and the whole settingInfo is saved.
     */
    public static void onCheckInNotPhoneChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setCheckInPhoneText(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    public static BaseActivity ownerActivityOf(SettingNewFragment fragment) {
        return fragment.activity;
    }

    public static void onSoundPaymentChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setSoundPayment(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    public static BaseActivity parentActivityOf(SettingNewFragment fragment) {
        return fragment.activity;
    }

    public static void onShowTabDeliatChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setShowTabDeliat(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
        fragment.needRefresh = true;
    }

    /**
     * Plain toggle: the timeframe sale flag is written and the whole settingInfo is saved.
     */
    public static void onTimeframeSellChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setConfigOrderTimeframe(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    public static void onDisplayNotifyO2oChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setEnableO2o(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Stores the device id exactly as typed, then calls refreshSaleFields. That method trims
     * before testing, so an id of only spaces is saved but still disables the three EDC options
     * and unchecks any that are on.
     */
    public static void saveEdcDevice(SettingNewFragment fragment) {
        String value = fragment.edcDeviceInput.getText().toString();
        fragment.settingInfo.setEdcDevice(value);
        fragment.saveStoreSetting(fragment.settingInfo, false);
        fragment.refreshSaleFields();
    }

    /**
     * Both arguments may be null. Enabled rows draw at full opacity (1.0) and disabled ones at
     * 0.4; the layout is only dimmed, and only the switch is actually disabled.
     */
    public static void setViewEnabledWithAlpha(View view, SwitchCompat switchCompat, boolean enabled) {
        if (switchCompat != null) {
            switchCompat.setEnabled(enabled);
        }
        if (view != null) {
            view.setAlpha(enabled ? 1.0F : 0.4F);
        }
    }

    public static void openDeviceInfo(SettingNewFragment fragment) {
        CateActivity.openDeviceInfo(fragment.activity);
    }

    /**
     * Plain toggle. bindSettingsToViews shows the table column options only while this flag is on.
     */
    public static void onShowAreaChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setAreaManagerEnable(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Stores the prefix as typed, including empty text; nothing here checks its content.
     */
    public static void saveTranNoPrefix(SettingNewFragment fragment) {
        String value = fragment.tranNoPrefixInput.getText().toString();
        fragment.settingInfo.setPrefixTranNo(value);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    public static void onHideQrViceScreenChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setHideQrViceScreen(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    public static void onConfirmOrderSessionChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setConfirmOrderTable(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    public static void onMenuColumnsChanged(SettingNewFragment fragment, CompoundButton button, boolean isChecked) {
        if (isChecked) {
            int id = button.getId();
            if (id == R.id.radio_menu_3) {
                fragment.settingInfo.setColumnMenu(3);
                return;
            }
            if (id == R.id.radio_menu_4) {
                fragment.settingInfo.setColumnMenu(4);
                return;
            }
            if (id == R.id.radio_menu_5) {
                fragment.settingInfo.setColumnMenu(5);
                return;
            }
            if (id == R.id.radio_menu_6) {
                fragment.settingInfo.setColumnMenu(6);
            }
        }
    }

    public static void onNoAddZeroPriceVoucherChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setNoAddVoucherZero(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    public static void onOffSoundAlertChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setOffSoundAlert(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Keeps the two print switches consistent. Turning auto print off also clears the session
     * print flag. The skip switch is enabled only while auto print is on, and its checked state is
     * re-read from settingInfo before the single save request.
     */
    public static void onAutoSaleSessionPrintChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setAutoSaleSessionPrint(isChecked);
        if (!isChecked) {
            fragment.settingInfo.setSessionPrintFlag(false);
        }
        fragment.skipPrintSaleSessionSwitch.setEnabled(fragment.settingInfo.isAutoSaleSessionPrint());
        fragment.skipPrintSaleSessionSwitch.setChecked(fragment.settingInfo.isAutoSaleSessionPrintEnabled());
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    public static void onBackClick(SettingNewFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    public static void onPeopleDetailAgeChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setPeoDetailAge(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Sets needReloadActivity before saving, so onSaveSettingSuccess reloads the activity once the
     * save succeeds.
     */
    public static void onAnimationMenuChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setEnableAnimation(isChecked);
        fragment.needReloadActivity = true;
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    public static void onPeopleDetailGenderChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setPeoDetailGender(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * The token radio stores true, and the so_order radio calls setSoDisplayOrderToOne and sets
     * needRefresh. Any other checked id stores false. bindSettingsToViews maps back through
     * isSoDisplayOrderTwo, isSoDisplayOrderOne and isSoDisplayOrderZero.
     */
    public static void onSelfOrderModeChanged(SettingNewFragment fragment, CompoundButton button, boolean isChecked) {
        if (isChecked) {
            int id = button.getId();
            if (id == R.id.radio_selforder_token) {
                fragment.settingInfo.setSoDisplayOrder(true);
            } else if (id == R.id.radio_so_order) {
                fragment.settingInfo.setSoDisplayOrderToOne();
                fragment.needRefresh = true;
            } else {
                fragment.settingInfo.setSoDisplayOrder(false);
            }
            fragment.saveStoreSetting(fragment.settingInfo, false);
        }
    }

    /**
     * The EDC toggles store 1 or 0 ints. refreshSaleFields also unchecks these switches and
     * disables them when the EDC device id is blank.
     */
    public static void onDefaultQrOnEdcChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setDefaultQrOnEdc(isChecked ? 1 : 0);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    public static void onPdaEdcPaymentChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setPdaEdcPayment(isChecked ? 1 : 0);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    public static void onShowAutoPaymentConfirmChanged(SettingNewFragment fragment, boolean isChecked) {
        // The switch shows the inverse of the stored "hide" flag
        fragment.settingInfo.setHideAutoPaymentConfirm(!isChecked ? 1 : 0);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Updates settingInfo and the input state only, with no save. The input is refilled from the
     * stored IP when one exists, so text typed but not yet stored by saveIpServer is replaced. An
     * empty stored IP leaves the field as it is.
     */
    public static void onUseIpChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setUseIpServerManual(isChecked);
        if (!TextUtils.isEmpty(fragment.settingInfo.getServerIp())) {
            fragment.ipServerInput.setText(fragment.settingInfo.getServerIp());
        }
        if (isChecked) {
            fragment.ipServerInput.setEnabled(true);
            return;
        }
        fragment.ipServerInput.setEnabled(false);
    }

    public static void onShowTabPickupChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setShowTabPickup(isChecked);
        fragment.saveStoreSetting(fragment.settingInfo, false);
        fragment.needRefresh = true;
    }

    /**
     * Each item's group, id and order equal its index, and onLanguageSelected relies on those ids
     * 0 to 4. The menu is anchored on langLayout with top gravity, and item clicks go to a
     * SettingNewFragmentCallback built for this fragment.
     */
    public static void showLanguageMenu(SettingNewFragment fragment) {
        PopupMenu popupMenu = new PopupMenu(fragment.activity, fragment.langLayout, Gravity.TOP);
        Menu menu = popupMenu.getMenu();
        menu.add(0, 0, 0, "Vietnamese");
        menu.add(1, 1, 1, "English");
        menu.add(2, 2, 2, "Korean");
        menu.add(3, 3, 3, "China");
        menu.add(4, 4, 4, "Japanese");
        popupMenu.setOnMenuItemClickListener(new SettingNewFragmentCallback(fragment));
        popupMenu.show();
    }

    public static void onEdcSettleShiftChanged(SettingNewFragment fragment, boolean isChecked) {
        fragment.settingInfo.setEdcSettleShift(isChecked ? 1 : 0);
        fragment.saveStoreSetting(fragment.settingInfo, false);
    }

    /**
     * Same 1 or 0 encoding. When the store config forces table status sync, bindSettingsToViews
     * still shows the switch on and disabled, whatever this field holds.
     */
    public static void onSyncTableStatusO2oChanged(SettingNewFragment fragment, boolean isChecked) {
        PosSettings setting = fragment.settingInfo;
        if (isChecked) {
            setting.syncTableStatusO2o = 1;
        } else {
            setting.syncTableStatusO2o = 0;
        }
        fragment.saveStoreSetting(setting, false);
    }

    /**
     * The three EDC options need a device id. A blank id after trimming unchecks each option
     * stored as on; this fires any change listener already attached. All three rows are then
     * disabled and dimmed. Example: an id of "  " counts as blank, while "A1" enables the rows and
     * leaves their checked state alone.
     */
    public final void refreshSaleFields() {
        boolean empty = TextUtils.isEmpty(settingInfo.getEdcDevice().trim());
        boolean hasEdcDevice = !empty;
        if (empty) {
            if (settingInfo.isEdcSettleShift()) {
                edcSettleShiftSwitch.setChecked(false);
            }
            if (settingInfo.isDefaultQrOnEdc()) {
                defaultQrOnEdcSwitch.setChecked(false);
            }
            if (settingInfo.isPdaEdcPayment()) {
                pdaEdcPaymentSwitch.setChecked(false);
            }
        }
        setViewEnabledWithAlpha(defaultQrLayout, defaultQrOnEdcSwitch, hasEdcDevice);
        setViewEnabledWithAlpha(edcSettleShiftLayout, edcSettleShiftSwitch, hasEdcDevice);
        setViewEnabledWithAlpha(pdaEdcPaymentLayout, pdaEdcPaymentSwitch, hasEdcDevice);
    }

    /**
     * An empty disabled reason means O2O auto processing is running, shown in green, with a CMS
     * wording when auto mode is on. Otherwise the reason picks the text: "not-server",
     * "o2o-disabled", or anything else as auto off, all in gray. Each view is null-checked, so
     * layouts without these rows still work.
     */
    public final void refreshO2oStatus() {
        if (o2oAutoStatusText != null) {
            String reason = O2oState.getDisabledReason();
            boolean running = "".equals(reason);
            int grayColor = R.color.color_636363;
            int statusRes;
            int colorRes;
            if (running) {
                statusRes = O2oState.isAutoModeOn() ? R.string.o2o_auto_status_running_cms
                        : R.string.o2o_auto_status_running;
                colorRes = R.color.bg_green;
            } else {
                statusRes = "not-server".equals(reason) ? R.string.o2o_auto_status_not_server
                        : "o2o-disabled".equals(reason) ? R.string.o2o_auto_status_off_o2o
                        : R.string.o2o_auto_status_off_auto;
                colorRes = R.color.color_636363;
            }
            o2oAutoStatusText.setText(statusRes);
            o2oAutoStatusText.setTextColor(App.getInstance().getResources().getColor(colorRes));
            if (o2oAutoLastRunText != null) {
                // The last run summary is drawn red when that run had an error, and gray
                // otherwise.
                O2oAutoRunLog.RunStatus runStatus = O2oAutoRunLog.getLastRunStatus();
                o2oAutoLastRunText.setText(runStatus.summary);
                o2oAutoLastRunText.setTextColor(App.getInstance().getResources().getColor(runStatus.hasError ? R.color.red : grayColor));
                o2oAutoLastRunText.setVisibility(View.VISIBLE);
                if (o2oAutoLogWarnIcon != null) {
                    // The warning icon is shown only when a last-run log exists; the early return
                    // skips the line that would hide it.
                    if (O2oAutoRunLog.hasLastRunLog()) {
                        o2oAutoLogWarnIcon.setVisibility(View.VISIBLE);
                        o2oAutoLogWarnIcon.setOnClickListener(new SettingNewFragmentClickListener(this, 11));
                        return;
                    }
                    o2oAutoLogWarnIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Pushes settingInfo and the store config into the widgets. It runs from onViewCreated and
     * again from onSaveSettingSuccess, so listeners may already be attached. Each setChecked runs
     * before that view's listener is replaced, and CompoundButton notifies only when the state
     * actually changes, so matching values do not trigger another save.
     */
    public final void bindSettingsToViews() {
        // Device type two hides the switch table and table status rows; phoneClientLayout is
        // hidden in both branches.
        if (settingInfo.isDeviceTypeTwo()) {
            phoneClientLayout.setVisibility(View.GONE);
            switchTableLayout.setVisibility(View.GONE);
            statusTableO2oLayout.setVisibility(View.GONE);
            statusTableO2oLine.setVisibility(View.GONE);
        } else {
            phoneClientLayout.setVisibility(View.GONE);
            switchTableLayout.setVisibility(View.VISIBLE);
            statusTableO2oLayout.setVisibility(View.VISIBLE);
            statusTableO2oLine.setVisibility(View.VISIBLE);
        }
        menuConfigLayout.setVisibility(View.VISIBLE);
        if (storeConfig.isVatEnabled()) {
            vatStatusIcon.setImageResource(R.drawable.ic_check_green);
        } else {
            vatStatusIcon.setImageResource(R.drawable.ic_check_gray);
        }
        // removeCallbacks before postDelayed keeps only one pending refresh. For example, two
        // saves within 3 seconds still run refreshRunnable once, 3 seconds after the later rebind.
        if (needRefresh) {
            showProgress(activity);
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 3000L);
        }
        // Uses the same delayed refresh as above; if both flags are set, the runnable is still
        // pending only once.
        if (this.activeFoodbookChanged) {
            preferences.putBoolean("ACTIVE_FOODBOOK", settingInfo.isIposReceiverEnable());
            showProgress(activity);
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 3000L);
        }
        displayUnitInCartSwitch.setChecked(settingInfo.isDisplayUnitInCart());
        displayUnitInCartSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 0));
        showCateSwitch.setChecked(settingInfo.isShowCategory());
        showCateSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 2));
        outOfStockChildrenSwitch.setChecked(settingInfo.isOutOfStockWithChildren());
        outOfStockChildrenSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 14));
        newRestaurantInterfaceSwitch.setChecked(settingInfo.isNewRestaurantInterface());
        newRestaurantInterfaceSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 26));
        returnCardSwitch.setChecked(settingInfo.isReturnCard());
        returnCardSwitch.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 8));
        // The three self order radios are checked before their listener is attached, and one
        // listener object is shared by all three.
        if (settingInfo.isSoDisplayOrderTwo()) {
            selfOrderTokenRadio.setChecked(true);
        }
        if (settingInfo.isSoDisplayOrderOne()) {
            soOrderRadio.setChecked(true);
        }
        if (settingInfo.isSoDisplayOrderZero()) {
            soOrderNoneRadio.setChecked(true);
        }
        SettingNewFragmentSwitchListener selfOrderListener = new SettingNewFragmentSwitchListener(this, 15);
        selfOrderTokenRadio.setOnCheckedChangeListener(selfOrderListener);
        soOrderRadio.setOnCheckedChangeListener(selfOrderListener);
        soOrderNoneRadio.setOnCheckedChangeListener(selfOrderListener);
        // The bilingual bill section appears only when the store config names a bilingual
        // language.
        String bilingualLanguage = storeConfig.getBilingualLanguage();
        if (TextUtils.isEmpty(bilingualLanguage)) {
            bilingualBillNameLayout.setVisibility(View.GONE);
        } else {
            bilingualBillNameLayout.setVisibility(View.VISIBLE);
            String separatorText = getString(R.string.bilingual_bill_name_separator, bilingualLanguage);
            SpannableString spannable = new SpannableString(separatorText);
            // lastIndexOf finds the language name inside the formatted string; a result of -1
            // leaves the text unstyled. For a 7-character name found at index 10, the color and
            // bold spans cover 10 to 17. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE and style 1 is bold.
            int start = separatorText.lastIndexOf(bilingualLanguage);
            if (start >= 0) {
                int end = bilingualLanguage.length() + start;
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorPrimary)),
                        start, end, 33);
                spannable.setSpan(new StyleSpan(1), start, end, 33);
            }
            billNameSeparatorText.setText(spannable);
            // A value of 1 checks the first radio and 2 the last; any other value leaves both
            // unchecked.
            if (settingInfo.getPaymentFlags() == 1) {
                billNameFirstRadio.setChecked(true);
            } else if (settingInfo.getPaymentFlags() == 2) {
                billNameLastRadio.setChecked(true);
            }
            SettingNewFragmentSwitchListener billNameListener = new SettingNewFragmentSwitchListener(this, 16);
            billNameFirstRadio.setOnCheckedChangeListener(billNameListener);
            billNameLastRadio.setOnCheckedChangeListener(billNameListener);
            applyBilingualBillCheck.setChecked(settingInfo.isFlag4Enable());
            applyBilingualBillCheck.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 17));
            applyBilingualOrderCheck.setChecked(settingInfo.isFlag8Enable());
            applyBilingualOrderCheck.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 18));
            applyBilingualKdsCheck.setChecked(settingInfo.isFlag16Enable());
            applyBilingualKdsCheck.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 19));
        }
        // When O2O auto mode is on, the buffet switch shows on and is locked, whatever settingInfo
        // holds.
        boolean autoModeOn = O2oState.isAutoModeOn();
        View buffetLayout = autoBuffetO2oLayout;
        if (buffetLayout != null) {
            StoreConfig o2oSetting = PosHelper.storeConfig();
            // The row is visible only when the store config exists and runs buffet. A null
            // config hides it.
            buffetLayout.setVisibility(o2oSetting != null && o2oSetting.isRunBuffet() ? View.VISIBLE : View.GONE);
        }
        autoBuffetO2oSwitch.setChecked(autoModeOn || settingInfo.isAutoConfirmO2oBuffet());
        autoBuffetO2oSwitch.setEnabled(!autoModeOn);
        autoBuffetO2oSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 11));
        refreshO2oStatus();
        // The not-served-table row may be absent from the layout; when it is present, its count is
        // refreshed and its click is wired.
        if (autoO2oNotServeTableLayout != null) {
            refreshTableCount();
            autoO2oNotServeTableLayout.setOnClickListener(new SettingNewFragmentClickListener(this, 12));
        }
        autoDiscountPdaSwitch.setChecked(settingInfo.isApplyDiscount());
        autoDiscountPdaSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 22));
        // Inverted, matching onNotPrintSwitchTableChanged.
        switchTableSwitch.setChecked(!settingInfo.isPrintSwitchTable());
        switchTableSwitch.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 3));
        configOrderSwitch.setChecked(settingInfo.configOrder == 1);
        configOrderSwitch.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 13));
        confirmItemDoneSwitch.setChecked(settingInfo.isEnableConfirmItemDone());
        confirmItemDoneSwitch.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 20));
        lanOrNetSwitch.setChecked(settingInfo.getTypeAllowConnectPos() == 1);
        lanOrNetSwitch.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 27));
        displayItemNotDoneSwitch.setChecked(settingInfo.isDisplayItemNotDone());
        displayItemNotDoneSwitch.setOnCheckedChangeListener(new SettingNewFragmentToggleListener(this, 4));
        StoreInfo currentStore = App.getInstance().getPosData();
        boolean syncForced;
        StoreConfig currentConfig;
        // A store-level table status sync overrides the device setting: the switch is forced on
        // and disabled, and only then are the sale session print rows shown. A null store or null
        // extra data counts as not forced.
        if (currentStore != null && (currentConfig = currentStore.getExtraData()) != null && currentConfig.isSyncTableStatusO2o()) {
            syncForced = true;
        } else {
            syncForced = false;
        }
        statusTableO2oSwitch.setChecked(syncForced || settingInfo.syncTableStatusO2o == 1);
        statusTableO2oSwitch.setEnabled(!syncForced);
        statusTableO2oSwitch.setOnCheckedChangeListener(new SettingNewFragmentToggleListener(this, 5));
        int saleSessionVisibility;
        if (syncForced) {
            saleSessionVisibility = View.VISIBLE;
        } else {
            saleSessionVisibility = View.GONE;
        }
        autoSaleSessionPrintLayout.setVisibility(saleSessionVisibility);
        autoSaleSessionPrintLine.setVisibility(saleSessionVisibility);
        skipPrintSaleSessionLayout.setVisibility(saleSessionVisibility);
        skipPrintSaleSessionLine.setVisibility(saleSessionVisibility);
        autoSaleSessionPrintSwitch.setChecked(settingInfo.isAutoSaleSessionPrint());
        autoSaleSessionPrintSwitch.setOnCheckedChangeListener(new SettingNewFragmentToggleListener(this, 6));
        // Here the listener is attached before setEnabled and setChecked, unlike most switches, so
        // a state change made by this setChecked reaches the listener.
        skipPrintSaleSessionSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 1));
        skipPrintSaleSessionSwitch.setEnabled(settingInfo.isAutoSaleSessionPrint());
        skipPrintSaleSessionSwitch.setChecked(settingInfo.isAutoSaleSessionPrintEnabled());
        customerInBillSwitch.setChecked(settingInfo.isShowCustomerBill());
        customerInBillSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 3));
        paymentVcMmSwitch.setChecked(settingInfo.isNewPaymentMomo());
        paymentVcMmSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 4));
        notUseScannerSwitch.setChecked(settingInfo.isNotUseScanner());
        notUseScannerSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 5));
        drawTableSwitch.setChecked(settingInfo.isEnableDrawTable());
        drawTableSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 6));
        // Shown as the negation of isNoGroupPrintOrder, mirroring onGroupPrintOrderChanged.
        groupPrintOrderSwitch.setChecked(!settingInfo.isNoGroupPrintOrder());
        groupPrintOrderSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 7));
        notPrintNoteChangeSwitch.setChecked(settingInfo.isNotPrintOrderNoteChange());
        notPrintNoteChangeSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 8));
        groupCartSwitch.setChecked(settingInfo.isGroupOrderCart());
        groupCartSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 9));
        displayNoteSwitch.setChecked(settingInfo.isShowNoteTable());
        displayNoteSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 10));
        printerTempSwitch.setChecked(settingInfo.isPrinterTemp());
        printerTempSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 12));
        animationMenuSwitch.setChecked(settingInfo.isEnableAnimation());
        animationMenuSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 13));
        shipFeeSwitch.setChecked(settingInfo.isEnableShipFee());
        shipFeeSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 15));
        deferModeHelper.bindListeners();
        tabPickupSwitch.setChecked(settingInfo.isShowTabPickup());
        tabPickupSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 16));
        tabDeliatSwitch.setChecked(settingInfo.isShowTabDeliat());
        tabDeliatSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 17));
        tabO2oSwitch.setChecked(settingInfo.isShowTabO2o());
        tabO2oSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 18));
        inputDecimalSwitch.setChecked(settingInfo.isEnableKeyboardDecimal());
        inputDecimalSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 19));
        addCusDebtSwitch.setChecked(settingInfo.configAddCusDebt == 1);
        addCusDebtSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 20));
        uiPhoneSwitch.setChecked(settingInfo.isEnableUiPhone());
        uiPhoneSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 21));
        orderTaSwitch.setChecked(settingInfo.isEnableTabOrderTa());
        orderTaSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 23));
        beepSwitch.setChecked(settingInfo.isBeepBeep());
        beepSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 24));
        checkInPhoneSwitch.setChecked(settingInfo.isCheckInPhoneText());
        checkInPhoneSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 25));
        soundPaymentSwitch.setChecked(settingInfo.isSoundPayment());
        soundPaymentSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 27));
        configOrderTimeSwitch.setChecked(settingInfo.isConfigOrderTimeframe());
        configOrderTimeSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 28));
        o2oDineSwitch.setChecked(settingInfo.isEnableO2o());
        o2oDineSwitch.setOnCheckedChangeListener(new SettingNewFragmentCheckedListener(this, 29));
        areaSwitch.setChecked(settingInfo.isAreaManagerEnable());
        areaSwitch.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 0));
        // vatSwitch only mirrors the store-level VAT state; no listener is attached to it here.
        vatSwitch.setChecked(storeConfig.isVatEnabled());
        ipSwitch.setChecked(settingInfo.isUseIpServerManual());
        ipSwitch.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 1));
        dualScreenSwitch.setChecked(settingInfo.isDualScreenEnable());
        dualScreenSwitch.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 2));
        hideQrViceScreenSwitch.setChecked(settingInfo.isHideQrViceScreen());
        hideQrViceScreenSwitch.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 4));
        confirmOrderSwitch.setChecked(settingInfo.isConfirmOrderTable());
        confirmOrderSwitch.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 5));
        noAddZeroVoucherSwitch.setChecked(settingInfo.isNoAddVoucherZero());
        noAddZeroVoucherSwitch.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 6));
        offSoundAlertSwitch.setChecked(settingInfo.isOffSoundAlert());
        offSoundAlertSwitch.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 7));
        autoProcessReservationSwitch.setChecked(settingInfo.isAutoProcessReservation());
        autoProcessReservationSwitch.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 9));
        peopleAgeSwitch.setChecked(settingInfo.isPeoDetailAgeEnabled());
        peopleAgeSwitch.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 10));
        peopleGenderSwitch.setChecked(settingInfo.isPeoDetailGenderEnabled());
        peopleGenderSwitch.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 11));
        settingMoreText.setOnClickListener(new SettingNewFragmentClickListener(this, 0));
        // Read from local preferences with a default of true, so on first use this switch shows
        // on.
        boolean saleGroupExpanded = preferences.getBoolean("KEY_SWITC_EXPAND", true);
        saleGroupSwitch.setChecked(saleGroupExpanded);
        saleGroupSwitch.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 12));
        // Defaults to off. The row is hidden when the is_tablet resource is false, but the switch
        // is still bound and gets its listener.
        boolean phoneUi = preferences.getBoolean("KEYUI_PHONE", false);
        tabletSwitch.setChecked(phoneUi);
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            tabletLayout.setVisibility(View.GONE);
        }
        tabletSwitch.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 14));
        // Device type 1 is labelled server, 2 client, and anything else none; only the client case
        // shows the block with the server IP.
        int deviceType = settingInfo.getDeviceType();
        if (deviceType == 1) {
            this.clientLayout.setVisibility(View.GONE);
            PosHelper.setText(deviceTypeText, R.string.type_server);
        } else if (deviceType == 2) {
            this.clientLayout.setVisibility(View.VISIBLE);
            PosHelper.setText(deviceTypeText, R.string.type_client);
            if (!TextUtils.isEmpty(settingInfo.getServerIp())) {
                this.ipServerInput.setText(settingInfo.getServerIp());
            }
            ipSwitch.setChecked(settingInfo.isUseIpServerManual());
            // The manual IP input is editable only while manual IP is on, the same rule
            // onUseIpChanged applies.
            if (settingInfo.isUseIpServerManual()) {
                this.ipServerInput.setEnabled(true);
            } else {
                this.ipServerInput.setEnabled(false);
            }
        } else {
            this.clientLayout.setVisibility(View.GONE);
            PosHelper.setText(deviceTypeText, R.string.none);
        }
        // The selections below map stored numbers to buttons, and a value outside the listed ones
        // leaves that group untouched. Example: a stored table column count of 9 checks none of
        // the six table radios.
        int kdsType = settingInfo.getTabKdsMode();
        if (kdsType == 0) {
            kdsType0Radio.setChecked(true);
        } else if (kdsType == 1) {
            kdsType1Radio.setChecked(true);
        } else if (kdsType == 2) {
            kdsType2Radio.setChecked(true);
        }
        int menuColumns = settingInfo.getColumnMenu();
        if (menuColumns == 3) {
            menuColumns3Radio.setChecked(true);
        } else if (menuColumns == 4) {
            menuColumns4Radio.setChecked(true);
        } else if (menuColumns == 5) {
            menuColumns5Radio.setChecked(true);
        } else if (menuColumns == 6) {
            menuColumns6Radio.setChecked(true);
        }
        int tableColumns = settingInfo.getColumnTable();
        if (tableColumns == 3) {
            tableColumns3Radio.setChecked(true);
        } else if (tableColumns == 4) {
            tableColumns4Radio.setChecked(true);
        } else if (tableColumns == 5) {
            tableColumns5Radio.setChecked(true);
        } else if (tableColumns == 6) {
            tableColumns6Radio.setChecked(true);
        } else if (tableColumns == 7) {
            this.tableColumns7Radio.setChecked(true);
        } else if (tableColumns == 8) {
            tableColumns8Radio.setChecked(true);
        }
        // The table column options are shown only while area management is on.
        if (settingInfo.isAreaManagerEnable()) {
            tableConfigLayout.setVisibility(View.VISIBLE);
        } else {
            tableConfigLayout.setVisibility(View.GONE);
        }
        int orderOnlineCount = settingInfo.getConfigOrderOnline();
        if (orderOnlineCount == 20) {
            order20Radio.setChecked(true);
        } else if (orderOnlineCount == 50) {
            order50Radio.setChecked(true);
        } else if (orderOnlineCount == 100) {
            order100Radio.setChecked(true);
        } else if (orderOnlineCount == 0) {
            orderAllRadio.setChecked(true);
        }
        // Only 0 and 1 select a radio; any other stored value leaves both online voice radios as
        // they were.
        int voiceOrderOnline = settingInfo.getConfigVoiceOrderOnline();
        if (voiceOrderOnline == 0) {
            voice1Radio.setChecked(true);
        } else if (voiceOrderOnline == 1) {
            voice2Radio.setChecked(true);
        }
        // Unlike the online voice, any value other than 0 or 1 checks the off radio.
        int voiceO2o = settingInfo.getConfigVoiceOrderO2o();
        if (voiceO2o == 0) {
            voice1O2oRadio.setChecked(true);
        } else if (voiceO2o == 1) {
            voice2O2oRadio.setChecked(true);
        } else {
            offVoiceO2oRadio.setChecked(true);
        }
        int menuType = settingInfo.getMenuType();
        if (menuType == 0) {
            menuType0Radio.setChecked(true);
        } else if (menuType == 1) {
            menuType1Radio.setChecked(true);
        }
        // Builds HTML with each value in bold and lines split by break tags, then renders it
        // through KeyboardUtils.setHtmlText. The store name comes from getPosData at this moment,
        // not from the storeInfo field.
        StoreInfo store = App.getInstance().getPosData();
        StringBuilder builder = new StringBuilder();
        PosHelper.appendLabel(R.string.device_name, ": <b>", builder);
        String deviceInfo = builder.append(sessionInfo.getDeviceName()).append("</b><br>").append(App.getInstance().getStringRes(R.string.store_id_support))
                .append("<b>").append(sessionInfo.getStoreId()).append("</b><br>").append(App.getInstance().getStringRes(R.string.store))
                .append(": <b>").append(store.getStoreName()).append("</b><br>")
                .append(App.getInstance().getStringRes(R.string.device_code)).append(": <b>").append(sessionInfo.getDeviceCode()).append("</b><br>")
                .append(App.getInstance().getStringRes(R.string.device_id)).append(": <b>").append(sessionInfo.getDeviceId()).append("</b>")
                .toString();
        KeyboardUtils.setHtmlText(deviceInfoText, deviceInfo);
    }

    /**
     * Without POS_STORE.EDIT permission, it only shows a message and returns; the caller's change
     * to settingInfo stays in memory. Otherwise it shows progress, writes the settings into the
     * app's current session and queues the device update request. The setting and the exit flag go
     * to the FragmentFlagDispatcher, and a SettingNewFragmentCallback is passed as the second
     * handler.
     */
    public final void saveStoreSetting(PosSettings setting, boolean exitAfterSave) {
        if (!PosHelper.hasPermission("POS_STORE.EDIT")) {
            ToastUtil.showToastResId(R.string.mess_permission);
            return;
        }
        showProgress(activity);
        SessionInfo session = App.getInstance().getPosConfig();
        session.setSettings(setting);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.enqueue2(App.createPosApi().createPosDevice(session),
                new FragmentFlagDispatcher(this, setting, exitAfterSave),
                new SettingNewFragmentCallback(this));
    }

    /**
     * Counts non-blank comma-separated entries. Example: "3, 5,,7" splits into "3", " 5", "" and
     * "7", and trimming leaves 3, so "3" is shown. An empty or null list, or one of only commas,
     * shows an empty string instead of 0.
     */
    public final void refreshTableCount() {
        if (notServeTableValue == null) {
            return;
        }
        String list = settingInfo.getListTableNotSer();
        boolean empty = TextUtils.isEmpty(list);
        int count = 0;
        if (!empty) {
            String[] parts = list.split(",");
            for (int i = 0; i < parts.length; i++) {
                if (!parts[i].trim().isEmpty()) {
                    count++;
                }
            }
        }
        notServeTableValue.setText(count == 0 ? "" : String.valueOf(count));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_setting_new;
    }

    /**
     * Reads the session and store data once. settingInfo and storeConfig are the objects the rest
     * of the fragment edits and reads, and both must be set before onCreateView, which hands
     * settingInfo to the defer controller.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingInfo = (sessionInfo = App.getInstance().getPosConfig()).getSettings();
        storeConfig = (storeInfo = App.getInstance().getPosData()).getExtraData();
    }

    /**
     * Looks up every widget in the layout inflated by the base class. The defer controller is
     * created here with the same settingInfo and binds its own views. The lan_or_net row appears
     * only on device type two with a non-zero store network value.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        saleGroupSwitch = (SwitchCompat) view.findViewById(R.id.switch_sale_group);
        includeHeader = view.findViewById(R.id.include15);
        tabletLayout = view.findViewById(R.id.tablet);
        vatSwitch = (SwitchCompat) view.findViewById(R.id.switch_vat);
        tabletSwitch = (SwitchCompat) view.findViewById(R.id.switch_tablet);
        areaSwitch = (SwitchCompat) view.findViewById(R.id.switch_area);
        shipFeeSwitch = (SwitchCompat) view.findViewById(R.id.switch_ship_fee);
        (deferModeHelper = new AutoBillDeferController(this, activity, settingInfo, new SettingNewFragmentCallback(this))).bindViews(view);
        tabPickupSwitch = (SwitchCompat) view.findViewById(R.id.switch_tab_pickup);
        tabDeliatSwitch = (SwitchCompat) view.findViewById(R.id.switch_tab_deliat);
        tabO2oSwitch = (SwitchCompat) view.findViewById(R.id.switch_tab_o2o);
        dualScreenSwitch = (SwitchCompat) view.findViewById(R.id.switch_dual_screen);
        hideQrViceScreenSwitch = (SwitchCompat) view.findViewById(R.id.switch_hide_qr_vice_screen);
        printerTempSwitch = (SwitchCompat) view.findViewById(R.id.switch_printer_temp);
        animationMenuSwitch = (SwitchCompat) view.findViewById(R.id.switch_animation_menu);
        showCateSwitch = (SwitchCompat) view.findViewById(R.id.switch_show_cate);
        outOfStockChildrenSwitch = (SwitchCompat) view.findViewById(R.id.switch_out_of_stock_children);
        displayItemNotDoneSwitch = (SwitchCompat) view.findViewById(R.id.switch_display_item_not_done);
        checkInPhoneSwitch = (SwitchCompat) view.findViewById(R.id.switch_check_in_phone_text);
        confirmItemDoneSwitch = (SwitchCompat) view.findViewById(R.id.switch_enable_confirm_item_done);
        displayNoteSwitch = (SwitchCompat) view.findViewById(R.id.switch_display_note);
        groupPrintOrderSwitch = (SwitchCompat) view.findViewById(R.id.switch_group_print_order);
        notPrintNoteChangeSwitch = (SwitchCompat) view.findViewById(R.id.switch_not_print_order_note_change);
        groupCartSwitch = (SwitchCompat) view.findViewById(R.id.switch_group_cart);
        configOrderSwitch = (SwitchCompat) view.findViewById(R.id.switch_config_order);
        switchTableSwitch = (SwitchCompat) view.findViewById(R.id.switch_switch_table);
        lanOrNetSwitch = (SwitchCompat) view.findViewById(R.id.switch_lan_or_net);
        statusTableO2oSwitch = (SwitchCompat) view.findViewById(R.id.switch_status_table_o2o);
        autoSaleSessionPrintSwitch = (SwitchCompat) view.findViewById(R.id.switch_auto_sale_session_print);
        skipPrintSaleSessionSwitch = (SwitchCompat) view.findViewById(R.id.switch_skip_print_sale_session);
        customerInBillSwitch = (SwitchCompat) view.findViewById(R.id.switch_customer_inbill);
        paymentVcMmSwitch = (SwitchCompat) view.findViewById(R.id.switch_payment_vc_mm);
        notUseScannerSwitch = (SwitchCompat) view.findViewById(R.id.switch_not_use_scanner);
        displayUnitInCartSwitch = (SwitchCompat) view.findViewById(R.id.switch_display_unit_in_cart);
        autoBuffetO2oSwitch = (SwitchCompat) view.findViewById(R.id.switch_auto_buffet_o2o);
        autoBuffetO2oLayout = view.findViewById(R.id.auto_buffet_o2o);
        autoO2oLabel = (TextView) view.findViewById(R.id.label_auto_o2o);
        o2oAutoStatusText = (TextView) view.findViewById(R.id.o2o_auto_status);
        o2oAutoLastRunText = (TextView) view.findViewById(R.id.o2o_auto_last_run);
        o2oAutoLogWarnIcon = (ImageView) view.findViewById(R.id.o2o_auto_log_warn);
        autoO2oNotServeTableLayout = view.findViewById(R.id.o2o_not_serve_table);
        notServeTableValue = (TextView) view.findViewById(R.id.o2o_not_serve_table_value);
        autoDiscountPdaSwitch = (SwitchCompat) view.findViewById(R.id.swith_auto_discount_pda);
        configQrSwitch = (SwitchCompat) view.findViewById(R.id.switch_config_qr);
        confirmOrderSwitch = (SwitchCompat) view.findViewById(R.id.switch_confirm_order);
        noAddZeroVoucherSwitch = (SwitchCompat) view.findViewById(R.id.swtich_no_add_price_zero_voucher);
        offSoundAlertSwitch = (SwitchCompat) view.findViewById(R.id.switch_off_sound_alert);
        autoProcessReservationSwitch = (SwitchCompat) view.findViewById(R.id.switch_auto_process_reservation);
        selfOrderTokenRadio = (RadioButton) view.findViewById(R.id.radio_selforder_token);
        soOrderRadio = (RadioButton) view.findViewById(R.id.radio_so_order);
        soOrderNoneRadio = (RadioButton) view.findViewById(R.id.radio_so_order_none);
        bilingualBillNameLayout = (LinearLayout) view.findViewById(R.id.layout_bilingual_bill_name);
        billNameSeparatorText = (TextView) view.findViewById(R.id.tv_bill_name_separator);
        billNameFirstRadio = (RadioButton) view.findViewById(R.id.radio_bill_name_first);
        billNameLastRadio = (RadioButton) view.findViewById(R.id.radio_bill_name_last);
        applyBilingualBillCheck = (CheckBox) view.findViewById(R.id.cb_bilingual_apply_bill);
        applyBilingualOrderCheck = (CheckBox) view.findViewById(R.id.cb_bilingual_apply_order);
        applyBilingualKdsCheck = (CheckBox) view.findViewById(R.id.cb_bilingual_apply_kds);
        if (settingInfo.isDeviceTypeTwo()) {
            if (storeConfig.getNetWork() == 0) {
                view.findViewById(R.id.lan_or_net).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.lan_or_net).setVisibility(View.VISIBLE);
            }
        } else {
            view.findViewById(R.id.lan_or_net).setVisibility(View.GONE);
        }
        kdsType0Radio = (RadioButton) view.findViewById(R.id.type_kds0);
        kdsType1Radio = (RadioButton) view.findViewById(R.id.type_kds1);
        kdsType2Radio = (RadioButton) view.findViewById(R.id.type_kds2);
        order20Radio = (RadioButton) view.findViewById(R.id.order_20);
        order50Radio = (RadioButton) view.findViewById(R.id.order_50);
        order100Radio = (RadioButton) view.findViewById(R.id.order_100);
        orderAllRadio = (RadioButton) view.findViewById(R.id.order_all);
        soundDeliveryOffRadio = (RadioButton) view.findViewById(R.id.off_sound_delivery);
        soundDeliveryOnRadio = (RadioButton) view.findViewById(R.id.on_sound_delivery);
        soundDeliveryThreeTimesRadio = (RadioButton) view.findViewById(R.id.on_sound_delivery_threetimes);
        vatValueText = (TextView) view.findViewById(R.id.value_vat);
        dualScreenLayout = view.findViewById(R.id.dual_screen);
        dualScreenLayout.setVisibility(View.VISIBLE);
        langLayout = view.findViewById(R.id.ln_lang);
        changeLangText = (TextView) view.findViewById(R.id.change_lang);
        langImage = (SimpleDraweeView) view.findViewById(R.id.img_lang);
        // The header widgets are looked up inside the included header view, not the whole layout.
        headerBackIcon = (ImageView) includeHeader.findViewById(R.id.btn_icon1);
        headerTitle = (TextView) includeHeader.findViewById(R.id.header_text);
        headerLayout = includeHeader.findViewById(R.id.include15);
        returnCardSwitch = (SwitchCompat) view.findViewById(R.id.switch_return_card);
        peopleAgeSwitch = (SwitchCompat) view.findViewById(R.id.switch_peo_detail_age);
        peopleGenderSwitch = (SwitchCompat) view.findViewById(R.id.switch_peo_detail_gender);
        vatLayout = view.findViewById(R.id.vat);
        deviceTypeText = (TextView) view.findViewById(R.id.type_device);
        saveIpServerText = (TextView) view.findViewById(R.id.save_ip_server);
        this.ipServerInput = (EditText) view.findViewById(R.id.ip_server);
        clientLayout = view.findViewById(R.id.layout_client);
        tableColumns3Radio = (RadioButton) view.findViewById(R.id.radio_3);
        tableColumns4Radio = (RadioButton) view.findViewById(R.id.radio_4);
        tableColumns5Radio = (RadioButton) view.findViewById(R.id.radio_5);
        tableColumns6Radio = (RadioButton) view.findViewById(R.id.radio_6);
        tableColumns7Radio = (RadioButton) view.findViewById(R.id.radio_7);
        tableColumns8Radio = (RadioButton) view.findViewById(R.id.radio_8);
        saveTableConfigText = (TextView) view.findViewById(R.id.save_table_config);
        tableConfigLayout = (LinearLayout) view.findViewById(R.id.layout_table_config);
        vatStatusIcon = (ImageView) view.findViewById(R.id.status_vat);
        menuConfigLayout = (LinearLayout) view.findViewById(R.id.layout_menu_config);
        orderTaSwitch = (SwitchCompat) view.findViewById(R.id.switch_order_ta);
        ipSwitch = (SwitchCompat) view.findViewById(R.id.switch_ip);
        inputDecimalSwitch = (SwitchCompat) view.findViewById(R.id.switch_input_decimal);
        addCusDebtSwitch = (SwitchCompat) view.findViewById(R.id.switch_add_cus_debt);
        configOrderTimeSwitch = (SwitchCompat) view.findViewById(R.id.switch_config_order_time);
        (settingMoreText = (TextView) view.findViewById(R.id.setting_more)).setVisibility(View.GONE);
        soundPaymentSwitch = (SwitchCompat) view.findViewById(R.id.switch_sound_payment);
        beepSwitch = (SwitchCompat) view.findViewById(R.id.switch_beep_beep);
        drawTableSwitch = (SwitchCompat) view.findViewById(R.id.switch_config_draw_table);
        o2oDineSwitch = (SwitchCompat) view.findViewById(R.id.switch_o2o_dine);
        uiPhoneSwitch = (SwitchCompat) view.findViewById(R.id.switch_ui_phone);
        newRestaurantInterfaceSwitch = (SwitchCompat) view.findViewById(R.id.switch_new_restaurant_interface);
        phoneClientLayout = view.findViewById(R.id.layout_phone_client);
        saveMenuConfigText = (TextView) view.findViewById(R.id.save_menu_config);
        menuColumns3Radio = (RadioButton) view.findViewById(R.id.radio_menu_3);
        menuColumns4Radio = (RadioButton) view.findViewById(R.id.radio_menu_4);
        menuColumns5Radio = (RadioButton) view.findViewById(R.id.radio_menu_5);
        menuColumns6Radio = (RadioButton) view.findViewById(R.id.radio_menu_6);
        voice1Radio = (RadioButton) view.findViewById(R.id.voice_1);
        voice2Radio = (RadioButton) view.findViewById(R.id.voice_2);
        voice1O2oRadio = (RadioButton) view.findViewById(R.id.voice_1_o2o);
        voice2O2oRadio = (RadioButton) view.findViewById(R.id.voice_2_o2o);
        offVoiceO2oRadio = (RadioButton) view.findViewById(R.id.off_voice_o2o);
        menuType0Radio = (RadioButton) view.findViewById(R.id.type_menu_0);
        menuType1Radio = (RadioButton) view.findViewById(R.id.type_menu_1);
        switchTableLayout = view.findViewById(R.id.layout_switch_table);
        statusTableO2oLayout = view.findViewById(R.id.layout_status_table_o2o);
        statusTableO2oLine = view.findViewById(R.id.line_status_table_o2o);
        autoSaleSessionPrintLayout = view.findViewById(R.id.layout_auto_sale_session_print);
        autoSaleSessionPrintLine = view.findViewById(R.id.line_auto_sale_session_print);
        skipPrintSaleSessionLayout = view.findViewById(R.id.layout_skip_print_sale_session);
        skipPrintSaleSessionLine = view.findViewById(R.id.line_skip_print_sale_session);
        deviceInfoText = (TextView) view.findViewById(R.id.device_info);
        deleteDeviceLayout = view.findViewById(R.id.delete_device);
        confirmTranNoLayout = view.findViewById(R.id.confirm_tran_no);
        tranNoPrefixInput = (EditText) view.findViewById(R.id.tran_no_prefix);
        confirmOrderLabelInput = (EditText) view.findViewById(R.id.confirm_order_label);
        confirmOrderLabelSaveLayout = view.findViewById(R.id.confirm_order_label_save);
        confirmBlockTimeLayout = view.findViewById(R.id.confirm_block_time);
        serviceTitleText = (TextView) view.findViewById(R.id.title_config_item_service);
        blockTimeInput = (EditText) view.findViewById(R.id.block_time);
        edcDeviceInput = (EditText) view.findViewById(R.id.edc_device);
        confirmEdcDeviceLayout = view.findViewById(R.id.confirm_edc_device);
        defaultQrOnEdcSwitch = (SwitchCompat) view.findViewById(R.id.switch_default_qr_on_edc);
        edcSettleShiftSwitch = (SwitchCompat) view.findViewById(R.id.switch_edc_settle_shift);
        pdaEdcPaymentSwitch = (SwitchCompat) view.findViewById(R.id.switch_pda_edc_payment);
        showAutoPaymentConfirmSwitch = (SwitchCompat) view.findViewById(R.id.switch_show_auto_payment_confirm);
        defaultQrLayout = view.findViewById(R.id.layout_default_qr_on_edc);
        edcSettleShiftLayout = view.findViewById(R.id.layout_edc_settle_shift);
        pdaEdcPaymentLayout = view.findViewById(R.id.layout_pda_edc_payment);
        searchInput = (EditText) view.findViewById(R.id.setting_search_input);
        searchCloseIcon = (ImageView) view.findViewById(R.id.setting_search_close);
        settingScroll = (NestedScrollView) view.findViewById(R.id.setting_scroll);
        return view;
    }

    @Override
    public final void onResume() {
        // Refreshes the O2O status and the not-served-table count each time the fragment resumes,
        // since both can change while the screen is away.
        super.onResume();
        refreshO2oStatus();
        refreshTableCount();
    }

    /**
     * Binds the stored settings first, then styles the header, fills the VAT summary and attaches
     * the listeners not set in bindSettingsToViews: the column, KDS, order count, sound and voice
     * radios, the text confirm buttons and the EDC switches. The search helper is set up last.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        bindSettingsToViews();
        headerTitle.setText(activity.getString(R.string.shop_setup));
        headerLayout.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        settingMoreText.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        settingMoreText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.white_check, 0, 0, 0);
        headerTitle.setTextColor(getResources().getColor(R.color.white));
        headerTitle.setGravity(Gravity.CENTER);
        headerBackIcon.setImageResource(R.drawable.back_white);
        // Mode 0 shows "no VAT". Each numbered mode shows its label with the percent; a value of
        // 10, for example, gives the label followed by ", 10 %". A mode matching none of these
        // leaves the text unchanged.
        if (storeConfig.getSaleChangeVatEnable() == 0) {
            vatValueText.setText(R.string.no_vat);
        } else if (storeConfig.getSaleChangeVatEnable() == StoreConfig.VAT_MODE_ONE) {
            String text = getString(R.string.vat_xuoi) + ", " + storeConfig.getValueVat() + " %";
            vatValueText.setText(text);
        } else if (storeConfig.getSaleChangeVatEnable() == StoreConfig.VAT_MODE_TWO) {
            String text = getString(R.string.vat_nguoc) + ", " + storeConfig.getValueVat() + " %";
            vatValueText.setText(text);
        } else if (storeConfig.getSaleChangeVatEnable() == StoreConfig.VAT_MODE_THREE) {
            String text = getString(R.string.vat_xuoi_in_item) + ", " + storeConfig.getValueVat() + " %";
            vatValueText.setText(text);
        } else if (storeConfig.getSaleChangeVatEnable() == StoreConfig.VAT_MODE_FOUR) {
            String text = getString(R.string.vat_nguoc_in_item) + ", " + storeConfig.getValueVat() + " %";
            vatValueText.setText(text);
        } else if (storeConfig.isVatModeFive()) {
            String text = getString(R.string.vat_hkd) + ", " + storeConfig.getValueVat() + " %";
            vatValueText.setText(text);
        }
        headerBackIcon.setOnClickListener(new SettingNewFragmentClickListener(this, 2));
        saveIpServerText.setOnClickListener(new SettingNewFragmentClickListener(this, 7));
        SettingNewFragmentSwitchListener tableColumnsListener = new SettingNewFragmentSwitchListener(this, 29);
        tableColumns3Radio.setOnCheckedChangeListener(tableColumnsListener);
        tableColumns4Radio.setOnCheckedChangeListener(tableColumnsListener);
        tableColumns5Radio.setOnCheckedChangeListener(tableColumnsListener);
        tableColumns6Radio.setOnCheckedChangeListener(tableColumnsListener);
        tableColumns7Radio.setOnCheckedChangeListener(tableColumnsListener);
        tableColumns8Radio.setOnCheckedChangeListener(tableColumnsListener);
        deleteDeviceLayout.setOnClickListener(new SettingNewFragmentClickListener(this, 8));
        saveTableConfigText.setOnClickListener(new SettingNewFragmentClickListener(this, 9));
        SettingNewFragmentToggleListener kdsTypeListener = new SettingNewFragmentToggleListener(this, 0);
        kdsType0Radio.setOnCheckedChangeListener(kdsTypeListener);
        kdsType1Radio.setOnCheckedChangeListener(kdsTypeListener);
        kdsType2Radio.setOnCheckedChangeListener(kdsTypeListener);
        SettingNewFragmentToggleListener orderCountListener = new SettingNewFragmentToggleListener(this, 1);
        order20Radio.setOnCheckedChangeListener(orderCountListener);
        order50Radio.setOnCheckedChangeListener(orderCountListener);
        order100Radio.setOnCheckedChangeListener(orderCountListener);
        orderAllRadio.setOnCheckedChangeListener(orderCountListener);
        SettingNewFragmentToggleListener soundListener = new SettingNewFragmentToggleListener(this, 2);
        // The sound radio is chosen before its listener is attached, so this initial check does
        // not save. "Full" (three times) takes priority over plain "on".
        if (settingInfo.isVoiceOrderOnlineFull()) {
            soundDeliveryThreeTimesRadio.setChecked(true);
        } else if (settingInfo.isVoiceOrderOnline()) {
            soundDeliveryOnRadio.setChecked(true);
        } else {
            soundDeliveryOffRadio.setChecked(true);
        }
        soundDeliveryOffRadio.setOnCheckedChangeListener(soundListener);
        soundDeliveryOnRadio.setOnCheckedChangeListener(soundListener);
        soundDeliveryThreeTimesRadio.setOnCheckedChangeListener(soundListener);
        SettingNewFragmentToggleListener menuColumnsListener = new SettingNewFragmentToggleListener(this, 3);
        menuColumns3Radio.setOnCheckedChangeListener(menuColumnsListener);
        menuColumns4Radio.setOnCheckedChangeListener(menuColumnsListener);
        menuColumns5Radio.setOnCheckedChangeListener(menuColumnsListener);
        menuColumns6Radio.setOnCheckedChangeListener(menuColumnsListener);
        saveMenuConfigText.setOnClickListener(new SettingNewFragmentClickListener(this, 10));
        SettingNewFragmentSwitchListener voiceListener = new SettingNewFragmentSwitchListener(this, 21);
        voice1Radio.setOnCheckedChangeListener(voiceListener);
        voice2Radio.setOnCheckedChangeListener(voiceListener);
        SettingNewFragmentSwitchListener voiceO2oListener = new SettingNewFragmentSwitchListener(this, 22);
        this.offVoiceO2oRadio.setOnCheckedChangeListener(voiceO2oListener);
        voice1O2oRadio.setOnCheckedChangeListener(voiceO2oListener);
        voice2O2oRadio.setOnCheckedChangeListener(voiceO2oListener);
        // The text fields are filled from stored values. Edits reach settingInfo only through save
        // methods such as saveTranNoPrefix, saveEdcDevice and saveBlockTime, not as the user
        // types.
        tranNoPrefixInput.setText(settingInfo.getPrefixTranNo());
        confirmTranNoLayout.setOnClickListener(new SettingNewFragmentClickListener(this, 3));
        confirmOrderLabelInput.setText(App.getInstance().getPrefs().getString("KEY_CONFIRM_ORDER_LABEL", ""));
        confirmOrderLabelSaveLayout.setOnClickListener(new SettingNewFragmentClickListener(this, 4));
        edcDeviceInput.setText(settingInfo.getEdcDevice());
        confirmEdcDeviceLayout.setOnClickListener(new SettingNewFragmentClickListener(this, 5));
        defaultQrOnEdcSwitch.setChecked(settingInfo.isDefaultQrOnEdc());
        defaultQrOnEdcSwitch.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 23));
        showAutoPaymentConfirmSwitch.setChecked(!settingInfo.isHideAutoPaymentConfirm());
        showAutoPaymentConfirmSwitch.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 24));
        edcSettleShiftSwitch.setChecked(settingInfo.isEdcSettleShift());
        edcSettleShiftSwitch.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 25));
        pdaEdcPaymentSwitch.setChecked(settingInfo.isPdaEdcPayment());
        pdaEdcPaymentSwitch.setOnCheckedChangeListener(new SettingNewFragmentSwitchListener(this, 26));
        // Runs after the EDC switches have their listeners, so with a blank device id the uncheck
        // it performs goes through those listeners.
        refreshSaleFields();
        // The service item title shows a green check when the feature is on and a gray one when it
        // is off.
        if (settingInfo.isEnableServiceItem()) {
            serviceTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_green, 0);
        } else {
            serviceTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_gray, 0);
        }
        // Shows the stored milliseconds as whole minutes, e.g. 300000 shows "5". The division
        // is done before the int cast.
        blockTimeInput.setText("" + (int) (settingInfo.getTimeBlockItemService() / 60000L));
        confirmBlockTimeLayout.setOnClickListener(new SettingNewFragmentClickListener(this, 6));
        SettingNewFragmentSwitchListener menuTypeListener = new SettingNewFragmentSwitchListener(this, 28);
        menuType0Radio.setOnCheckedChangeListener(menuTypeListener);
        menuType1Radio.setOnCheckedChangeListener(menuTypeListener);
        langLayout.setOnClickListener(new SettingNewFragmentClickListener(this, 1));
        // Index 0 to 4 picks the flag in the same order as showLanguageMenu. Any other index shows
        // the Vietnamese flag, the same fallback onLanguageSelected uses.
        if (LanguageUtil.loadLanguageIndex() == 0) {
            langImage.setActualImageResource(R.drawable.flag_vi);
        } else if (LanguageUtil.loadLanguageIndex() == 1) {
            langImage.setActualImageResource(R.drawable.flag_en);
        } else if (LanguageUtil.loadLanguageIndex() == 2) {
            langImage.setActualImageResource(R.drawable.flag_kr);
        } else if (LanguageUtil.loadLanguageIndex() == 3) {
            langImage.setActualImageResource(R.drawable.flag_cn);
        } else if (LanguageUtil.loadLanguageIndex() == 4) {
            langImage.setActualImageResource(R.drawable.flag_jn);
        } else {
            langImage.setActualImageResource(R.drawable.flag_vi);
        }
        changeLangText.setText(R.string.lang_next);
        (searchHelper = new SettingSearchHelper(activity, searchInput, searchCloseIcon, settingScroll)).setUp(new SettingNewFragmentRunnable(this, 0));
    }
}
