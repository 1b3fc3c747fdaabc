/*
 * Writes a Spring Boot application.yml into the target project only when none exists. It holds the
 * datasource URL, user, password and MySQL driver from the JDBC config, plus the MyBatis mapper
 * XML location. It adds the Druid pool type and a local Redis host and port when those options are
 * on.
 */
package com.lq.cli.init;

import com.lq.cli.comment.CreateTask;
import com.lq.cli.comment.TaskArgs;
import com.lq.comment.jdbc.JdbcConfig;
import com.lq.comment.util.FileUtil;

import java.io.File;

/**
 * CreateApplicationXmlTask
 *
 * @Description: 生成 src/main/resources/application.yml
 **/
public class CreateApplicationXmlTask extends CreateTask<Void> {

    public CreateApplicationXmlTask(TaskArgs taskArgs) {
        super(taskArgs);
    }

    @Override
    public Void call() throws Exception {
        File file = new File(taskArgs.projectPath, "src/main/resources/application.yml");
        // An existing file is left untouched, so running again keeps any edits.
        if (!file.exists()) {
            JdbcConfig jdbc = taskArgs.jdbcConfig;
            FileUtil.createWriteFile(file, "spring:\n  datasource:\n    url: " + quote(jdbc.getUrl()) + "\n    username: " + quote(jdbc.getUserName())
                    + "\n    password: " + quote(jdbc.getPassword()) + "\n    driver-class-name: " + JdbcConfig.DRIVER_CLASS_NAME + "\n"
                    + (taskArgs.cliConfig.isUseDruid() ? "    type: com.alibaba.druid.pool.DruidDataSource\n" : "")
                    + (taskArgs.cliConfig.isUseRedis() ? "  redis:\n    host: localhost\n    port: 6379\n" : "")
                    + "mybatis:\n  mapper-locations: classpath:mapper/*.xml\n");
        }
        return null;
    }

    /**
     * Wraps the value in YAML single quotes and doubles each inner quote, so it's becomes 'it''s'.
     * Null becomes the empty string ''.
     */
    private static String quote(String value) {
        return value == null ? "''" : "'" + value.replace("'", "''") + "'";
    }
}
