package com.lq.doc;

import com.lq.comment.GlobArgs;
import com.lq.comment.jdbc.JdbcConfig;
import com.lq.comment.jdbc.JdbcUtil;
import com.lq.comment.util.JsonOperate;
import com.lq.comment.util.StringUtil;
import com.lq.doc.entity.ApiRequestEntity;
import com.lq.doc.present.LoadController;
import com.lq.doc.present.LocalHtmlDocGenerator;

import java.io.File;
import java.net.URI;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public class SpringBootDoc {

    /**
     * 全局参数
     */
    private final GlobArgs globArgs = new GlobArgs();

    private final JdbcUtil jdbcUtil;

    /**
     * 项目名, 作为表名
     */
    private String projectName;

    /**
     * 获取实例
     */
    public static SpringBootDoc getInstance(Class<?> clazz, String jdbcUserName, String jdbcPwd, String dbName) throws SQLException {
        return getInstance(clazz, new JdbcConfig.Builder(jdbcUserName, jdbcPwd, dbName).build());
    }

    public static SpringBootDoc getInstance(Class<?> aClass, JdbcConfig jdbcConfig) throws SQLException {
        return new SpringBootDoc(aClass, jdbcConfig);
    }

    /**
     * Paths are derived from where the compiled class sits. Everything before the target directory
     * is taken as the project root, and the source is expected under src/main/java. The URL is
     * decoded through its URI, so a space or non-ASCII name in the path stays as it is.
     */
    private SpringBootDoc(Class<?> aClass, JdbcConfig jdbcConfig) throws SQLException {
        String path = new File(URI.create(aClass.getResource("").toString())).getPath();
        // 项目根目录
        globArgs.projectPath = path.substring(0, path.indexOf(File.separator + "target" + File.separator));
        String filePath = globArgs.projectPath + File.separator + "src" + File.separator + "main" + File.separator + "java"
                + File.separator + new File(aClass.getName()).getPath().replace(".", File.separator) + ".java";
        // Dropping the file name leaves the anchor package directory with its trailing separator.
        globArgs.rootPackagePath = filePath.replace(aClass.getSimpleName() + ".java", "");
        globArgs.packageName = aClass.getPackage().getName();
        jdbcUtil = new JdbcUtil(jdbcConfig);
        createProjectApiDocTable();
    }

    /**
     * 创建项目对应的api文档表
     */
    private void createProjectApiDocTable() throws SQLException {
        // The last segment of the project path becomes the table name, with hyphens turned into
        // underscores, e.g. api-doc gives api_doc before humpToUnderline.
        projectName = globArgs.projectPath.substring(globArgs.projectPath.lastIndexOf(File.separator) + 1);
        if (projectName.contains("-")) {
            projectName = projectName.replaceAll("-", "_");
        }
        projectName = StringUtil.humpToUnderline(projectName);
        // Because of "if not exists", building a new instance keeps rows already stored.
        String createTable =
                "CREATE TABLE if not EXISTS `" + projectName + "` (\n" +
                "  `api_tag` varchar(128) COLLATE utf8_unicode_ci NOT NULL,\n" +
                "  `api_desc` varchar(255) COLLATE utf8_unicode_ci DEFAULT NULL,\n" +
                "  `request_info` longtext COLLATE utf8_unicode_ci,\n" +
                "  PRIMARY KEY (`api_tag`)\n" +
                ") ENGINE=InnoDB DEFAULT CHARSET=utf8 COLLATE=utf8_unicode_ci;\n\n";
        jdbcUtil.ddl(createTable);
    }

    /**
     * 加载多个控制器文档到数据库
     * @param controller 控制器类
     * @param controllers 其余控制器类
     * @throws Exception
     */
    public void loadController(Class<?> controller, Class<?> ... controllers) throws Exception {
        // Errors are printed and swallowed for each controller, so the remaining ones still load.
        forEachController(t -> {
            try {
                loadController(t, null,false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, controller , controllers);
    }

    /**
     * 加载控制器文档到数据库 (全部接口)
     * @throws Exception
     */
    public void loadController(Class<?> controller) throws Exception {
        loadController(controller, null, false);
    }

    /**
     * 加载控制器文档到数据库 (指定接口)
     * @param loadMethodNames  指定需要加载的接口
     * @throws Exception
     */
    public void loadController(Class<?> controller, List<String> loadMethodNames) throws Exception {
        loadController(controller, loadMethodNames, false);
    }

    /**
     * 加载控制器文档到数据库
     * @param controller       控制器类
     * @param loadMethodNames  指定需要加载的接口
     * @param forceUpdate      是否强制更新
     * @throws Exception
     */
    public void loadController(Class<?> controller, List<String> loadMethodNames, boolean forceUpdate) throws Exception {
        // The controller must sit in the anchor package or a subpackage of it. For anchor com.x and
        // controller com.x.web, split gives ["", "web"], path becomes "/web/" and is trimmed to
        // "web/". The same package gives "/", trimmed to "".
        String controllerPackageName = controller.getPackage().getName();
        String[] split = controllerPackageName.replace(globArgs.packageName, "").split("\\.");
        String path = "";
        for (String s : split) {
            path += s + File.separator;
        }
        String controllerSimpleName = controller.getSimpleName();

        // 控制器绝对路径
        path = globArgs.rootPackagePath + path.substring(1) + controllerSimpleName + ".java";

        // controller里的请求实体信息
        List<ApiRequestEntity> apiRequestEntities =
                LoadController.getInstance(globArgs).parseController(new File(path));
        if (apiRequestEntities != null) {
            // 本地数据库更新
            String sqlPrefix = forceUpdate ? "replace" : "insert ignore";
            String insertStartSql = sqlPrefix + " into `" + projectName + "`(api_tag,api_desc,request_info) values(";
            for (ApiRequestEntity apiRequestEntity : apiRequestEntities) {
                // A null or empty list loads every method.
                if (loadMethodNames != null && loadMethodNames.size() > 0) {
                    if (loadMethodNames.contains(apiRequestEntity.getMethodName())) {
                        // The key is ControllerName_method, e.g. UserController_list, so methods
                        // with the same name share one row.
                        String apiTag = controllerSimpleName + "_" + apiRequestEntity.getMethodName();

                        // 请求实体转json
                        String json = JsonOperate.objectToJson(apiRequestEntity);
                        // api_desc is always stored empty.
                        String insertSql = insertStartSql + "'" + sqlEscape(apiTag) + "','','" + sqlEscape(json) + "')";
                        jdbcUtil.update(insertSql);
                    }
                } else {
                    String apiTag = controllerSimpleName + "_" + apiRequestEntity.getMethodName();

                    // 请求实体转json
                    String json = JsonOperate.objectToJson(apiRequestEntity);
                    String insertSql = insertStartSql + "'" + sqlEscape(apiTag) + "','','" + sqlEscape(json) + "')";
                    jdbcUtil.update(insertSql);
                }
            }
        }
    }

    /**
     * 转义 SQL 字符串字面量中的反斜杠和单引号
     */
    private static String sqlEscape(String value) {
        // Doubles backslashes and single quotes, e.g. a'b\c becomes a''b\\c. A null value throws.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * 本地生成控制器文档html
     */
    public void generateLocalHtmlDco(Class<?> controller, Class<?> ... controllers) {
        forEachController(t -> {
            try {
                generateLocalHtmlDco(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, controller , controllers);
    }

    public void generateLocalHtmlDco(Class<?> controller) throws Exception {

        List<ApiRequestEntity> apiRequestEntities = LoadController.getInstance(globArgs).realParseController(controller);

        StringBuilder sb = new StringBuilder();
        for (ApiRequestEntity apiRequestEntity : apiRequestEntities) {

            String tableHtml = LocalHtmlDocGenerator.getInstance(globArgs).apiRequestEntityToTableHtml(apiRequestEntity);
            sb.append(tableHtml);
        }

        // The output is named after the controller's simple name.
        LocalHtmlDocGenerator.getInstance(globArgs).createTableHtml(sb.toString(), controller.getSimpleName());
    }

    private void forEachController(Consumer<Class<?>> consumer, Class<?> controller, Class<?> ... controllers) {
        // The first controller is added last, so it is processed after the varargs ones.
        List<Class<?>> controllerList = new ArrayList<>(Arrays.asList(controllers));
        controllerList.add(controller);
        for (Class<?> ctrl : controllerList) {
            consumer.accept(ctrl);
        }
    }
}
