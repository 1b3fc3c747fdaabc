/*
 * Immutable MySQL connection settings built through Builder. User, password and database name are
 * required; host and port default to localhost and 3306. The derived URL is used both for JDBC
 * connections and in the generated application.yml.
 */
package com.lq.comment.jdbc;

/**
 * JdbcConfig
 *
 * @Description: 数据库连接配置
 **/
public class JdbcConfig {
    /**
     * Used by the class-path check and written into the generated application.yml.
     */
    public static final String DRIVER_CLASS_NAME = "com.mysql.jdbc.Driver";

    private final String host;
    private final int port;
    private final String userName;
    private final String password;
    private final String dbName;

    private JdbcConfig(Builder builder) {
        this.host = builder.host;
        this.port = builder.port;
        this.userName = builder.userName;
        this.password = builder.password;
        this.dbName = builder.dbName;
    }

    public String getUrl() {
        return "jdbc:mysql://" + host + ":" + port + "/" + dbName + "?useUnicode=true&characterEncoding=utf8&useSSL=false";
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getDbName() {
        return dbName;
    }

    public static class Builder {
        private String host = "localhost";
        private int port = 3306;
        private final String userName;
        private final String password;
        private final String dbName;

        public Builder(String userName, String password, String dbName) {
            this.userName = userName;
            this.password = password;
            this.dbName = dbName;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setPort(int port) {
            this.port = port;
            return this;
        }

        public JdbcConfig build() {
            return new JdbcConfig(this);
        }
    }
}
