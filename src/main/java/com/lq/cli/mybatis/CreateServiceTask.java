/*
 * Template for a per-table service that forwards each call to the generated mapper. With Redis on
 * and a single-column key, it injects the table's RedisTemplate by the bean name that the Redis
 * config task defines. It then reads by key through the cache and deletes the cached entry after
 * an update or delete.
 */
package com.lq.cli.mybatis;

import com.lq.cli.comment.TableTask;
import com.lq.cli.comment.TaskArgs;
import com.lq.comment.jdbc.TableInfo;
import com.lq.comment.jdbc.TableInfo.ColumnInfo;

import java.util.List;

/**
 * CreateServiceTask
 *
 * @Description: 为每张表生成调用 Mapper 的 Service, 使用 Redis 时按主键缓存
 **/
public class CreateServiceTask extends TableTask {

    public CreateServiceTask(TaskArgs taskArgs, List<TableInfo> tableInfos) {
        super(taskArgs, tableInfos, "service", "Service");
    }

    @Override
    protected String template(TableInfo tableInfo, ColumnInfo key) {
        // Caching needs a key, so tables without a single-column key get a plain service even when
        // Redis is on.
        boolean redis = taskArgs.cliConfig.isUseRedis() && key != null;
        // Cache keys are the table name, a colon and the key value, such as user_info:42. Here {k}
        // is the method parameter, as used in delete.
        String evict = redis ? "        redisTemplate.delete(\"{T}:\" + {k});\n" : "";
        // In update the key comes from the record, so {k} is swapped for record.get{K}() before
        // TableTask fills {K}. Only non-null rows are cached, so a missing row is looked up in the
        // database on every call.
        return head("{pkg}.service", "{E}Service", "{D}", "{pkg}.entity.{E}", "{pkg}.mapper.{E}Mapper", typeImport(key),
                "org.springframework.beans.factory.annotation.Autowired", redis ? "org.springframework.beans.factory.annotation.Qualifier" : null,
                redis ? "org.springframework.data.redis.core.RedisTemplate" : null, "org.springframework.stereotype.Service", "java.util.List")
                + "@Service\npublic class {E}Service {\n    @Autowired\n    private {E}Mapper mapper;\n"
                + (redis ? "\n    @Autowired\n    @Qualifier(\"{e}RedisTemplate\")\n    private RedisTemplate<String, {E}> redisTemplate;\n" : "")
                + "\n    public int insert({E} record) {\n        return mapper.insert(record);\n    }\n"
                + "\n    public List<{E}> selectAll() {\n        return mapper.selectAll();\n    }\n"
                + (key == null ? "" : "\n    public {E} selectByPrimaryKey({P}) {\n"
                + (redis ? "        String key = \"{T}:\" + {k};\n        {E} record = redisTemplate.opsForValue().get(key);\n"
                + "        if (record == null) {\n            record = mapper.selectByPrimaryKey({k});\n            if (record != null) {\n"
                + "                redisTemplate.opsForValue().set(key, record);\n            }\n        }\n        return record;\n"
                : "        return mapper.selectByPrimaryKey({k});\n") + "    }\n"
                + "\n    public int updateByPrimaryKey({E} record) {\n        int rows = mapper.updateByPrimaryKey(record);\n"
                + evict.replace("{k}", "record.get{K}()") + "        return rows;\n    }\n"
                + "\n    public int deleteByPrimaryKey({P}) {\n        int rows = mapper.deleteByPrimaryKey({k});\n" + evict + "        return rows;\n    }\n")
                + "}\n";
    }
}
