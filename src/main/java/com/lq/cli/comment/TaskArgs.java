/*
 * Shared task inputs: the GlobArgs fields plus the CLI settings.
 */
package com.lq.cli.comment;

import com.lq.comment.GlobArgs;

public final class TaskArgs extends GlobArgs {
    public CliConfig cliConfig;
}
