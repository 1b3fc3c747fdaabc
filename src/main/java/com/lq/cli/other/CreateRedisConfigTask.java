/*
 * Template for a per-table configuration class in the config package. It defines a RedisTemplate
 * bean named {e}RedisTemplate, with string keys and the entity stored as JSON through Jackson. The
 * generated service injects that bean by the same name, so the two templates must keep the name in
 * step.
 */
package com.lq.cli.other;

import com.lq.cli.comment.TableTask;
import com.lq.cli.comment.TaskArgs;
import com.lq.comment.jdbc.TableInfo;
import com.lq.comment.jdbc.TableInfo.ColumnInfo;

import java.util.List;

/**
 * CreateRedisConfigTask
 *
 * @Description: 为每张表生成 RedisTemplate 配置, 字符串作键, JSON 作值
 **/
public class CreateRedisConfigTask extends TableTask {

    public CreateRedisConfigTask(TaskArgs taskArgs, List<TableInfo> tableInfos) {
        super(taskArgs, tableInfos, "config", "RedisConfig");
    }

    @Override
    protected String template(TableInfo tableInfo, ColumnInfo key) {
        // Unlike the other templates it adds no key-type import, as the bean does not use the key.
        return head("{pkg}.config", "{E}RedisConfig", "{D}", "{pkg}.entity.{E}", "org.springframework.context.annotation.Bean",
                "org.springframework.context.annotation.Configuration", "org.springframework.data.redis.connection.RedisConnectionFactory",
                "org.springframework.data.redis.core.RedisTemplate", "org.springframework.data.redis.serializer.Jackson2JsonRedisSerializer",
                "org.springframework.data.redis.serializer.StringRedisSerializer")
                + "@Configuration\npublic class {E}RedisConfig {\n    @Bean\n"
                + "    public RedisTemplate<String, {E}> {e}RedisTemplate(RedisConnectionFactory factory) {\n"
                + "        RedisTemplate<String, {E}> template = new RedisTemplate<>();\n        template.setConnectionFactory(factory);\n"
                + "        template.setKeySerializer(new StringRedisSerializer());\n"
                + "        template.setValueSerializer(new Jackson2JsonRedisSerializer<>({E}.class));\n        return template;\n    }\n}\n";
    }
}
