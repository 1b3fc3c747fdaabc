/*
 * Requesting MyBatis code with Redis must fail, naming the Redis starter, when the project's pom
 * lacks it, and must write no files.
 */
package com.lq.cli;

import com.lq.TestProject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.lq.cli.CliFixture.DEMO;
import static org.junit.Assert.*;

public class CheckRedisTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void refusesRedisWithoutTheStarterAndWritesNothing() throws Exception {
        TestProject project = CliFixture.project(folder);
        // The pom names only the web starter, so the Redis starter check must fail.
        project.write("pom.xml", "<project><artifactId>spring-boot-starter-web</artifactId></project>\n");
        try {
            CliFixture.cli(project, null).generateMybatisByTableName(true, "sys_user");
            // Reached only if the call returns instead of throwing.
            fail("no pom check");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().contains("org.springframework.boot:spring-boot-starter-data-redis"));
        }
        // A missing entity folder shows the check ran before any file was written.
        assertFalse(project.file(DEMO + "entity").exists());
    }
}
