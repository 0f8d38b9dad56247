/*
 * Holds the SQL text and column names for the DM_KDS_REPONSE table, which keeps one row per order
 * detail with its order, item, table, device and action-type data. Callers run createTableSql to
 * build it and the two ALTER statements to add the item type columns to a table that lacks them.
 * The select and count strings read rows by status, device and action type, binding values
 * wherever a ? stands outside quotes.
 */
package com.norrevik.fabi.database.constants;

public class KdsResponseTable {
    public static final String tableName = "DM_KDS_REPONSE";
    public static final String idOrderColumn = "IDORDER";
    public static final String tranIdColumn = "TRAN_ID";
    public static final String idDetailOrderColumn = "ID_DETAIL_ORDER";
    public static final String dataColumn = "DATA";
    public static final String nameColumn = "NAME";
    public static final String statusColumn = "STATUS";
    public static final String itemIdColumn = "ITEM_ID";
    public static final String quantityColumn = "QUANTITY";
    public static final String createdAtColumn = "CREATED_AT";
    public static final String tranNoColumn = "TRANNO";
    public static final String timeCallOrderColumn = "TIMECALLORDER";
    public static final String tranIdDetailColumn = "TRAN_ID_DETAIL";
    public static final String valueDetailColumn = "VAULE_DETAIL";
    public static final String tableIdColumn = "TABLEID";
    public static final String tableNameColumn = "TABLENAME";
    public static final String sourceIdColumn = "SOURCEID";
    public static final String empNameColumn = "EMP_NAME";
    public static final String deviceCodeColumn = "DEVI_CODE";
    public static final String typeActionReqColumn = "TYPE_ACTION_REQ";
    /**
     * Values stored in TYPE_ACTION_REQ. The done and request queries below compare against them as
     * quoted literals, so a row matches only if its text is exactly equal.
     */
    public static final String typeDoneValue = "TYPE_DONE";
    public static final String typeReqValue = "TYPE_REQ";
    public static final String itemTypeIdColumn = "ITEM_TYPE_ID";
    public static final String itemTypeNameColumn = "ITEM_TYPE_NAME";

    /**
     * ID_DETAIL_ORDER is the only constrained column, and no primary key is declared. UNIQUE makes
     * a second row with the same detail id violate the constraint. LONG is not a SQLite type name,
     * so those columns get numeric affinity.
     */
    public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
            + tranIdDetailColumn + " TEXT  "
            + "," + idDetailOrderColumn + " TEXT  UNIQUE"
            + "," + valueDetailColumn + " TEXT "
            + "," + idOrderColumn + " TEXT "
            + "," + tranIdColumn + " TEXT"
            + "," + itemIdColumn + " TEXT"
            + "," + nameColumn + " TEXT"
            + "," + quantityColumn + " TEXT"
            + "," + statusColumn + " TEXT"
            + "," + dataColumn + " TEXT"
            + "," + tranNoColumn + " TEXT"
            + "," + tableNameColumn + " TEXT"
            + "," + tableIdColumn + " TEXT"
            + "," + empNameColumn + " TEXT"
            + "," + itemTypeIdColumn + " TEXT"
            + "," + itemTypeNameColumn + " TEXT"
            + "," + sourceIdColumn + " TEXT"
            + "," + deviceCodeColumn + " TEXT"
            + "," + timeCallOrderColumn + " LONG"
            + "," + typeActionReqColumn + " TEXT"
            + "," + createdAtColumn + " LONG)";

        public static final String dropTableSql = "DROP TABLE IF EXISTS " + tableName;
        public static final String selectAllQuery = "SELECT * FROM DM_KDS_REPONSE";
        /**
         * Active means any status other than COMPLETE or PROCESS. A NULL STATUS fails both !=
         * tests in SQL, so such rows are left out too.
         */
        public static final String selectActiveQuery = selectAllQuery + " WHERE STATUS != 'COMPLETE' AND STATUS != 'PROCESS'";
        public static final String selectByDeviceActiveQuery = selectAllQuery + " WHERE  DEVI_CODE= ?" + " AND STATUS != 'COMPLETE' AND STATUS !='PROCESS'";

        /**
         * Fragment without the WHERE keyword, for calls that take the clause and its arguments
         * separately. The ? is bound to the transaction id.
         */
        public static final String tranIdWhereClause = tranIdColumn + " = ?";
        public static final String selectByDetailOrderQuery = selectAllQuery + " WHERE " + idDetailOrderColumn + "= ?";


        /**
         * A done row needs both TYPE_ACTION_REQ = TYPE_DONE and STATUS = DONE. countDoneQuery
         * repeats the same conditions, so the count matches this list.
         */
        public static final String selectDoneQuery = selectAllQuery + " WHERE " + typeActionReqColumn + " = '" + typeDoneValue + "'"
                + " AND STATUS = 'DONE'";


        public static final String selectDoneByDeviceQuery = selectAllQuery + " WHERE " + deviceCodeColumn + " = '?' AND " + typeActionReqColumn + " = '" + typeDoneValue + "'"
                + " AND STATUS = 'DONE'";

        /**
         * #type is a text token inside quotes, not a bind parameter. The caller must replace it
         * before running; for example, TYPE_REQ gives TYPE_ACTION_REQ = 'TYPE_REQ'.
         */
        public static final String selectByActionTypeQuery = selectAllQuery + " WHERE " + typeActionReqColumn + " = '#type'";

        /**
         * Unlike the done queries, status is only excluded here, not required: any non-NULL status
         * except PROCESS qualifies.
         */
        public static final String selectRequestQuery = selectAllQuery + " WHERE " + typeActionReqColumn + " = '" + typeReqValue + "'"
                + " AND STATUS != 'PROCESS'";

        public static final String selectRequestByDeviceQuery = selectAllQuery + " WHERE " + deviceCodeColumn + " = '?' AND " + typeActionReqColumn + " = '" + typeReqValue + "'"
                + " AND STATUS != 'PROCESS'";

        /**
         * Returns one row with one column: the number of rows selectDoneQuery would list.
         */
        public static final String countDoneQuery = "SELECT COUNT(*) FROM " + tableName + " WHERE " + typeActionReqColumn + " = '" + typeDoneValue + "'"
                + " AND STATUS = 'DONE'";

        public static final String countDoneByDeviceQuery = "SELECT COUNT(*) FROM " + tableName + " WHERE " + deviceCodeColumn + " = '?' AND " + typeActionReqColumn + " = '" + typeDoneValue + "'"
                + " AND STATUS = 'DONE'";

        public static final String countRequestQuery = "SELECT COUNT(*) FROM " + tableName + " WHERE " + typeActionReqColumn + " = '" + typeReqValue + "'"
                + " AND STATUS != 'PROCESS'";

        public static final String countRequestByDeviceQuery = "SELECT COUNT(*) FROM " + tableName + " WHERE " + deviceCodeColumn + " = '?' AND " + typeActionReqColumn + " = '" + typeReqValue + "'"
                + " AND STATUS != 'PROCESS'";

        public static String deleteAllQuery = "DELETE FROM " + tableName;

        /**
         * ALTER TABLE ADD fails when the column already exists, so each statement can only succeed
         * on a table that lacks it. Tables built from createTableSql already have both columns.
         */
        public static final String addItemTypeIdQuery = "ALTER TABLE " + tableName + " ADD " + itemTypeIdColumn + " TEXT ";
        public static final String addItemTypeNameQuery = "ALTER TABLE " + tableName + " ADD " + itemTypeNameColumn + " TEXT ";
}
