/*
 * Holds generation settings for dependency versions, logging, Druid monitoring, Redis and
 * controller output, built through the nested Builder. The Builder's constructor fills in every
 * default, its setters change chosen values and build copies them all into a new CliConfig, so
 * later Builder changes never reach configs already built. After building, only useRedis can still
 * change, which SpringBootCli uses to switch Redis for a single run.
 */
package com.lq.cli.comment;

/**
 * CliConfig
 *
 * @Description: cli配置信息
 **/
public class CliConfig {
    /**
     * Version strings are stored exactly as given, with no format check.
     */
    private String springBootVersion;
    private boolean useLog4j2;
    private String mybatisVersion;
    private String mysqlConnectorVersion;
    private boolean useDruid;
    private String druidVersion;
    private String druidMonitorUsername;
    private String druidMonitorPwd;
    private String fastJsonVersion;
    private boolean generateController;
    private boolean useRedis;

    /**
     * Copies each Builder field, so the Builder can be reused to build further, independent
     * configs.
     */
    private CliConfig(Builder builder) {
        this.springBootVersion = builder.springBootVersion;
        this.useLog4j2 = builder.useLog4j2;
        this.mybatisVersion = builder.mybatisVersion;
        this.mysqlConnectorVersion = builder.mysqlConnectorVersion;
        this.useDruid = builder.useDruid;
        this.druidVersion = builder.druidVersion;
        this.druidMonitorUsername = builder.druidMonitorUsername;
        this.druidMonitorPwd = builder.druidMonitorPwd;
        this.fastJsonVersion = builder.fastJsonVersion;
        this.generateController = builder.generateController;
        this.useRedis = builder.useRedis;
    }

    public String getSpringBootVersion() {
        return springBootVersion;
    }

    public boolean isUseLog4j2() {
        return useLog4j2;
    }

    public String getMybatisVersion() {
        return mybatisVersion;
    }

    public String getMysqlConnectorVersion() {
        return mysqlConnectorVersion;
    }

    public boolean isUseDruid() {
        return useDruid;
    }

    public String getDruidVersion() {
        return druidVersion;
    }

    public String getDruidMonitorUsername() {
        return druidMonitorUsername;
    }

    public String getDruidMonitorPwd() {
        return druidMonitorPwd;
    }

    public String getFastJsonVersion() {
        return fastJsonVersion;
    }

    public boolean isGenerateController() {
        return generateController;
    }

    public boolean isUseRedis() {
        return useRedis;
    }

    /**
     * The only mutator, so a CliConfig shared through TaskArgs can change for tasks that read it
     * later.
     */
    public void setUseRedis(boolean useRedis) {
        this.useRedis = useRedis;
    }

    public static class Builder {
        private String springBootVersion;
        private String mybatisVersion;
        private String mysqlConnectorVersion;
        private String druidVersion;
        private String druidMonitorUsername;
        private String druidMonitorPwd;
        private String fastJsonVersion;
        private boolean useLog4j2;
        private boolean useDruid;
        private boolean generateController;
        private boolean useRedis;

        /**
         * Defaults: Log4j2 and Druid on, controller generation and Redis off, with preset
         * dependency versions and a preset monitor login.
         */
        public Builder() {
            this.springBootVersion = "2.1.2.RELEASE";
            this.mybatisVersion = "1.3.2";
            this.mysqlConnectorVersion = "5.1.39";
            this.druidVersion = "1.1.12";
            this.druidMonitorUsername = "admin";
            this.druidMonitorPwd = "123456";
            this.fastJsonVersion = "1.2.47";
            this.useLog4j2 = true;
            this.useDruid = true;
            this.generateController = false;
            this.useRedis = false;
        }

        public Builder setSpringBootVersion(String springBootVersion) {
            this.springBootVersion = springBootVersion;
            return this;
        }

        public Builder setUseLog4j2(boolean useLog4j2) {
            this.useLog4j2 = useLog4j2;
            return this;
        }

        public Builder setMybatisVersion(String mybatisVersion) {
            this.mybatisVersion = mybatisVersion;
            return this;
        }

        public Builder setMysqlConnectorVersion(String mysqlConnectorVersion) {
            this.mysqlConnectorVersion = mysqlConnectorVersion;
            return this;
        }

        /**
         * Sets all four Druid values at once, so turning Druid off still overwrites the version
         * and monitor login with the given values, null included.
         */
        public Builder setDruid(boolean use, String version, String monitorUsername, String monitorPassword) {
            this.useDruid = use;
            this.druidVersion = version;
            this.druidMonitorUsername = monitorUsername;
            this.druidMonitorPwd = monitorPassword;
            return this;
        }

        public Builder setFastJsonVersion(String fastJsonVersion) {
            this.fastJsonVersion = fastJsonVersion;
            return this;
        }

        /**
         * Off by default; when on, initSpringBoot also submits controller tasks.
         */
        public Builder setGenerateController(boolean generateController) {
            this.generateController = generateController;
            return this;
        }

        /**
         * When on, initSpringBoot submits the Redis config task alongside the MyBatis tasks.
         */
        public Builder setUseRedis(boolean useRedis) {
            this.useRedis = useRedis;
            return this;
        }

        /**
         * Each call returns a new CliConfig built from the Builder's current values.
         */
        public CliConfig build() {
            return new CliConfig(this);
        }
    }

    /**
     * String values appear in single quotes and booleans bare; a null string shows as 'null'.
     */
    @Override
    public String toString() {
        return "CliConfig{" +
                "springBootVersion='" + springBootVersion + '\'' +
                ", useLog4j2=" + useLog4j2 +
                ", mybatisVersion='" + mybatisVersion + '\'' +
                ", mysqlConnectorVersion='" + mysqlConnectorVersion + '\'' +
                ", useDruid=" + useDruid +
                ", druidVersion='" + druidVersion + '\'' +
                ", druidMonitorUsername='" + druidMonitorUsername + '\'' +
                ", druidMonitorPwd='" + druidMonitorPwd + '\'' +
                ", fastJsonVersion='" + fastJsonVersion + '\'' +
                ", generateController=" + generateController +
                ", useRedis=" + useRedis +
                '}';
    }
}
