/*
 * Adds a parameter's source in the request and, for a body object, its fields. The generator
 * prints each field right below its parameter, named "param.field".
 */
package com.lq.doc.entity;

import java.util.List;

/**
 * 请求参数信息: 参数在request中的位置, 请求体对象的字段在paramEntities中
 */
public class RequestParamEntity extends ParamEntity {
    private ParamRequestMethod paramRequestMethod;
    private List<ParamEntity> paramEntities;

    public ParamRequestMethod getParamRequestMethod() {
        return paramRequestMethod;
    }

    public void setParamRequestMethod(ParamRequestMethod paramRequestMethod) {
        this.paramRequestMethod = paramRequestMethod;
    }

    public List<ParamEntity> getParamEntities() {
        return paramEntities;
    }

    public void setParamEntities(List<ParamEntity> paramEntities) {
        this.paramEntities = paramEntities;
    }
}
