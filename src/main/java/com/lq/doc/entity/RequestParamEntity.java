package com.lq.doc.entity;

import java.util.List;

/**
 * 请求参数信息, 请求体对象的字段在paramEntities中
 */
public class RequestParamEntity {
    private String name;
    private String type;
    private boolean required;
    private ParamRequestMethod paramRequestMethod;
    private String lengthLimit;
    private List<ParamEntity> paramEntities;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public ParamRequestMethod getParamRequestMethod() {
        return paramRequestMethod;
    }

    public void setParamRequestMethod(ParamRequestMethod paramRequestMethod) {
        this.paramRequestMethod = paramRequestMethod;
    }

    public String getLengthLimit() {
        return lengthLimit;
    }

    public void setLengthLimit(String lengthLimit) {
        this.lengthLimit = lengthLimit;
    }

    public List<ParamEntity> getParamEntities() {
        return paramEntities;
    }

    public void setParamEntities(List<ParamEntity> paramEntities) {
        this.paramEntities = paramEntities;
    }
}
