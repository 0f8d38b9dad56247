/*
 * Holds one boolean per permission, each bound by Gson to a dotted JSON key such as ITEM.VIEW, so
 * a permissions object read from JSON fills these fields by key name. Fourteen resources from ITEM
 * to EMPLOYEE each get VIEW, CREATE, EDIT and DELETE, while SALE, SHIFT and REPORT have their own
 * sets. The class has a no-argument constructor, so Gson starts from the field defaults and
 * overwrites only the keys present in the JSON; an absent key keeps its default.
 */
package app.account;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

/**
 * Every flag starts false except SALE.REMOVE_ITEMS, SHIFT.VIEW and SHIFT.CREATE. A freshly built
 * PermissionFlags therefore grants only those three. Flip a default here and every new instance
 * changes with it.
 */
public class PermissionFlags implements Serializable {

    /**
     * The dot is part of the JSON key string, not a nested object, so the JSON must hold a flat
     * key named ITEM.VIEW for this field to be set.
     */
    @SerializedName("ITEM.VIEW")
    public boolean itemView = false;

    @SerializedName("ITEM.CREATE")
    public boolean itemCreate = false;

    @SerializedName("ITEM.EDIT")
    public boolean itemEdit = false;

    @SerializedName("ITEM.DELETE")
    public boolean itemDelete = false;

    @SerializedName("ITEM_TYPE.VIEW")
    public boolean itemTypeView = false;

    @SerializedName("ITEM_TYPE.CREATE")
    public boolean itemTypeCreate = false;

    @SerializedName("ITEM_TYPE.EDIT")
    public boolean itemTypeEdit = false;

    @SerializedName("ITEM_TYPE.DELETE")
    public boolean itemTypeDelete = false;

    @SerializedName("PACKAGE.VIEW")
    public boolean packageView = false;

    @SerializedName("PACKAGE.CREATE")
    public boolean packageCreate = false;

    @SerializedName("PACKAGE.EDIT")
    public boolean packageEdit = false;

    @SerializedName("PACKAGE.DELETE")
    public boolean packageDelete = false;

    @SerializedName("CUSTOMIZATION.VIEW")
    public boolean customizationView = false;

    @SerializedName("CUSTOMIZATION.CREATE")
    public boolean customizationCreate = false;

    @SerializedName("CUSTOMIZATION.EDIT")
    public boolean customizationEdit = false;

    @SerializedName("CUSTOMIZATION.DELETE")
    public boolean customizationDelete = false;

    @SerializedName("PROMOTION.VIEW")
    public boolean promotionView = false;

    @SerializedName("PROMOTION.CREATE")
    public boolean promotionCreate = false;

    @SerializedName("PROMOTION.EDIT")
    public boolean promotionEdit = false;

    @SerializedName("PROMOTION.DELETE")
    public boolean promotionDelete = false;

    @SerializedName("DISCOUNT.VIEW")
    public boolean discountView = false;

    @SerializedName("DISCOUNT.CREATE")
    public boolean discountCreate = false;

    @SerializedName("DISCOUNT.EDIT")
    public boolean discountEdit = false;

    @SerializedName("DISCOUNT.DELETE")
    public boolean discountDelete = false;

    /**
     * DISCOUNT_PAYMENT is a separate key prefix from DISCOUNT above, so a DISCOUNT.VIEW key in the
     * JSON sets nothing here.
     */
    @SerializedName("DISCOUNT_PAYMENT.VIEW")
    public boolean discountPaymentView = false;

    @SerializedName("DISCOUNT_PAYMENT.CREATE")
    public boolean discountPaymentCreate = false;

    @SerializedName("DISCOUNT_PAYMENT.EDIT")
    public boolean discountPaymentEdit = false;

    @SerializedName("DISCOUNT_PAYMENT.DELETE")
    public boolean discountPaymentDelete = false;

    @SerializedName("SERVICE_CHARGE.VIEW")
    public boolean serviceChargeView = false;

    @SerializedName("SERVICE_CHARGE.CREATE")
    public boolean serviceChargeCreate = false;

    @SerializedName("SERVICE_CHARGE.EDIT")
    public boolean serviceChargeEdit = false;

