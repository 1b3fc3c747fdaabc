/*
 * Runs SQL against the configured MySQL database and reads its schema from information_schema.
 * Each call opens its own DriverManager connection and closes it, so no connection is shared
 * between calls. getTableInfos builds the table list that drives code generation: one query for
 * tables, then one for all columns, joined by table name.
 */
package com.lq.comment.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JdbcUtil
 *
 * @Description: 数据库操作工具
 **/
public class JdbcUtil {
    private final JdbcConfig jdbcConfig;

    public JdbcUtil(JdbcConfig jdbcConfig) {
        this.jdbcConfig = jdbcConfig;
    }

    /**
     * Fails with a message naming the dependency to add when the MySQL driver is not on the
     * class path.
     */
    public static void checkMysqlConnectorJar() {
        try {
            // Class.forName loads the driver class. A missing jar fails here, with a message
            // naming the dependency, instead of later on connect.
            Class.forName(JdbcConfig.DRIVER_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("MySQL JDBC driver " + JdbcConfig.DRIVER_CLASS_NAME
                    + " not found: add mysql:mysql-connector-java to the project's dependencies", e);
        }
    }

    private Connection getConnection() throws SQLException {
        // Opens a new connection on each call; callers close it with try-with-resources.
        return DriverManager.getConnection(jdbcConfig.getUrl(), jdbcConfig.getUserName(), jdbcConfig.getPassword());
    }

    public void ddl(String sql) throws SQLException {
        // DDL runs through executeUpdate, and its count is dropped.
        update(sql);
    }

    public int update(String sql) throws SQLException {
        try (Connection connection = getConnection(); Statement statement = connection.createStatement()) {
            // Returns the affected row count. The SQL runs exactly as given, with no parameters.
            return statement.executeUpdate(sql);
        }
    }

    /**
     * Reads every table of the configured database with its columns in column order, or null
     * when it has no tables.
     */
    public List<TableInfo> getTableInfos() throws SQLException {
        // Keyed by table name in insertion order. The list keeps the table-name order of the first
        // query, and columns can be attached by name.
        Map<String, TableInfo> tables = new LinkedHashMap<>();
        try (Connection connection = getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement(
                    "SELECT TABLE_NAME, TABLE_COMMENT FROM information_schema.TABLES WHERE TABLE_SCHEMA = ? ORDER BY TABLE_NAME")) {
                // The database name is bound as a parameter, not concatenated into the SQL.
                statement.setString(1, jdbcConfig.getDbName());
                try (ResultSet resultSet = statement.executeQuery()) {
                    while (resultSet.next()) {
                        TableInfo tableInfo = new TableInfo();
                        tableInfo.setTableName(resultSet.getString(1));
                        tableInfo.setTableComment(resultSet.getString(2));
                        tables.put(tableInfo.getTableName(), tableInfo);
                    }
                }
            }
            try (PreparedStatement statement = connection.prepareStatement(
                    "SELECT TABLE_NAME, COLUMN_NAME, DATA_TYPE, COLUMN_COMMENT, COLUMN_KEY FROM information_schema.COLUMNS"
                            + " WHERE TABLE_SCHEMA = ? ORDER BY TABLE_NAME, ORDINAL_POSITION")) {
                statement.setString(1, jdbcConfig.getDbName());
                try (ResultSet resultSet = statement.executeQuery()) {
                    // Rows come ordered by table, then ORDINAL_POSITION, so each table's column
                    // list ends up in column order.
                    while (resultSet.next()) {
                        TableInfo.ColumnInfo column = new TableInfo.ColumnInfo();
                        column.setColumnName(resultSet.getString(2));
                        column.setDataType(resultSet.getString(3));
                        column.setColumnComment(resultSet.getString(4));
                        // COLUMN_KEY PRI marks each column of the primary key, so a composite key
                        // flags several columns.
                        column.setPrimaryKey("PRI".equals(resultSet.getString(5)));
                        tables.get(resultSet.getString(1)).getColumns().add(column);
                    }
                }
            }
        }
        // An empty schema yields null, not an empty list, and the entity task checks for that.
        return tables.isEmpty() ? null : new ArrayList<>(tables.values());
    }
}
