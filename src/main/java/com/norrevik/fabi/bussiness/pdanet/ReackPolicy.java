package com.norrevik.fabi.bussiness.pdanet;

import text.TextJoiner;


/**
 * Chọn hậu tố (stub / reack / none) gắn vào mã theo loại thao tác.
 */
public final class ReackPolicy {
    private ReackPolicy() {
    }

    // Các loại thao tác dùng chế độ STUB (UPDATE_SALE_IN_TABLE chỉ khi có cờ).
    static final String PAY_ORDER_TYPE = "PAY_ORDER";
    static final String RECON_CREATE_BILL_TYPE = "RECON_CREATE_BILL";
    static final String PAYMENT_BY_PDA_TYPE = "PAYMENT_BY_PDA";
    static final String PAYMENT_SYN_TYPE = "PAYMENT_SYN";
    static final String REMOVE_SALE_INCLOUD_TYPE = "REMOVE_SALE_INCLOUD";
    static final String UPDATE_SALE_IN_TABLE_TYPE = "UPDATE_SALE_IN_TABLE";

    public static final String STUB_SUFFIX_TEXT = "stub";
    public static final String REACK_SUFFIX_TEXT = "reack";
    /** Hậu tố thêm vào mã khi có lỗi. */
    public static final String ERROR_SUFFIX = "_error";

    /** Chế độ hậu tố: NONE giữ nguyên mã, STUB thêm "_stub", REACK thêm "_reack". */
    public enum ReackMode {
        NONE(""),
        STUB("_stub"),
        REACK("_reack");

        private final String suffix;

        ReackMode(String suffix) {
            this.suffix = suffix;
        }

        /** Hậu tố gắn vào mã. */
        public String getSuffix() {
            return suffix;
        }
    }

    /**
     * Chọn chế độ hậu tố: đã có posTransactionCode, đã đồng bộ xong hoặc
     * thiếu reqCode thì NONE; loại thao tác thuộc nhóm stub thì STUB; còn lại
     * REACK.
     */
    public static ReackMode resolveMode(String posTransactionCode, boolean syncOk,
                                        String reqCode, String type, boolean billFromCn) {
        // These three checks come before the type is read. A known transaction code, a finished
        // sync or an empty reqCode always gives NONE, whatever the type is.
        if (posTransactionCode != null && !posTransactionCode.isEmpty()) {
            return ReackMode.NONE;
        }
        if (syncOk) {
            return ReackMode.NONE;
        }
        if (reqCode == null || reqCode.isEmpty()) {
            return ReackMode.NONE;
        }
        // A null type matches none of these and falls through to REACK. UPDATE_SALE_IN_TABLE
        // counts as stub only when billFromCn is true.
        boolean useStubBill = PAY_ORDER_TYPE.equals(type)
                || RECON_CREATE_BILL_TYPE.equals(type)
                || PAYMENT_BY_PDA_TYPE.equals(type)
                || PAYMENT_SYN_TYPE.equals(type)
                || REMOVE_SALE_INCLOUD_TYPE.equals(type)
                || (UPDATE_SALE_IN_TABLE_TYPE.equals(type) && billFromCn);
        return useStubBill ? ReackMode.STUB : ReackMode.REACK;
    }

    /**
     * Ghép hậu tố của chế độ vào mã, thêm "_error" nếu có lỗi. Chế độ null
     * hoặc NONE trả về mã gốc.
     */
    public static String applyMode(String baseCode, ReackMode mode, boolean isSyncError) {
        if (mode == null || mode == ReackMode.NONE) {
            return baseCode;
        }
        // Example: applyMode("B1", STUB, true) gives "B1_stub_error". The error suffix is added
        // only after a non-NONE mode suffix.
        return TextJoiner.join(baseCode).append(mode.getSuffix())
                .append(isSyncError ? ERROR_SUFFIX : "").toString();
    }
}
