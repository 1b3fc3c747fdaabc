/*
 * Generates code for a Spring Boot project: one shared instance works out the project and package
 * paths from a given class's compiled location and passes a single TaskArgs to generation tasks on
 * a small thread pool. Each table-driven run first waits for the bean task, whose table list feeds
 * the mapper, service, XML, Redis and controller tasks that then run concurrently. The pool is
 * shut down when a run ends, so an instance serves one run.
 */
package com.lq.cli;

import com.lq.cli.comment.CheckUtil;
import com.lq.cli.comment.CliConfig;
import com.lq.cli.comment.TaskArgs;
import com.lq.cli.init.CreateApplicationXmlTask;
import com.lq.cli.init.CreateConfigTask;
import com.lq.cli.init.CreatePomXmlTask;
import com.lq.cli.mybatis.CreateControllerTask;
import com.lq.cli.mybatis.CreateJavaBeanTask;
import com.lq.cli.mybatis.CreateMapperTask;
import com.lq.cli.mybatis.CreateMapperXmlTask;
import com.lq.cli.mybatis.CreateServiceTask;
import com.lq.cli.other.CreateRedisConfigTask;
import com.lq.comment.jdbc.JdbcConfig;
import com.lq.comment.jdbc.JdbcUtil;
import com.lq.comment.jdbc.TableInfo;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * SpringBootCli
 *
 * @Description: SpringBoot命令行工具
 **/
public class SpringBootCli {
    private static SpringBootCli instance = null;
    /**
     * One argument object read by every task, so all tasks see the paths and settings fixed in the
     * constructor.
     */
    private final TaskArgs taskArgs = new TaskArgs();
    private final ExecutorService executorService;

    private SpringBootCli(Class<?> clazz, JdbcConfig jdbcConfig, CliConfig cliConfig) {
        taskArgs.jdbcConfig = jdbcConfig;
        taskArgs.cliConfig = cliConfig == null ? new CliConfig.Builder().build() : cliConfig;

        //初始化 项目路径、源码根目录路径、包名
        // The URI decodes the URL, so a space or non-ASCII name in the path stays as it is.
        String path = new File(URI.create(clazz.getResource("").toString())).getPath();
        // Everything before the target directory is the project root:
        // /work/demo/target/classes/com/demo gives /work/demo, and a path without a target
        // directory makes indexOf return -1 and substring throw.
        taskArgs.projectPath = path.substring(0, path.indexOf(File.separator + "target" + File.separator));
        // Builds the class's source file path under src/main/java: for com.demo.App it ends in
        // src/main/java/com/demo/App.java.
        String filePath = taskArgs.projectPath + File.separator + "src" + File.separator + "main" + File.separator + "java" + File.separator + new File(clazz.getName()).getPath().replace(".", File.separator) + ".java";
        // Removing App.java leaves the package directory with its trailing separator, which
        // CreateTask joins directly to a package name.
        taskArgs.rootPackagePath = filePath.replace(clazz.getSimpleName() + ".java", "");
        taskArgs.packageName = clazz.getPackage().getName();

        //初始化线程池
        int threadNumber = Math.min(Runtime.getRuntime().availableProcessors() + 1, 4);
        // One more thread than cores, capped at four: two cores give three threads, eight cores
        // give four.
        executorService = Executors.newFixedThreadPool(threadNumber);
    }

    public static SpringBootCli getInstance(Class<?> clazz, String jdbcUserName, String jdbcPwd, String dbName) {
        return getInstance(clazz, new JdbcConfig.Builder(jdbcUserName, jdbcPwd, dbName).build(), new CliConfig.Builder().build());
    }

    public static SpringBootCli getInstance(Class<?> clazz, JdbcConfig jdbcConfig) {
        return getInstance(clazz, jdbcConfig, new CliConfig.Builder().build());
    }

    /**
     * Once created, the instance is returned as is and later arguments are ignored; the lock keeps
     * concurrent first callers from building two.
     */
    public static SpringBootCli getInstance(Class<?> clazz, JdbcConfig jdbcConfig, CliConfig cliConfig) {
        if (instance == null) {
            synchronized (SpringBootCli.class) {
                if (instance == null) {
                    instance = new SpringBootCli(clazz, jdbcConfig, cliConfig);
                }
            }
        }

        return instance;
    }

