package com.lq.cli;

import com.lq.TestProject;
import com.lq.cli.comment.CliConfig;
import com.lq.comment.jdbc.JdbcConfig;
import org.junit.rules.TemporaryFolder;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * A user's project with the anchor com.demo.DemoApplication, in a folder whose name holds a space
 * (encoded in class path URLs), and lq_test holding sys_user (a key and several column types),
 * log_entry (no key) and skipped_table.
 */
final class CliFixture {
    static final String DEMO = "src/main/java/com/demo/";

    static TestProject project(TemporaryFolder folder) throws Exception {
        TestProject project = new TestProject(folder.newFolder("my demo"));
        project.write(DEMO + "DemoApplication.java", "package com.demo;\n\npublic class DemoApplication {\n}\n").compile();
        TestProject.resetDatabase("CREATE TABLE sys_user (id INT PRIMARY KEY COMMENT 'key', user_name VARCHAR(32) COMMENT 'name',"
                        + " login_count BIGINT, balance DECIMAL(10, 2), created_at DATETIME, enabled BIT(1)) COMMENT 'users'",
                "CREATE TABLE log_entry (message VARCHAR(200), level TINYINT)", "CREATE TABLE skipped_table (id INT PRIMARY KEY)");
        return project;
    }

    static SpringBootCli cli(TestProject project, CliConfig config) throws Exception {
        return SpringBootCli.getInstance(project.load("com.demo.DemoApplication"), new JdbcConfig.Builder("root", "", TestProject.DB).build(), config);
    }

    /**
     * The run shuts the pool down without waiting for its tasks.
     */
    static void await(SpringBootCli cli) throws Exception {
        Field field = SpringBootCli.class.getDeclaredField("executorService");
        field.setAccessible(true);
        assertTrue(((ExecutorService) field.get(cli)).awaitTermination(1, TimeUnit.MINUTES));
    }
}
