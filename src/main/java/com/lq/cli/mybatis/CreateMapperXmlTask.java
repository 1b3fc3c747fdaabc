/*
 * Template for the MyBatis XML behind each generated mapper interface, saved under
 * src/main/resources/mapper as an .xml file rather than as Java source. It maps each column to the
 * entity field name and inserts all columns. Select, update and delete by key are added only when
 * the table has a single-column primary key.
 */
package com.lq.cli.mybatis;

import com.lq.cli.comment.TableTask;
import com.lq.cli.comment.TaskArgs;
import com.lq.comment.jdbc.TableInfo;
import com.lq.comment.jdbc.TableInfo.ColumnInfo;
import com.lq.comment.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.StringJoiner;

/**
 * CreateMapperXmlTask
 *
 * @Description: 为每张表生成 src/main/resources/mapper 下的 Mapper XML
 **/
public class CreateMapperXmlTask extends TableTask {

    public CreateMapperXmlTask(TaskArgs taskArgs, List<TableInfo> tableInfos) {
        super(taskArgs, tableInfos, "mapper", "Mapper");
    }

    @Override
    protected void write(String name, String content) throws IOException {
        // Replaces the Java-file write with a fixed resources path. An existing XML file is kept
        // unchanged.
        File file = new File(taskArgs.projectPath, "src/main/resources/mapper/" + name + ".xml");
        if (!file.exists()) {
            FileUtil.createWriteFile(file, content);
        }
    }

    @Override
    protected String template(TableInfo tableInfo, ColumnInfo key) {
        StringBuilder resultMap = new StringBuilder();
        StringJoiner columns = new StringJoiner(", ");
        StringJoiner values = new StringJoiner(", ");
        StringJoiner sets = new StringJoiner(", ");
        for (ColumnInfo column : tableInfo.getColumns()) {
            String name = "`" + column.getColumnName() + "`";
            String value = "#{" + fieldName(column) + "}";
            // column == key compares identity. The key must be the same ColumnInfo object as in
            // getColumns to be mapped as id and left out of the SET list.
            resultMap.append("        <").append(column == key ? "id" : "result").append(" column=\"").append(column.getColumnName())
                    .append("\" property=\"").append(fieldName(column)).append("\"/>\n");
            columns.add(name);
            values.add(value);
            if (column != key) {
                // Every non-key column is updated. The insert lists all columns, the key included.
                sets.add(name + " = " + value);
            }
        }
        // Column names are back-quoted for MySQL. After TableTask fills {k}, #{{k}} becomes
        // #{userId} for a key field named userId.
        String where = key == null ? "" : " WHERE `" + key.getColumnName() + "` = #{{k}}";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE mapper PUBLIC \"-//mybatis.org//DTD Mapper 3.0//EN\" \"http://mybatis.org/dtd/mybatis-3-mapper.dtd\">\n"
                + "<mapper namespace=\"{pkg}.mapper.{E}Mapper\">\n    <resultMap id=\"BaseResultMap\" type=\"{pkg}.entity.{E}\">\n" + resultMap
                + "    </resultMap>\n\n    <insert id=\"insert\">\n        INSERT INTO `{T}` (" + columns + ") VALUES (" + values + ")\n    </insert>\n"
                + "\n    <select id=\"selectAll\" resultMap=\"BaseResultMap\">\n        SELECT * FROM `{T}`\n    </select>\n"
                + (key == null ? "" : "\n    <select id=\"selectByPrimaryKey\" resultMap=\"BaseResultMap\">\n        SELECT * FROM `{T}`" + where + "\n    </select>\n"
                + "\n    <update id=\"updateByPrimaryKey\">\n        UPDATE `{T}` SET " + sets + where + "\n    </update>\n"
                + "\n    <delete id=\"deleteByPrimaryKey\">\n        DELETE FROM `{T}`" + where + "\n    </delete>\n")
                + "</mapper>\n";
    }
}