    @SerializedName("SERVICE_CHARGE.DELETE")
    public boolean serviceChargeDelete = false;

    @SerializedName("PAYMENT_METHOD.VIEW")
    public boolean paymentMethodView = false;

    @SerializedName("PAYMENT_METHOD.CREATE")
    public boolean paymentMethodCreate = false;

    @SerializedName("PAYMENT_METHOD.EDIT")
    public boolean paymentMethodEdit = false;

    @SerializedName("PAYMENT_METHOD.DELETE")
    public boolean paymentMethodDelete = false;

    @SerializedName("PRINTER.VIEW")
    public boolean printerView = false;

    @SerializedName("PRINTER.CREATE")
    public boolean printerCreate = false;

    @SerializedName("PRINTER.EDIT")
    public boolean printerEdit = false;

    @SerializedName("PRINTER.DELETE")
    public boolean printerDelete = false;

    @SerializedName("AREA.VIEW")
    public boolean areaView = false;

    @SerializedName("AREA.CREATE")
    public boolean areaCreate = false;

    @SerializedName("AREA.EDIT")
    public boolean areaEdit = false;

    @SerializedName("AREA.DELETE")
    public boolean areaDelete = false;

    @SerializedName("TABLE.VIEW")
    public boolean tableView = false;

    @SerializedName("TABLE.CREATE")
    public boolean tableCreate = false;

    @SerializedName("TABLE.EDIT")
    public boolean tableEdit = false;

    @SerializedName("TABLE.DELETE")
    public boolean tableDelete = false;

    @SerializedName("SOURCE.VIEW")
    public boolean sourceView = false;

    @SerializedName("SOURCE.CREATE")
    public boolean sourceCreate = false;

    @SerializedName("SOURCE.EDIT")
    public boolean sourceEdit = false;

    @SerializedName("SOURCE.DELETE")
    public boolean sourceDelete = false;

    /**
     * EMPLOYEE is the last of the four-flag groups; each group after it lists a different set of
     * actions.
     */
    @SerializedName("EMPLOYEE.VIEW")
    public boolean employeeView = false;

    @SerializedName("EMPLOYEE.CREATE")
    public boolean employeeCreate = false;

    @SerializedName("EMPLOYEE.EDIT")
    public boolean employeeEdit = false;

    @SerializedName("EMPLOYEE.DELETE")
    public boolean employeeDelete = false;

    /**
     * SALE has no VIEW key; its flags are CREATE, EDIT, DELETE, REMOVE_ITEMS, REPRINT and,
     * declared after REPORT.VIEW at the end, CHANGE_VAT.
     */
    @SerializedName("SALE.CREATE")
    public boolean saleCreate = false;

    @SerializedName("SALE.EDIT")
    public boolean saleEdit = false;

    @SerializedName("SALE.DELETE")
    public boolean saleDelete = false;

    /**
     * JSON that omits SALE.REMOVE_ITEMS leaves this true, so clearing it takes an explicit false
     * in the input.
     */
    @SerializedName("SALE.REMOVE_ITEMS")
    public boolean saleRemoveItems = true;

    @SerializedName("SALE.REPRINT")
    public boolean saleReprint = false;

    /**
     * Like SHIFT.CREATE below, this stays true unless the JSON sends false for the key.
     */
    @SerializedName("SHIFT.VIEW")
    public boolean shiftView = true;

    @SerializedName("SHIFT.CREATE")
    public boolean shiftCreate = true;

    @SerializedName("SHIFT.EDIT")
    public boolean shiftEdit = false;

    @SerializedName("SHIFT.DELETE")
    public boolean shiftDelete = false;

    /**
     * SHIFT is the only group besides SALE with a REPRINT flag.
     */
    @SerializedName("SHIFT.REPRINT")
    public boolean shiftReprint = false;

    /**
     * REPORT has only this one key, with no CREATE, EDIT or DELETE counterpart.
     */
    @SerializedName("REPORT.VIEW")
    public boolean reportView = false;

    /**
     * Gson matches keys by name when reading, so this SALE key sitting apart from the other SALE
     * keys changes nothing in parsing.
     */
    @SerializedName("SALE.CHANGE_VAT")
    public boolean saleChangeVat = false;
}
