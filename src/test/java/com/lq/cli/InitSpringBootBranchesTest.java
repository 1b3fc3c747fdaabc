/*
 * initSpringBoot with Druid and log4j2 off and Redis on. The pom keeps the web starter and gains
 * the Redis starter, with no Druid or logging entries. The yml holds a Redis block but no Druid,
 * and no controllers are written. An entity already present is left byte for byte, while a missing
 * one is created.
 */
package com.lq.cli;

import com.lq.TestProject;
import com.lq.cli.comment.CliConfig;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.lq.cli.CliFixture.DEMO;
import static org.junit.Assert.*;

public class InitSpringBootBranchesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void honoursTheConfigAndKeepsExistingFiles() throws Exception {
        TestProject project = CliFixture.project(folder);
        // Written before the run so the test can see that existing files are not overwritten.
        String mine = "package com.demo.entity;\n\npublic class SysUser {\n}\n";
        project.write(DEMO + "entity/SysUser.java", mine);
        // Druid off, log4j2 off, Redis on; setGenerateController is not called, and no controller
        // folder is expected.
        SpringBootCli cli = CliFixture.cli(project, new CliConfig.Builder().setDruid(false, "1.1.12", "u", "p").setUseLog4j2(false).setUseRedis(true).build());
        cli.initSpringBoot();
        CliFixture.await(cli);

        String pom = project.read("pom.xml");
        assertTrue(pom.contains("<artifactId>spring-boot-starter-web</artifactId>"));
        assertFalse(pom.contains("druid"));
        assertFalse(pom.contains("log4j2"));
        assertFalse(pom.contains("spring-boot-starter-logging"));
        assertTrue(pom.contains("<artifactId>spring-boot-starter-data-redis</artifactId>"));
        String yml = project.read("src/main/resources/application.yml");
        assertFalse(yml.contains("druid"));
        // Asserted with exact indentation and line breaks, so any change to the yml layout breaks
        // this check.
        assertTrue(yml.contains("  redis:\n    host: localhost\n    port: 6379\n"));
        assertFalse(project.file(DEMO + "config/DruidConfig.java").exists());
        assertFalse(project.file(DEMO + "controller").exists());
        assertEquals(mine, project.read(DEMO + "entity/SysUser.java"));
        assertTrue(project.file(DEMO + "entity/LogEntry.java").exists());
    }
}
