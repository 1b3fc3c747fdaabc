/*
 * Base for tasks that write one generated file per table. A subclass supplies a template full of
 * placeholders; call fills them for each table and writes the result under the entity name plus a
 * suffix. The static helpers build the shared file head and derive entity, field, import and
 * description text, and the other generators reuse them. The package name is set in the
 * constructor, before call runs checkDir.
 */
package com.lq.cli.comment;

import com.lq.comment.jdbc.TableInfo;
import com.lq.comment.jdbc.TableInfo.ColumnInfo;
import com.lq.comment.util.StringUtil;

import java.io.IOException;
import java.util.List;

/**
 * TableTask
 *
 * @Description: 按表生成文件的任务基类, 模板中的 {E} {e} {T} {D} {pkg} {k} {K} {P} 按表替换
 **/
public abstract class TableTask extends CreateTask<Void> {
    private final List<TableInfo> tableInfos;
    /**
     * Appended to the entity name to form the file name; for example, suffix Controller gives
     * UserInfoController for entity UserInfo.
     */
    private final String suffix;

    protected TableTask(TaskArgs taskArgs, List<TableInfo> tableInfos, String packageName, String suffix) {
        super(taskArgs);
        this.tableInfos = tableInfos;
        this.suffix = suffix;
        setPackageName(packageName);
    }

    @Override
    public Void call() throws Exception {
        checkDir();
        for (TableInfo tableInfo : tableInfos) {
            String entity = entityName(tableInfo);
            ColumnInfo key = tableInfo.getPrimaryKey();
            // Each table gets its own copy of the template. {E} is the entity name, {e} the same
            // with a lower-case first letter, {T} the raw table name and {pkg} the base package.
            String content = template(tableInfo, key).replace("{E}", entity).replace("{e}", StringUtil.firstToLowerCase(entity))
                    .replace("{T}", tableInfo.getTableName()).replace("{pkg}", taskArgs.packageName);
            // Templates put {k}, {K} and {P} only in sections they emit when key is non-null. For
            // a key field userId of type Long these become userId, UserId and Long userId.
            if (key != null) {
                String field = fieldName(key);
                content = content.replace("{k}", field).replace("{K}", StringUtil.firstToUpperCase(field))
                        .replace("{P}", key.getJavaType() + " " + field);
            }
            // {D} is filled last, so brace text inside a table comment is written as is and not
            // taken for a placeholder.
            write(entity + suffix, content.replace("{D}", description(tableInfo)));
        }
        return null;
    }

    /**
     * Overridable hook. The default writes name.java through createFile; the mapper XML task
     * overrides it to write elsewhere.
     */
    protected void write(String name, String content) throws IOException {
        createFile(name + ".java", content);
    }

    /**
     * The file content; key is the one-column primary key or null.
     */
    protected abstract String template(TableInfo tableInfo, ColumnInfo key);

    /**
     * The package line, the imports (null ones left out) and the class Javadoc.
     */
    public static String head(String packageName, String name, String description, String... imports) {
        StringBuilder sb = new StringBuilder("package ").append(packageName).append(";\n\n");
        // length marks where imports start. The blank line after them is added only if at least
        // one non-null import was written.
        int length = sb.length();
        for (String anImport : imports) {
            if (anImport != null) {
                sb.append("import ").append(anImport).append(";\n");
            }
        }
        if (sb.length() > length) {
            sb.append('\n');
        }
        return sb.append("/**\n * ").append(name).append("\n *\n * @Description: ").append(description).append("\n **/\n").toString();
    }

    public static String entityName(TableInfo tableInfo) {
        return StringUtil.firstToUpperCase(StringUtil.underlineToHump(tableInfo.getTableName()));
    }

    public static String fieldName(ColumnInfo column) {
        return StringUtil.underlineToHump(column.getColumnName());
    }

    /**
     * The import a column type needs, or null for java.lang types.
     */
    public static String typeImport(ColumnInfo column) {
        // A null column, meaning no key, gives an empty type and so no import. Only BigDecimal and
        // Date are matched, by simple type name.
        String type = column == null ? "" : column.getJavaType();
        return type.equals("BigDecimal") ? "java.math.BigDecimal" : type.equals("Date") ? "java.util.Date" : null;
    }

    public static String description(TableInfo tableInfo) {
        String comment = tableInfo.getTableComment();
        // A null or empty table comment falls back to the table name.
        return comment == null || comment.isEmpty() ? tableInfo.getTableName() : comment;
    }
}
