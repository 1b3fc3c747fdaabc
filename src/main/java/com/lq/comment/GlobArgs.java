/*
 * Mutable holder for the JDBC settings, project paths and anchor package name.
 */
package com.lq.comment;

import com.lq.comment.jdbc.JdbcConfig;

public class GlobArgs {

    public JdbcConfig jdbcConfig;
    public String projectPath;
    public String packageName;

    public String rootPackagePath;
}
