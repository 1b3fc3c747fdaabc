/*
 * Holds one table's name, comment and ordered columns, each column carrying its name, SQL data
 * type, comment and primary-key flag. Columns are added through the list that getColumns returns.
 * getPrimaryKey scans that list for a single key column. getJavaType turns a column's SQL type
 * name into the simple name of a Java type.
 */
package com.lq.comment.jdbc;

import java.util.ArrayList;
import java.util.List;

/**
 * TableInfo
 *
 * @Description: 表结构信息
 **/
public class TableInfo {
    private String tableName;
    private String tableComment;
    /**
     * Final with no setter, so getColumns hands out this same list and callers fill it in place;
     * rows keep the order in which they were added.
     */
    private final List<ColumnInfo> columns = new ArrayList<>();

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableComment() {
        return tableComment;
    }

    public void setTableComment(String tableComment) {
        this.tableComment = tableComment;
    }

    public List<ColumnInfo> getColumns() {
        return columns;
    }

    /**
     * The primary key column, or null when the table has none or a key of several columns.
     */
    public ColumnInfo getPrimaryKey() {
        // Traced on columns id(key), name: key becomes id and is returned. On a(key), b(key): b
        // finds key already set and returns null at once.
        ColumnInfo key = null;
        for (ColumnInfo column : columns) {
            if (column.isPrimaryKey()) {
                if (key != null) {
                    return null;
                }
                key = column;
            }
        }
        return key;
    }

    public static class ColumnInfo {
        private String columnName;
        private String dataType;
        private String columnComment;
        /**
         * Defaults to false, so a column is a key only when set explicitly.
         */
        private boolean primaryKey;

        public String getColumnName() {
            return columnName;
        }

        public void setColumnName(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnComment() {
            return columnComment;
        }

        public void setColumnComment(String columnComment) {
            this.columnComment = columnComment;
        }

        public boolean isPrimaryKey() {
            return primaryKey;
        }

        public void setPrimaryKey(boolean primaryKey) {
            this.primaryKey = primaryKey;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        /**
         * Java type of the column: its simple name, for java.lang, java.math.BigDecimal and
         * java.util.Date.
         */
        public String getJavaType() {
            // dataType must be set first, or toLowerCase throws NullPointerException. Lower-casing
            // lets "BIGINT" match "bigint". Any name not listed, such as "varchar" or "text",
            // falls to String.
            switch (dataType.toLowerCase()) {
                case "tinyint":
                case "smallint":
                case "mediumint":
                case "int":
                    return "Integer";
                case "bigint":
                    return "Long";
                case "float":
                    return "Float";
                case "double":
                    return "Double";
                case "decimal":
                    return "BigDecimal";
                case "bit":
                case "boolean":
                    return "Boolean";
                case "date":
                case "datetime":
                case "timestamp":
                case "time":
                    return "Date";
                default:
                    return "String";
            }
        }
    }
}
