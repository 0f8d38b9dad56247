/*
 * Shared helpers for the REST controllers. They detect empty or fully removed item lists and
 * reject PDA sale updates whose revision is stale. They also merge sale lines, build ErrorMessage
 * objects that set the response status at the same time, and choose the order printer for a PDA
 * sale. Revision checks compare the incoming sale against the server sale cache, the local
 * database and the table lock registry. They write their error into the caller's response object
 * and return false instead of throwing. Most helpers read global state through App.getInstance().
 */
package com.norrevik.fabi.service.restapi.controller;

import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.database.PositionPrinterDao;
import com.norrevik.fabi.database.PrinterDataSource;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.SaleMemCache;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.SalePosUtil;
import com.norrevik.fabi.util.AppEvents;

import app.net.response.PdaNetGResponse;
import app.net.response.StringResponse;

import java.util.ArrayList;
import java.util.HashMap;

import app.config2.PrinterDevice;
import app.config2.PrinterPosition;
import app.config2.PrinterDevice2;

import ru.skornei.restserver.server.dictionary.ResponseStatus;
import ru.skornei.restserver.server.protocol.ResponseInfo;

public class BaseController {
    private static final String TAG = "BaseController";

    /**
     * Returns true when the list is null, is empty, or has no line with a positive quantity.
     * Example: quantities [0, -1] give true, while [0, 2] give false at the second line.
     */
    public boolean checkSaleEmpty(ArrayList<SaleDetail2> items) {
        if (items == null || items.size() == 0) {
            return true;
        }
        for (SaleDetail2 saleDetail : items) {
            if (saleDetail.getQuantity() > 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Uses the same scan as checkSaleEmpty, but a null or empty list gives false. The changes
     * count as deleting everything only when there are lines and none has a positive quantity.
     * Example: [] gives false, while [-1, 0] gives true.
     */
    public boolean checkSalechangeSaleIsDeleteAll(ArrayList<SaleDetail2> items) {
        if (items == null || items.size() == 0) {
            return false;
        }
        for (SaleDetail2 saleDetail : items) {
            if (saleDetail.getQuantity() > 0) {
                return false;
            }
        }

        // all delete
        return true;
    }


    // pda checkrev --------- //
    public boolean checkRevisonForUpdateSale(PdaSaleData pdaSaleData, StringResponse stringResponse, SaleMemCache saleMemCache, ResponseInfo responseInfo) {


        // check revision
        if (pdaSaleData.getSale().hasTable()) {
            // Prefers the cached sale and falls back to a stub from the local database, so a sale
            // stored only on disk still counts as existing.
            Sale saleCacheOrLocal = saleMemCache.getCachedSale(pdaSaleData.getSale().getTranId());
            if (saleCacheOrLocal == null) {
                saleCacheOrLocal = SaleDataSource.getInstance(App.getInstance()).loadSaleStub(pdaSaleData.getSale().getTranId());
            }

            // Revision 0 marks a sale the PDA sends as new. The request is rejected as stale when
            // the server already has a sale under that tran id.
            if (pdaSaleData.getSale().getRevLocal() == 0) {

                // if sale is exit with revision = 0 (that's mean new)
                if (saleCacheOrLocal != null) {
                    ErrorMessage errorMessage = setRevisonOld(responseInfo);
                    stringResponse.setError(errorMessage);
                    return false;
                }

                // case revision = 0 and sale not exit and and salechange diff with sale
                if (pdaSaleData.getSale().getSaleDetails().size() != pdaSaleData.getSaleChange().size()) {
                    // A new sale whose detail count differs from its change count is rejected with
                    // the not-exists text, and the tran id is logged through AnalyticsLogger.
                    ErrorMessage errorMessage = setRevisonOld(responseInfo, App.getInstance().getStringRes(R.string.pda_mess_sale_not_exits));
                    stringResponse.setError(errorMessage);

                    AnalyticsLogger.logSaleNewError(pdaSaleData.getSale().getTranId());
                    return false;
                }

            }
            // The client's revision is overwritten with the sale's local revision before the
            // comparison, so isLockChanged compares the lock record against the revision the PDA
            // sent.
            DeviceUser deviceUser = TableLockUtil.findTableById(pdaSaleData.getSale().getTranId());
            //set revisonLocal
            pdaSaleData.getUserClient().setRevision(pdaSaleData.getSale().getRevLocal());
            // check revision old and rivison local server > revision in cache
            if (TableLockUtil.isLockChanged(deviceUser, pdaSaleData.getUserClient())) {
                ErrorMessage errorMessage = setRevisonOld(responseInfo);
                stringResponse.setError(errorMessage);
                return false;
            }
        }
        return true;
    }


    /**
     * This is the voucher variant, and it writes its error into a PdaNetGResponse. Unlike
     * checkRevisonForUpdateSale, it looks up a new sale through getOrLoadSale and does not compare
     * detail and change counts.
     */
    public boolean checkRevisonForUpdateVoucherSale(PdaSaleData pdaSaleData, PdaNetGResponse pdaNetGResponse, SaleMemCache saleMemCache, ResponseInfo responseInfo) {

        // check revision
        if (pdaSaleData.getSale().hasTable()) {

            if (pdaSaleData.getSale().getRevLocal() == 0) {

                // if sale is exit with revision = 0 (that's mean new)
                Sale saleCacheOrLocal = saleMemCache.getOrLoadSale(pdaSaleData.getSale().getTranId());
                if (saleCacheOrLocal != null) {
                    ErrorMessage errorMessage = setRevisonOld(responseInfo);
                    pdaNetGResponse.setError(errorMessage);
                    return false;
                }
            }
            DeviceUser deviceUser = TableLockUtil.findTableById(pdaSaleData.getSale().getTranId());
            //set revisonLocal
            pdaSaleData.getUserClient().setRevision(pdaSaleData.getSale().getRevLocal());
            // check revision old and rivison local server > revision in cache
            if (TableLockUtil.isLockChanged(deviceUser, pdaSaleData.getUserClient())) {
                ErrorMessage errorMessage = setRevisonOld(responseInfo);
                pdaNetGResponse.setError(errorMessage);
                return false;
            }
        }
        return true;
    }
    // end pda check rev --------- //

    // group
    public static void checkneedGroupSale(Sale sale, ArrayList<SaleDetail2> saleItems) {
        // Each incoming line is first refreshed from master data: package items are looked up by
        // barcode, all others by item id. A line that names a root detail then adds its quantity
        // to the matching root line in the sale, and its own entry is removed from the sale's
        // details.
        if (saleItems != null) {
            ItemDetail item;
            GlobalDataBussiness globalDataBussiness = App.getInstance().getPosStore();
            for (SaleDetail2 saleDetail : saleItems) {
                if (saleDetail.isPackageItem()) {
                    item = globalDataBussiness.getItemByBarcode(saleDetail.getItemIdOrEmpty());
                } else {
                    item = globalDataBussiness.getItem(saleDetail.getItemIdOrEmpty());
                }
                // update from master data
                SalePosUtil.applyItemFields(saleDetail, item, globalDataBussiness);
                if (!TextUtils.isEmpty(saleDetail.getIdRootDetail())) {
                    ArrayList<SaleDetail2> saleDetails = sale.getSaleDetails();
                    for (SaleDetail2 item2 : saleDetails) {
                        if (item2.getIdSaleDetailOrEmpty().equals(saleDetail.getIdRootDetail())) {
                            // Example: a root quantity of 2 plus an incoming 1 gives 3. Toppings
                            // are recalculated for the new quantity, then onLoad runs on the
                            // updated root line.
                            double quantity = item2.getQuantity();
                            item2.setQuantity(quantity + saleDetail.getQuantity());
                            item2.recalcToppingsQty();
                            item2.onLoad();
                            for (SaleDetail2 item3 : sale.getSaleDetails()) {
                                // update from master data
                                SalePosUtil.applyItemFields(saleDetail, item, globalDataBussiness);
                                if (item3.getIdSaleDetailOrEmpty().equals(saleDetail.getIdSaleDetailOrEmpty())) {
                                    // Breaking right after remove stops the for-each loop from
                                    // stepping on through the changed list, which would throw
                                    // ConcurrentModificationException.
                                    sale.getSaleDetails().remove(item3);
                                    break;
                                }
                            }
                            // Only the first root line with a matching id takes the quantity.
                            break;
                        }
                    }
                }
            }

        }
    }

    // group sale in cart
    public static void groupSaleInCart(Sale sale, ArrayList<SaleDetail2> itemChanges) {
        // check param is group
        if (itemChanges == null) {
            // A null change list or the group-order-cart setting turned off leaves the sale
            // untouched.
            return;
        }
        if (!App.getInstance().getPosConfig().getSettings().isGroupOrderCart()) {
            return;
        }
        ArrayList<SaleDetail2> products = sale.getSaleDetails();
        int mazSizeGroup = ConverUtil.NONE;
        // preload
        ArrayList<SaleDetail2> groupItems = new ArrayList<>();
        HashMap<String, SaleDetail2> stringStringHashMap = new HashMap<>();
        for (SaleDetail2 saleDetail2 : products) {
            // Lines merge only when the concatenation of makeItemKey and buildSignature is
            // identical.
            String keyParent = saleDetail2.makeItemKey() + saleDetail2.buildSignature();
            // set sale group if already exits
            if (stringStringHashMap.get(keyParent) == null) {
                // create copy
                SaleDetail2 deep_copy = ConverUtil.copyDetailWithToppings(saleDetail2);
                //This item not exits in group
                // add it
                stringStringHashMap.put(keyParent, deep_copy);
                // A group holds the object returned by copyDetailWithToppings rather than the sale
                // line itself. The first line seen for a key supplies every field except the
                // summed ones.
                deep_copy.onLoad();
                groupItems.add(deep_copy);
            } else {
                // This item already exit in item groups so update quantity
                SaleDetail2 saleDetailGroup = stringStringHashMap.get(keyParent);
                // Quantity and VAT amount are summed. Example: lines of 2 and -2 for one key leave
                // 0, which removes the group. A later line of 1 for the same key brings the group
                // back through the contains check.
                double oldQ = saleDetailGroup.getQuantity();
                // set quantity
                saleDetailGroup.setQuantity(oldQ + saleDetail2.getQuantity());
                double oldTax = saleDetailGroup.getVatTaxAmount();
                saleDetailGroup.setVatTaxAmount(oldTax + saleDetail2.getVatTaxAmount());
                // recal toppingNote
                saleDetailGroup.recalcToppingsQty();
                // if item = 0 then remove from group item
                if (saleDetailGroup.getQuantity() == 0) {
                    groupItems.remove(saleDetailGroup);
                } else if (!groupItems.contains(saleDetailGroup)) {
                    // to make unique
                    groupItems.add(saleDetailGroup);
                }
                // update staus
                saleDetailGroup.onLoad();
            }
        }
        // The sale's lines are replaced only when grouping left at least one line and fewer lines
        // than the sale had. If every group cancelled to zero, the original lines stay.
        if (!groupItems.isEmpty() && groupItems.size() < sale.getSaleDetails().size()) {
            // change local
            sale.setSaleItems(groupItems);
        }
    }

    /**
     * Builds error code 205 with the localized outdated-revision text and sets POS_REVISION_OLD on
     * the response. The caller attaches the returned message to its own response body.
     */
    public ErrorMessage setRevisonOld(ResponseInfo responseInfo) {
        ErrorMessage errorMessage = new ErrorMessage();
        errorMessage.setCode(205);
        errorMessage.setMessage(App.getInstance().getStringRes(R.string.revison_old));
        responseInfo.setStatus(ResponseStatus.POS_REVISION_OLD);
        return errorMessage;
    }

    /**
     * Same as the overload above, but with the caller's message in place of the default revision
     * text.
     */
    public ErrorMessage setRevisonOld(ResponseInfo responseInfo, String message) {
        ErrorMessage errorMessage = new ErrorMessage();
        errorMessage.setCode(205);
        errorMessage.setMessage(message);
        responseInfo.setStatus(ResponseStatus.POS_REVISION_OLD);
        return errorMessage;
    }

    /**
     * Code 525 together with POS_CHECK_PAYMENT_NOT_OK.
     */
    public ErrorMessage setPaymentNotOK(ResponseInfo responseInfo, String message) {
        ErrorMessage errorMessage = new ErrorMessage();
        errorMessage.setCode(525);
        errorMessage.setMessage(message);
        responseInfo.setStatus(ResponseStatus.POS_CHECK_PAYMENT_NOT_OK);
        return errorMessage;
    }

    /**
     * Returns a 205 duplicate-request error when the cache reports id as locked. A null return
     * means the caller may go on.
     */
    public ErrorMessage checkRevisionDupplicate(SaleMemCache saleMemCache, String id, ResponseInfo responseInfo) {
        if (saleMemCache.isLocked(id)) {
            return setRevisonOld(responseInfo, App.getInstance().getStringRes(R.string.duplicate_request));
        }
        return null;
    }

    /**
     * Posts the customer event first, then starts the sync.
     */
    public void broadToALl() {
        AppEvents.postCustomerEvent();
        SynService.startSync22();
    }

    /**
     * Code 520 together with POS_LOCAL_SERVER_ERROR.
     */
    public ErrorMessage setErrorLocalserver(ResponseInfo responseInfo, String message) {
        ErrorMessage errorMessage = new ErrorMessage();
        errorMessage.setCode(520);
        errorMessage.setMessage(message);
        responseInfo.setStatus(ResponseStatus.POS_LOCAL_SERVER_ERROR);
        return errorMessage;
    }

    /**
     * This shares the POS_LOCAL_SERVER_ERROR status with setErrorLocalserver, so clients can tell
     * a missing shift apart only by code 523.
     */
    public ErrorMessage setErrorNoShift(ResponseInfo responseInfo, String message) {
        ErrorMessage errorMessage = new ErrorMessage();
        errorMessage.setCode(523);
        errorMessage.setMessage(message);
        responseInfo.setStatus(ResponseStatus.POS_LOCAL_SERVER_ERROR);
        return errorMessage;
    }

    // form pda
    public static void processPrinterPda(PdaSaleData pdaSaleData, Sale sale) {
        // A printer sent by the PDA with a non-empty device id wins. Otherwise a printer is picked
        // by area, but only when printBillOrderArea is 1; in any other mode the sale's printer is
        // not set.
        PrinterDevice2 firstPrinter = pdaSaleData.getFirstPrinter();
        if(firstPrinter!=null && !TextUtils.isEmpty(firstPrinter.getDeviceId()) ){
            sale.getExtraData().setPrinterFromPda(firstPrinter.getDeviceId());
        }else {
            // mode 1 selects the printer by area
            if(PosHelper.storeConfig().printBillOrderArea==1){

                processPrinterPdaArea(sale);
            }
        }
    }

    // form pda
    public static void processPrinterPda(String printer, Sale sale) {
        // Applies the same rule as the PdaSaleData overload, for callers that already hold the
        // printer id as a string.
        if(!TextUtils.isEmpty(printer)){
            sale.getExtraData().setPrinterFromPda(printer);
        } else {
            // mode 1 selects the printer by area
            if(PosHelper.storeConfig().printBillOrderArea==1){

                processPrinterPdaArea(sale);
            }
        }
    }

    private static void processPrinterPdaArea(Sale sale) {
        PrinterDataSource printerDataSource = PrinterDataSource.getInstance(App.getInstance());
        PositionPrinterDao positionPrinterDao = PositionPrinterDao.getInstance(App.getInstance());
        // The first order printer, in the order getOrderPrinters returns them, whose position
        // allows both the sale's area and its order type is chosen. If none matches, the sale's
        // printer is left unchanged.
        ArrayList<PrinterDevice2> listOrderPrinter = printerDataSource.getOrderPrinters();

        // process pos mode
        for (PrinterDevice2 pd : listOrderPrinter) {
            //  Chọn được máyin đúng Vi trí chưa?
            PrinterDevice posPrint = pd.getExtraData();
            // Printers without a position are skipped.
            if (!TextUtils.isEmpty(posPrint.getPrinterPosition())) {
                PrinterPosition printerPosition = positionPrinterDao.getByPositionId(posPrint.getPrinterPosition());
                // A position that lists no areas, or a sale without an area, never matches here.
                if (!TextUtils.isEmpty(printerPosition.getAreaIds()) && !TextUtils.isEmpty(sale.getAreaId())) {
                    if (printerPosition.isAreaAllowed(sale.getAreaId())) {
                        // sale type
                        if (printerPosition.isSourceAllowed(sale.getOrderType())) {
                            sale.getExtraData().setPrinterFromPda(pd.getDeviceId());
                            return;
                        }
                    }
                }
            }
        }
    }

}
