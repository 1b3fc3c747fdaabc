/*
 * Runs initSpringBoot with controllers on and skipped_table named, then checks the pom, yml, Druid
 * config and per-table files. It compiles the result and loads the generated mapper XML into
 * MyBatis against lq_test. Insert, update, select, delete and select-all then round-trip a
 * sys_user row through the compiled entity class.
 */
package com.lq.cli;

import com.lq.TestProject;
import com.lq.cli.comment.CliConfig;
import com.lq.comment.jdbc.JdbcConfig;
import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.io.Resources;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import static com.lq.cli.CliFixture.DEMO;
import static org.junit.Assert.*;

public class InitSpringBootTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesAProjectThatCompilesAndWhoseSqlRuns() throws Exception {
        TestProject project = CliFixture.project(folder);
        // Only controllers are switched on; the log4j2, logging and Druid entries asserted below
        // come from the remaining options.
        SpringBootCli cli = CliFixture.cli(project, new CliConfig.Builder().setGenerateController(true).build());
        // skipped_table, named here, must get an entity but no mapper, XML, service or controller.
        cli.initSpringBoot("skipped_table");
        CliFixture.await(cli);

        String pom = project.read("pom.xml");
        assertTrue(pom.contains("<artifactId>spring-boot-starter-log4j2</artifactId>"));
        assertTrue(pom.contains("<artifactId>spring-boot-starter-logging</artifactId>"));
        assertTrue(project.read("src/main/resources/application.yml").contains("type: com.alibaba.druid.pool.DruidDataSource"));
        assertTrue(project.file(DEMO + "config/DruidConfig.java").exists());
        for (String entity : new String[]{"SysUser", "LogEntry", "SkippedTable"}) {
            // True for SysUser and LogEntry, false for SkippedTable.
            boolean generated = !entity.equals("SkippedTable");
            assertTrue(project.file(DEMO + "entity/" + entity + ".java").exists());
            assertEquals(generated, project.file(DEMO + "mapper/" + entity + "Mapper.java").exists());
            assertEquals(generated, project.file("src/main/resources/mapper/" + entity + "Mapper.xml").exists());
            assertEquals(generated, project.file(DEMO + "service/" + entity + "Service.java").exists());
            assertEquals(generated, project.file(DEMO + "controller/" + entity + "Controller.java").exists());
        }
        // DECIMAL(10, 2) must map to BigDecimal, as in getJavaType.
        assertTrue(project.read(DEMO + "entity/SysUser.java").contains("private BigDecimal balance;"));
        // log_entry has no primary key, so its mapper must declare no by-key statements.
        assertFalse(project.read(DEMO + "mapper/LogEntryMapper.java").contains("PrimaryKey"));
        project.compile();

        // The mapper XML run by MyBatis against lq_test, with the compiled entity.
        ClassLoader loader = project.load("com.demo.DemoApplication").getClassLoader();
        // MyBatis resolves class names through its default loader, so the types named in the XML
        // must resolve to the compiled project classes.
        Resources.setDefaultClassLoader(loader);
        // Same URL, user and empty password as TestProject, without a pool.
        Configuration configuration = new Configuration(new Environment("test", new JdbcTransactionFactory(),
                new UnpooledDataSource(JdbcConfig.DRIVER_CLASS_NAME, TestProject.URL, "root", "")));
        for (String mapper : new String[]{"SysUserMapper", "LogEntryMapper"}) {
            try (InputStream in = new FileInputStream(project.file("src/main/resources/mapper/" + mapper + ".xml"))) {
                // Each XML is parsed into the shared configuration, and its statements register
                // under the namespace it declares.
                new XMLMapperBuilder(in, configuration, mapper, configuration.getSqlFragments()).parse();
            }
        }
        // Statement ids are namespace plus id, so this expects the XML namespace
        // com.demo.mapper.SysUserMapper.
        String ns = "com.demo.mapper.SysUserMapper.";
        Map<String, Object> row = new HashMap<>();
        // Only id and balance are set; the other columns are inserted from absent keys.
        row.put("id", 7);
        row.put("balance", new BigDecimal("2.50"));
        // openSession(true) auto-commits, so each statement is committed as it runs.
        try (SqlSession session = new SqlSessionFactoryBuilder().build(configuration).openSession(true)) {
            assertEquals(1, session.insert(ns + "insert", row));
            row.put("userName", "ann");
            // The key is "userName", the camel case of user_name, which the later getUserName
            // check reads back.
            assertEquals(1, session.update(ns + "updateByPrimaryKey", row));
            // The key is passed as a bare value, 7, not as a map.
            Object user = session.selectOne(ns + "selectByPrimaryKey", 7);
            assertEquals("ann", loader.loadClass("com.demo.entity.SysUser").getMethod("getUserName").invoke(user));
            // BigDecimal.equals compares scale, so the value read back must keep scale 2, as in
            // "2.50".
            assertEquals(new BigDecimal("2.50"), user.getClass().getMethod("getBalance").invoke(user));
            assertEquals(1, session.delete(ns + "deleteByPrimaryKey", 7));
            // The fixture creates sys_user empty, so once row 7 is deleted selectAll finds zero
            // rows.
            assertEquals(0, session.selectList(ns + "selectAll").size());
        }
    }
}
