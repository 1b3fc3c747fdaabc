/*
 * Checks, before generation, that the target project's pom.xml mentions the Spring Boot Redis
 * starter. If not, it fails with a message naming the dependency to add.
 */
package com.lq.cli.comment;

import com.lq.comment.util.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * CheckUtil
 *
 * @Description: 生成前检查用户项目的依赖
 **/
public class CheckUtil {
    private static final String REDIS = "spring-boot-starter-data-redis";
    private final TaskArgs taskArgs;

    public CheckUtil(TaskArgs taskArgs) {
        this.taskArgs = taskArgs;
    }

    public void checkRedis() throws IOException {
        File pom = new File(taskArgs.projectPath, "pom.xml");
        StringBuilder content = FileUtil.readFileContent(pom);
        // Null content is treated like a pom without the starter. The test is a plain substring
        // search, so the artifact name anywhere in the file passes.
        if (content == null || content.indexOf(REDIS) < 0) {
            throw new IllegalStateException("Redis needs org.springframework.boot:" + REDIS + ": add it to the dependencies of " + pom);
        }
    }
}
