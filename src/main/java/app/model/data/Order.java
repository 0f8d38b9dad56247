/*
 * Models an order that is both read from and sent as JSON, with Gson mapping each field to the key
 * in its SerializedName. Callers fill contact, company, store, voucher and delivery data through
 * setters, and fillDetails turns a Service2 into the details list: one main line for the service
 * followed by one line per part, all sharing a combo id. Some values, such as status, store name
 * and discount amount, have only getters, so here they come only from parsed JSON.
 */
package app.model.data;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class Order implements Serializable {

    /**
     * The status string a canceled order carries.
     */
    public static final String STATUS_CANCELED = "CANCELED";

    @SerializedName(value = "_id")
    private String recordId;

    @SerializedName(value = "orderCode")
    private String orderCode;

    @SerializedName(value = "status")
    private String status;

    @SerializedName(value = "type")
    private String type;

    @SerializedName(value = "contactName")
    private String contactName;

    @SerializedName(value = "contactType")
    private String contactType;

    @SerializedName(value = "contactCompany")
    private String contactCompany;

    @SerializedName(value = "amount")
    private double amount;

    @SerializedName(value = "discountAmount")
    private double discountAmount;

    @SerializedName(value = "productCode")
    private String productCode;

    @SerializedName(value = "depositCode")
    private String depositCode;

    @SerializedName(value = "voucherCode")
    private String voucherCode;

    @SerializedName(value = "ref")
    private String ref;

    @SerializedName(value = "voucher")
    private Voucher voucher;

    /**
     * Starts empty so fillDetails and getDetails work on a newly built order; getDetails hands out
     * this same list, so changes made through it change the order.
     */
    @SerializedName(value = "details")
    private ArrayList<ServiceDetail> details = new ArrayList<>();

    @SerializedName(value = "deliveryInfo")
    private DeliveryInfo deliveryInfo;

    @SerializedName(value = "contactEmail")
    private String contactEmail;

    @SerializedName(value = "brandId")
    private String brandId;

    @SerializedName(value = "companyId")
    private String companyId;

    @SerializedName(value = "companyLegalName")
    private String companyLegalName;

    @SerializedName(value = "companyFullAddress")
    private String companyFullAddress;

    @SerializedName(value = "companyTaxCode")
    private String companyTaxCode;

    @SerializedName(value = "companyTaxEmail")
    private String companyTaxEmail;

    @SerializedName(value = "nationalId")
    private String nationalId;

    @SerializedName(value = "customerNote")
    private String customerNote;

    @SerializedName(value = "pickUpAt")
    private String pickUpAt;

    // Request Invoice
    @SerializedName(value = "requestInvoice")
    private int requestInvoice;

    /**
     * Starts empty and is read only by getRoCodesText.
     */
    @SerializedName(value = "roCodes")
    private ArrayList<String> roCodes = new ArrayList<>();

    @SerializedName(value = "storeId")
    private int storeId;

    @SerializedName(value = "cancelNote")
    private String cancelNote;

    @SerializedName(value = "storeName")
    private String storeName;

    public Order() {
    }

    public void setCompanyTaxEmail(String v) {
        this.companyTaxEmail = v;
    }

    public void setContactCompany(String v) {
        this.contactCompany = v;
    }

    public void setContactName(String v) {
        this.contactName = v;
    }

    public void setContactType(String v) {
        this.contactType = v;
    }

    public void setDepositCode(String v) {
        this.depositCode = v;
    }

    /**
     * Clears earlier lines first, so calling it twice leaves only the lines for the last service.
     * The main line gets quantity 1 and orgPrice from service.getTotalPrice, which equals the sum
     * of the part lines' amounts added below.
     */
    public void fillDetails(Service2 service) {
        this.details.clear();
        ServiceDetail mainDetail = new ServiceDetail();
        mainDetail.setServiceCode(service.getCode());
        mainDetail.setServiceName(service.getName());
        mainDetail.setOrgPrice(service.getTotalPrice());
        mainDetail.setQuantity(1);
        mainDetail.setServiceType(service.getType());
        // Built from the service code and the current time in milliseconds, so code X at 1000 ms
        // gives X*1000; each call makes a new id, and every line added below shares it so the
        // lines stay grouped.
        String comboId = service.getCode() + "*" + System.currentTimeMillis();
        mainDetail.setComboId(comboId);
        this.details.add(mainDetail);
        // With no parts the order holds just the main line.
        if (service.getDetails().size() > 0) {
            for (ProductItem pdi : service.getDetails()) {
                ServiceDetail detail = new ServiceDetail();
                detail.setComboId(comboId);
                detail.setServiceType(pdi.getType());
                detail.setServiceName(pdi.getName());
                detail.setServiceScope(pdi.getUnitScope());
                detail.setServiceCode(pdi.getCode());
                detail.setQuantity(pdi.getQuantity());
                detail.setMaxChoice(pdi.getMaxChoice());
                detail.setMinChoice(pdi.getMinChoice());
                // Line total is quantity times market price, so 3 × 20.0 gives 60.0, while
                // salePrice keeps the unit price of 20.0.
                detail.setAmount(pdi.getQuantity() * pdi.getMarketPrice());
                detail.setSalePrice(pdi.getMarketPrice());
                this.details.add(detail);
            }
        }
    }

    public void setDeliveryInfo(DeliveryInfo deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    public void setNationalId(String v) {
        this.nationalId = v;
    }

    public void setProductCode(String v) {
        this.productCode = v;
    }

    public void setRef(String v) {
        this.ref = v;
    }

    /**
     * The flag stays at the int default of 0 until this sets it to 1, and nothing in this class
     * sets it back.
     */
    public void markInvoiceRequested() {
        this.requestInvoice = 1;
    }

    public void setStoreId(int v) {
        this.storeId = v;
    }

    /**
     * Sets type to a fixed label, not a caller-supplied value.
     */
    public void setTypeContract() {
        this.type = "Hợp đồng";
    }

    public void setVoucher(Voucher v) {
        this.voucher = v;
    }

    public void setVoucherCode(String v) {
        this.voucherCode = v;
    }


    public double getAmount() {
        return amount;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getCompanyFullAddress() {
        return companyFullAddress;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyTaxCode() {
        return companyTaxCode;
    }

    public String getCompanyTaxEmail() {
        return companyTaxEmail;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactType() {
        return contactType;
    }

    public String getDepositCode() {
        return depositCode;
    }

    public ArrayList<ServiceDetail> getDetails() {
        return details;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public String getNationalId() {
        return nationalId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getRef() {
        return ref;
    }

    /**
     * With two or more codes each is followed by a comma and a space, so A and B give "A, B, ";
     * with exactly one, that code is returned as is.
     */
    public String getRoCodesText() {
        if (this.roCodes.size() > 1) {
            String rest = "";
            for (int i = 0; i < this.roCodes.size(); i++) {
                rest = rest + roCodes.get(i) + ", ";
            }
            return rest;
        } else {
            return this.roCodes.get(0);
        }
    }

    public String getStatus() {
        return status;
    }


    public int getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public Voucher getVoucher() {
        return voucher;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    /**
     * Uses an empty string rather than null, so Gson with its default settings still writes the
     * cancelNote key when the order is sent.
     */
    public void clearCancelNote() {
        this.cancelNote = "";
    }

    public void setCompanyFullAddress(String companyFullAddress) {
        this.companyFullAddress = companyFullAddress;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyTaxCode(String companyTaxCode) {
        this.companyTaxCode = companyTaxCode;
    }
}
