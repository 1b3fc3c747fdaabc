/*
 * Writes a Maven pom.xml for a Spring Boot web app with MyBatis, the MySQL connector and fastjson,
 * only when the project has none. Versions and the optional Log4j2, Druid and Redis parts come
 * from the CLI config. Spring Boot starters are written without a version element, so the Spring
 * Boot parent supplies it.
 */
package com.lq.cli.init;

import com.lq.cli.comment.CliConfig;
import com.lq.cli.comment.CreateTask;
import com.lq.cli.comment.TaskArgs;
import com.lq.comment.util.FileUtil;

import java.io.File;

/**
 * CreatePomXmlTask
 *
 * @Description: 生成 Spring Boot + MyBatis 项目的 pom.xml
 **/
public class CreatePomXmlTask extends CreateTask<Void> {
    private static final String BOOT = "org.springframework.boot";

    public CreatePomXmlTask(TaskArgs taskArgs) {
        super(taskArgs);
    }

    @Override
    public Void call() throws Exception {
        File file = new File(taskArgs.projectPath, "pom.xml");
        // An existing pom is never overwritten.
        if (file.exists()) {
            return null;
        }
        CliConfig config = taskArgs.cliConfig;
        // Used only with Log4j2. It excludes the default logging starter from the web starter so
        // it and the Log4j2 starter are not both on the class path.
        String exclusion = "            <exclusions>\n                <exclusion>\n                    <groupId>" + BOOT
                + "</groupId>\n                    <artifactId>spring-boot-starter-logging</artifactId>\n                </exclusion>\n            </exclusions>\n";
        // The groupId reuses the base package. The artifactId is the project folder name with each
        // character other than letters, digits, underscore, dot and hyphen turned into a hyphen,
        // so my app! becomes my-app-.
        FileUtil.createWriteFile(file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<project xmlns=\"http://maven.apache.org/POM/4.0.0\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n"
                + "         xsi:schemaLocation=\"http://maven.apache.org/POM/4.0.0 http://maven.apache.org/xsd/maven-4.0.0.xsd\">\n"
                + "    <modelVersion>4.0.0</modelVersion>\n\n    <parent>\n        <groupId>" + BOOT + "</groupId>\n"
                + "        <artifactId>spring-boot-starter-parent</artifactId>\n        <version>" + config.getSpringBootVersion() + "</version>\n"
                + "        <relativePath/>\n    </parent>\n\n    <groupId>" + taskArgs.packageName + "</groupId>\n    <artifactId>"
                + file.getParentFile().getName().replaceAll("[^\\w.-]", "-") + "</artifactId>\n    <version>1.0.0</version>\n\n"
                + "    <properties>\n        <java.version>1.8</java.version>\n    </properties>\n\n    <dependencies>\n"
                + dependency(BOOT, "spring-boot-starter-web", null, config.isUseLog4j2() ? exclusion : "")
                + (config.isUseLog4j2() ? dependency(BOOT, "spring-boot-starter-log4j2", null, "") : "")
                + dependency("org.mybatis.spring.boot", "mybatis-spring-boot-starter", config.getMybatisVersion(), "")
                + dependency("mysql", "mysql-connector-java", config.getMysqlConnectorVersion(), "")
                + (config.isUseDruid() ? dependency("com.alibaba", "druid", config.getDruidVersion(), "") : "")
                + dependency("com.alibaba", "fastjson", config.getFastJsonVersion(), "")
                + (config.isUseRedis() ? dependency(BOOT, "spring-boot-starter-data-redis", null, "") : "")
                + "    </dependencies>\n\n    <build>\n        <plugins>\n            <plugin>\n                <groupId>" + BOOT + "</groupId>\n"
                + "                <artifactId>spring-boot-maven-plugin</artifactId>\n            </plugin>\n        </plugins>\n    </build>\n</project>\n");
        return null;
    }

    /**
     * A null version leaves out the version element. exclusions is inserted verbatim and is empty
     * when there are none.
     */
    private static String dependency(String groupId, String artifactId, String version, String exclusions) {
        return "        <dependency>\n            <groupId>" + groupId + "</groupId>\n            <artifactId>" + artifactId + "</artifactId>\n"
                + (version == null ? "" : "            <version>" + version + "</version>\n") + exclusions + "        </dependency>\n";
    }
}
