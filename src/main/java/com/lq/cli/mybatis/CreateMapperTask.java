/*
 * Template for a per-table MyBatis mapper interface. insert and selectAll are emitted for every
 * table. Select, update and delete by key are emitted only for tables with a single-column primary
 * key, taking the key as a parameter of its Java type. The method names match the statement ids in
 * the generated mapper XML.
 */
package com.lq.cli.mybatis;

import com.lq.cli.comment.TableTask;
import com.lq.cli.comment.TaskArgs;
import com.lq.comment.jdbc.TableInfo;
import com.lq.comment.jdbc.TableInfo.ColumnInfo;

import java.util.List;

/**
 * CreateMapperTask
 *
 * @Description: 为每张表生成 MyBatis Mapper 接口
 **/
public class CreateMapperTask extends TableTask {

    public CreateMapperTask(TaskArgs taskArgs, List<TableInfo> tableInfos) {
        super(taskArgs, tableInfos, "mapper", "Mapper");
    }

    @Override
    protected String template(TableInfo tableInfo, ColumnInfo key) {
        return head("{pkg}.mapper", "{E}Mapper", "{D}", "{pkg}.entity.{E}", typeImport(key), "org.apache.ibatis.annotations.Mapper", "java.util.List")
                + "@Mapper\npublic interface {E}Mapper {\n    int insert({E} record);\n\n    List<{E}> selectAll();\n"
                + (key == null ? "" : "\n    {E} selectByPrimaryKey({P});\n\n    int updateByPrimaryKey({E} record);\n\n    int deleteByPrimaryKey({P});\n")
                + "}\n";
    }
}
