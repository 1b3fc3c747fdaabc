/*
 * Generating the controller for sys_user writes only that controller, with a delete mapping, and
 * no controller for log_entry and no service layer.
 */
package com.lq.cli;

import com.lq.TestProject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.lq.cli.CliFixture.DEMO;
import static org.junit.Assert.*;

public class GenerateControllerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesTheControllerOfTheNamedTableOnly() throws Exception {
        TestProject project = CliFixture.project(folder);
        SpringBootCli cli = CliFixture.cli(project, null);
        cli.generateControllerByTableName("sys_user");
        // Files are written on the CLI's pool, so they are read only after the pool terminates.
        CliFixture.await(cli);

        assertTrue(project.read(DEMO + "controller/SysUserController.java").contains("@DeleteMapping(\"delete\")"));
        assertFalse(project.file(DEMO + "controller/LogEntryController.java").exists());
        assertFalse(project.file(DEMO + "service").exists());
    }
}
