/*
 * Pulls the table and column names out of an ALTER TABLE ... ADD [COLUMN] statement; parse yields
 * null when the text does not match.
 */
package com.norrevik.fabi.database;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AlterTableParser {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE; optional quote, backtick or bracket wrappers sit outside
     * both capture groups.
     */
    private static final Pattern pattern =
            Pattern.compile("^\\s*ALTER\\s+TABLE\\s+[\"`\\[]?(\\w+)[\"`\\]]?\\s+ADD\\s+(?:COLUMN\\s+)?[\"`\\[]?(\\w+)[\"`\\]]?(?=\\s|$)", 2);

    public final String tableName;
    public final String columnName;

    private AlterTableParser(String tableName, String columnName) {
        this.tableName = tableName;
        this.columnName = columnName;
    }

    public static AlterTableParser parse(String sql) {
        Matcher matcher = pattern.matcher(sql);
        if (!matcher.find()) {
            return null;
        }
        String tableName = matcher.group(1);
        String columnName = matcher.group(2);
        return new AlterTableParser(tableName, columnName);
    }
}