    /**
     * Full generation: scaffolding files first, then bean classes, then MyBatis layers for every
     * table not named in filterMybatisTableNames.
     */
    public void initSpringBoot(String... filterMybatisTableNames) throws Exception {
        try{
            JdbcUtil.checkMysqlConnectorJar();
            // Scaffolding tasks are not awaited; they run alongside the bean task.
            executorService.submit(new CreatePomXmlTask(taskArgs));
            executorService.submit(new CreateConfigTask(taskArgs));
            executorService.submit(new CreateApplicationXmlTask(taskArgs));

            //生成bean
            Future<List<TableInfo>> listFuture = executorService.submit(new CreateJavaBeanTask(taskArgs));
            // Blocks until beans are generated because the later tasks need this table list; a
            // failure there surfaces as ExecutionException and skips the rest.
            List<TableInfo> tableInfos = listFuture.get();
            // A null result means no table data, so no MyBatis, Redis or controller files are
            // submitted.
            if (tableInfos != null) {
                //过滤掉指定不需要生成mybatis文件的表
                if (filterMybatisTableNames != null && filterMybatisTableNames.length > 0) {
                    List<String> tableNames = Arrays.asList(filterMybatisTableNames);
                    // Exact, case-sensitive match: passing user excludes table user but not User
                    // or users.
                    tableInfos = tableInfos.stream().filter(tableInfo -> !tableNames.contains(tableInfo.getTableName())).collect(Collectors.toList());
                }
                if (taskArgs.cliConfig.isUseRedis()) {
                    executorService.submit(new CreateRedisConfigTask(taskArgs, tableInfos));
                }
                executorService.submit(new CreateMapperTask(taskArgs, tableInfos));
                executorService.submit(new CreateServiceTask(taskArgs, tableInfos));
                executorService.submit(new CreateMapperXmlTask(taskArgs, tableInfos));
                if (taskArgs.cliConfig.isGenerateController()) {
                    executorService.submit(new CreateControllerTask(taskArgs, tableInfos));
                }
            }
        }finally {
            // shutdown lets submitted tasks finish but refuses new ones.
            executorService.shutdown();
        }
    }

    /**
     * Writes useRedis into the shared CliConfig, so it also holds for anything that reads the
     * config afterwards.
     */
    public void generateMybatisByTableName(boolean useRedis, String tableName, String... tableNames) throws Exception {
        taskArgs.cliConfig.setUseRedis(useRedis);
        if (taskArgs.cliConfig.isUseRedis()) {
            new CheckUtil(taskArgs).checkRedis();
        }

        generateFilterByTableName(tableInfo -> {
            List<TableInfo> infos = Collections.singletonList(tableInfo);
            executorService.submit(new CreateMapperTask(taskArgs, infos));
            executorService.submit(new CreateServiceTask(taskArgs, infos));
            executorService.submit(new CreateMapperXmlTask(taskArgs, infos));
            if (taskArgs.cliConfig.isUseRedis()) {
                executorService.submit(new CreateRedisConfigTask(taskArgs, infos));
            }
        }, tableName, tableNames);
    }

    public void generateControllerByTableName(String tableName, String... tableNames) throws Exception {
        generateFilterByTableName(tableInfo -> executorService.submit(new CreateControllerTask(taskArgs, Collections.singletonList(tableInfo))), tableName, tableNames);
    }

    /**
     * tableName makes at least one name mandatory; names that match no table are skipped without
     * error and duplicates change nothing.
     */
    private void generateFilterByTableName(Consumer<TableInfo> consumer, String tableName, String... tableNames) throws ExecutionException, InterruptedException {
        try {
            JdbcUtil.checkMysqlConnectorJar();
            Future<List<TableInfo>> listFuture = executorService.submit(new CreateJavaBeanTask(taskArgs));
            List<TableInfo> tableInfos = listFuture.get();
            if (tableInfos != null) {
                // Copied into an ArrayList because the fixed-size list from Arrays.asList would
                // throw on add.
                List<String> tableNameList = new ArrayList<>(Arrays.asList(tableNames));
                tableNameList.add(tableName);
                // The consumer only submits tasks, so this returns before their files are written.
                tableInfos.stream().filter(tableInfo -> tableNameList.contains(tableInfo.getTableName())).forEach(consumer);
            }
        } finally {
            executorService.shutdown();
        }
    }
}
