/*
 * Name, type, required flag and length limit of one parameter or one field of a body object.
 * LocalHtmlDocGenerator prints each of these as a table row.
 */
package com.lq.doc.entity;

/**
 * 参数或请求体对象字段的信息
 */
public class ParamEntity {
    private String name;
    private String type;
    private boolean required;
    /**
     * Free text printed as is; null prints an empty cell.
     */
    private String lengthLimit;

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

    public String getLengthLimit() {
        return lengthLimit;
    }

    public void setLengthLimit(String lengthLimit) {
        this.lengthLimit = lengthLimit;
    }
}
