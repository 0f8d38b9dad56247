package app.account;

import java.io.Serializable;

/**
 * Every flag starts false except SALE.REMOVE_ITEMS, SHIFT.VIEW and SHIFT.CREATE. A freshly built
 * Permissions therefore grants only those three. Flip a default here and every new instance
 * changes with it.
 */
public class Permissions implements Serializable {

    @mc.b_2("ITEM.VIEW")
    public boolean itemView = false;

    @mc.b_2("ITEM.CREATE")
    public boolean itemCreate = false;

    @mc.b_2("ITEM.EDIT")
    public boolean itemEdit = false;

    @mc.b_2("ITEM.DELETE")
    public boolean itemDelete = false;

    @mc.b_2("ITEM_TYPE.VIEW")
    public boolean itemTypeView = false;

    @mc.b_2("ITEM_TYPE.CREATE")
    public boolean itemTypeCreate = false;

    @mc.b_2("ITEM_TYPE.EDIT")
    public boolean itemTypeEdit = false;

    @mc.b_2("ITEM_TYPE.DELETE")
    public boolean itemTypeDelete = false;

    @mc.b_2("PACKAGE.VIEW")
    public boolean packageView = false;

    @mc.b_2("PACKAGE.CREATE")
    public boolean packageCreate = false;

    @mc.b_2("PACKAGE.EDIT")
    public boolean packageEdit = false;

    @mc.b_2("PACKAGE.DELETE")
    public boolean packageDelete = false;

    @mc.b_2("CUSTOMIZATION.VIEW")
    public boolean customizationView = false;

    @mc.b_2("CUSTOMIZATION.CREATE")
    public boolean customizationCreate = false;

    @mc.b_2("CUSTOMIZATION.EDIT")
    public boolean customizationEdit = false;

    @mc.b_2("CUSTOMIZATION.DELETE")
    public boolean customizationDelete = false;

    @mc.b_2("PROMOTION.VIEW")
    public boolean promotionView = false;

    @mc.b_2("PROMOTION.CREATE")
    public boolean promotionCreate = false;

    @mc.b_2("PROMOTION.EDIT")
    public boolean promotionEdit = false;

    @mc.b_2("PROMOTION.DELETE")
    public boolean promotionDelete = false;

    @mc.b_2("DISCOUNT.VIEW")
    public boolean discountView = false;

    @mc.b_2("DISCOUNT.CREATE")
    public boolean discountCreate = false;

    @mc.b_2("DISCOUNT.EDIT")
    public boolean discountEdit = false;

    @mc.b_2("DISCOUNT.DELETE")
    public boolean discountDelete = false;

    @mc.b_2("DISCOUNT_PAYMENT.VIEW")
    public boolean discountPaymentView = false;

    @mc.b_2("DISCOUNT_PAYMENT.CREATE")
    public boolean discountPaymentCreate = false;

    @mc.b_2("DISCOUNT_PAYMENT.EDIT")
    public boolean discountPaymentEdit = false;

    @mc.b_2("DISCOUNT_PAYMENT.DELETE")
    public boolean discountPaymentDelete = false;

    @mc.b_2("SERVICE_CHARGE.VIEW")
    public boolean serviceChargeView = false;

    @mc.b_2("SERVICE_CHARGE.CREATE")
    public boolean serviceChargeCreate = false;

    @mc.b_2("SERVICE_CHARGE.EDIT")
    public boolean serviceChargeEdit = false;

    @mc.b_2("SERVICE_CHARGE.DELETE")
    public boolean serviceChargeDelete = false;

    @mc.b_2("PAYMENT_METHOD.VIEW")
    public boolean paymentMethodView = false;

    @mc.b_2("PAYMENT_METHOD.CREATE")
    public boolean paymentMethodCreate = false;

    @mc.b_2("PAYMENT_METHOD.EDIT")
    public boolean paymentMethodEdit = false;

    @mc.b_2("PAYMENT_METHOD.DELETE")
    public boolean paymentMethodDelete = false;

    @mc.b_2("PRINTER.VIEW")
    public boolean printerView = false;

    @mc.b_2("PRINTER.CREATE")
    public boolean printerCreate = false;

    @mc.b_2("PRINTER.EDIT")
    public boolean printerEdit = false;

    @mc.b_2("PRINTER.DELETE")
    public boolean printerDelete = false;

    @mc.b_2("AREA.VIEW")
    public boolean areaView = false;

    @mc.b_2("AREA.CREATE")
    public boolean areaCreate = false;

    @mc.b_2("AREA.EDIT")
    public boolean areaEdit = false;

    @mc.b_2("AREA.DELETE")
    public boolean areaDelete = false;

    @mc.b_2("TABLE.VIEW")
    public boolean tableView = false;

    @mc.b_2("TABLE.CREATE")
    public boolean tableCreate = false;

    @mc.b_2("TABLE.EDIT")
    public boolean tableEdit = false;

    @mc.b_2("TABLE.DELETE")
    public boolean tableDelete = false;

    @mc.b_2("SOURCE.VIEW")
    public boolean sourceView = false;

    @mc.b_2("SOURCE.CREATE")
    public boolean sourceCreate = false;

    @mc.b_2("SOURCE.EDIT")
    public boolean sourceEdit = false;

    @mc.b_2("SOURCE.DELETE")
    public boolean sourceDelete = false;

    @mc.b_2("EMPLOYEE.VIEW")
    public boolean employeeView = false;

    @mc.b_2("EMPLOYEE.CREATE")
    public boolean employeeCreate = false;

    @mc.b_2("EMPLOYEE.EDIT")
    public boolean employeeEdit = false;

    @mc.b_2("EMPLOYEE.DELETE")
    public boolean employeeDelete = false;

    /**
     * The SALE group has no VIEW flag. It starts at CREATE, unlike the other groups.
     */
    @mc.b_2("SALE.CREATE")
    public boolean saleCreate = false;

    @mc.b_2("SALE.EDIT")
    public boolean saleEdit = false;

    @mc.b_2("SALE.DELETE")
    public boolean saleDelete = false;

    /**
     * This defaults to true, so removing sale items is allowed unless it is explicitly turned off.
     */
    @mc.b_2("SALE.REMOVE_ITEMS")
    public boolean saleRemoveItems = true;

    @mc.b_2("SALE.REPRINT")
    public boolean saleReprint = false;

    /**
     * SHIFT.VIEW and SHIFT.CREATE default to true. SHIFT.EDIT, DELETE and REPRINT stay false.
     */
    @mc.b_2("SHIFT.VIEW")
    public boolean shiftView = true;

    @mc.b_2("SHIFT.CREATE")
    public boolean shiftCreate = true;

    @mc.b_2("SHIFT.EDIT")
    public boolean shiftEdit = false;

    @mc.b_2("SHIFT.DELETE")
    public boolean shiftDelete = false;

    @mc.b_2("SHIFT.REPRINT")
    public boolean shiftReprint = false;

    @mc.b_2("REPORT.VIEW")
    public boolean reportView = false;

    /**
     * SALE.CHANGE_VAT is kept apart from the other SALE flags, after REPORT.VIEW.
     */
    @mc.b_2("SALE.CHANGE_VAT")
    public boolean saleChangeVat = false;
}
