/*
 * Template for a per-table REST controller in the controller package that forwards to the
 * generated service. List and add are always emitted; get, update and delete by key appear only
 * when the table has a single-column primary key. Mappings sit under a path named after the entity
 * with its first letter lower-cased, and the key is passed as a request parameter of its Java
 * type.
 */
package com.lq.cli.mybatis;

import com.lq.cli.comment.TableTask;
import com.lq.cli.comment.TaskArgs;
import com.lq.comment.jdbc.TableInfo;
import com.lq.comment.jdbc.TableInfo.ColumnInfo;

import java.util.List;

/**
 * CreateControllerTask
 *
 * @Description: 为每张表生成 RestController, 每个映射都写明路径
 **/
public class CreateControllerTask extends TableTask {

    public CreateControllerTask(TaskArgs taskArgs, List<TableInfo> tableInfos) {
        super(taskArgs, tableInfos, "controller", "Controller");
    }

    @Override
    protected String template(TableInfo tableInfo, ColumnInfo key) {
        // typeImport(key) adds BigDecimal or Date only when the key parameter needs it. Without a
        // key it is null and head drops it.
        return head("{pkg}.controller", "{E}Controller", "{D}", "{pkg}.entity.{E}", "{pkg}.service.{E}Service", typeImport(key),
                "org.springframework.beans.factory.annotation.Autowired", "org.springframework.web.bind.annotation.*", "java.util.List")
                + "@RestController\n@RequestMapping(\"/{e}\")\npublic class {E}Controller {\n    @Autowired\n    private {E}Service service;\n"
                + "\n    @GetMapping(\"list\")\n    public List<{E}> list() {\n        return service.selectAll();\n    }\n"
                + (key == null ? "" : "\n    @GetMapping(\"get\")\n    public {E} get(@RequestParam(\"{k}\") {P}) {\n        return service.selectByPrimaryKey({k});\n    }\n")
                + "\n    @PostMapping(\"add\")\n    public int add(@RequestBody {E} record) {\n        return service.insert(record);\n    }\n"
                + (key == null ? "" : "\n    @PutMapping(\"update\")\n    public int update(@RequestBody {E} record) {\n        return service.updateByPrimaryKey(record);\n    }\n"
                + "\n    @DeleteMapping(\"delete\")\n    public int delete(@RequestParam(\"{k}\") {P}) {\n        return service.deleteByPrimaryKey({k});\n    }\n")
                + "}\n";
    }
}
