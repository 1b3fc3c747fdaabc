/*
 * With the Redis starter in the pom, MyBatis generation for sys_user plus an unknown name writes
 * the mapper interface, mapper XML, Redis config and a caching service for sys_user only. It
 * writes nothing for log_entry and no controller, and the result must compile.
 */
package com.lq.cli;

import com.lq.TestProject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.lq.cli.CliFixture.DEMO;
import static org.junit.Assert.*;

public class GenerateMybatisTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesTheMybatisAndRedisFilesOfTheNamedTablesOnly() throws Exception {
        TestProject project = CliFixture.project(folder);
        // Names the Redis starter, which CheckRedisTest shows the Redis option requires.
        project.write("pom.xml", "<project><artifactId>spring-boot-starter-data-redis</artifactId></project>\n");
        SpringBootCli cli = CliFixture.cli(project, null);
        // No table matches "no_such_table", yet the run must still complete and write sys_user's
        // files.
        cli.generateMybatisByTableName(true, "sys_user", "no_such_table");
        CliFixture.await(cli);

        assertTrue(project.file(DEMO + "mapper/SysUserMapper.java").exists());
        assertTrue(project.file("src/main/resources/mapper/SysUserMapper.xml").exists());
        assertTrue(project.file(DEMO + "config/SysUserRedisConfig.java").exists());
        assertTrue(project.read(DEMO + "service/SysUserService.java").contains("redisTemplate.opsForValue().get(key)"));
        assertFalse(project.file(DEMO + "mapper/LogEntryMapper.java").exists());
        assertFalse(project.file(DEMO + "service/LogEntryService.java").exists());
        assertFalse(project.file(DEMO + "config/LogEntryRedisConfig.java").exists());
        assertFalse(project.file(DEMO + "controller").exists());
        // compile fails the test on any error, so every generated file must compile against the
        // test class path.
        project.compile();
    }
}
