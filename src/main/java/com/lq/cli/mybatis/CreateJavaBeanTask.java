/*
 * Reads all tables of the configured database and writes one entity class per table into the
 * entity package. Each class gets a private field, getter and setter per column in column order,
 * with column comments as field Javadoc. It returns the tables it read. When the database has no
 * tables it writes nothing and returns null.
 */
package com.lq.cli.mybatis;

import com.lq.cli.comment.CreateTask;
import com.lq.cli.comment.TaskArgs;
import com.lq.comment.jdbc.JdbcUtil;
import com.lq.comment.jdbc.TableInfo;
import com.lq.comment.jdbc.TableInfo.ColumnInfo;
import com.lq.comment.util.StringUtil;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.lq.cli.comment.TableTask.*;

/**
 * CreateJavaBeanTask
 *
 * @Description: 读取数据库的表, 为每张表生成实体类
 **/
public class CreateJavaBeanTask extends CreateTask<List<TableInfo>> {

    public CreateJavaBeanTask(TaskArgs taskArgs) {
        super(taskArgs);
    }

    @Override
    public List<TableInfo> call() throws Exception {
        List<TableInfo> tableInfos = new JdbcUtil(taskArgs.jdbcConfig).getTableInfos();
        // getTableInfos returns null rather than an empty list when the database has no tables.
        if (tableInfos == null) {
            return null;
        }
        setPackageName("entity");
        checkDir();
        for (TableInfo tableInfo : tableInfos) {
            String entity = entityName(tableInfo);
            // LinkedHashSet keeps first-seen order and drops repeats, so two Date columns give one
            // import. The null added for java.lang types becomes a single element, which head
            // skips.
            Set<String> imports = new LinkedHashSet<>();
            StringBuilder fields = new StringBuilder();
            StringBuilder methods = new StringBuilder();
            for (ColumnInfo column : tableInfo.getColumns()) {
                String type = column.getJavaType();
                String field = fieldName(column);
                String comment = column.getColumnComment();
                imports.add(typeImport(column));
                // Null or empty column comments get no field Javadoc.
                if (comment != null && !comment.isEmpty()) {
                    fields.append("    /**\n     * ").append(comment).append("\n     */\n");
                }
                fields.append("    private ").append(type).append(' ').append(field).append(";\n");
                String upper = StringUtil.firstToUpperCase(field);
                methods.append("\n    public ").append(type).append(" get").append(upper).append("() {\n        return ")
                        .append(field).append(";\n    }\n\n    public void set").append(upper).append('(').append(type)
                        .append(' ').append(field).append(") {\n        this.").append(field).append(" = ").append(field).append(";\n    }\n");
            }
            // All fields come before all accessors because the two builders are joined only here.
            createFile(entity + ".java", head(taskArgs.packageName + ".entity", entity, description(tableInfo), imports.toArray(new String[0]))
                    + "public class " + entity + " {\n" + fields + methods + "}\n");
        }
        return tableInfos;
    }
}
