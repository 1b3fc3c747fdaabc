package com.lq.cli.init;

import com.lq.cli.comment.CliConfig;
import com.lq.cli.comment.CreateTask;
import com.lq.cli.comment.TableTask;
import com.lq.cli.comment.TaskArgs;

/**
 * CreateConfigTask
 *
 * @Description: 使用 Druid 时生成 config/DruidConfig.java: 数据源和监控页 /druid/*
 **/
public class CreateConfigTask extends CreateTask<Void> {

    public CreateConfigTask(TaskArgs taskArgs) {
        super(taskArgs);
    }

    @Override
    public Void call() throws Exception {
        CliConfig config = taskArgs.cliConfig;
        if (config.isUseDruid()) {
            // The subpackage is set before checkDir, and only on this branch.
            setPackageName("config");
            checkDir();
            // The class text is built by head plus literal Java source. The monitor login values
            // are embedded as string literals through literal.
            createFile("DruidConfig.java", TableTask.head(taskArgs.packageName + ".config", "DruidConfig", "Druid 数据源与监控",
                    "com.alibaba.druid.pool.DruidDataSource", "com.alibaba.druid.support.http.StatViewServlet",
                    "org.springframework.boot.context.properties.ConfigurationProperties", "org.springframework.boot.web.servlet.ServletRegistrationBean",
                    "org.springframework.context.annotation.Bean", "org.springframework.context.annotation.Configuration", "javax.sql.DataSource")
                    + "@Configuration\npublic class DruidConfig {\n    @Bean\n    @ConfigurationProperties(prefix = \"spring.datasource\")\n"
                    + "    public DataSource druidDataSource() {\n        return new DruidDataSource();\n    }\n\n    @Bean\n"
                    + "    public ServletRegistrationBean<StatViewServlet> druidStatViewServlet() {\n"
                    + "        ServletRegistrationBean<StatViewServlet> bean = new ServletRegistrationBean<>(new StatViewServlet(), \"/druid/*\");\n"
                    + "        bean.addInitParameter(\"loginUsername\", " + literal(config.getDruidMonitorUsername()) + ");\n"
                    + "        bean.addInitParameter(\"loginPassword\", " + literal(config.getDruidMonitorPwd()) + ");\n        return bean;\n    }\n}\n");
        }
        return null;
    }

    /**
     * Turns a value into a Java string literal. Backslashes are escaped first so the backslashes
     * added before quotes are not doubled; pa"ss becomes "pa\"ss". A null value throws
     * NullPointerException.
     */
    private static String literal(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
