/*
 * Base for generation tasks: each runs as a Callable against the shared TaskArgs and writes files
 * into one package directory below rootPackagePath.
 */
package com.lq.cli.comment;

import com.lq.comment.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * CreateTask
 *
 * @Description: 创建任务抽象类
 **/
public abstract class CreateTask<R> implements Callable<R> {
    protected TaskArgs taskArgs;
    /**
     * Relative directory joined straight onto rootPackagePath; it must be set before checkDir or
     * createFile.
     */
    private String packageName;

    public CreateTask(TaskArgs taskArgs) {
        this.taskArgs = taskArgs;
    }

    protected void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    protected String getPackageName() {
        return packageName;
    }

    protected boolean checkDir() {
        File dir = new File(taskArgs.rootPackagePath + packageName);
        if (!dir.exists()) {
            // mkdir creates only the last level, so parent directories must already exist.
            return dir.mkdir();
        }

        return true;
    }

    protected void createFile(String fileName, String content) throws IOException {
        File file = new File(taskArgs.rootPackagePath + packageName + File.separator + fileName);
        // Files that already exist are left untouched.
        if (!file.exists()) {
            FileUtil.createWriteFile(file, content);
        }
    }
}
