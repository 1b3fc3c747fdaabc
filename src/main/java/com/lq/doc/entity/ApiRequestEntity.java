/*
 * Mutable holder for one request-handling method: its name, Spring RequestMethod, path, consumed
 * and produced media types, header conditions and parameters. LocalHtmlDocGenerator renders one of
 * these as a single table. There, null arrays and a null parameter list become empty cells or no
 * rows.
 */
package com.lq.doc.entity;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 接口请求信息: 一个处理方法的请求方式、路径和参数
 */
public class ApiRequestEntity {
    private String methodName;
    private RequestMethod requestMethod;
    /**
     * The path, printed in the "Path" column.
     */
    private String value;
    /**
     * The array setters keep the reference they are given; the generator joins the values with ",
     * ".
     */
    private String[] consumes;
    private String[] produces;
    private String[] headers;
    /**
     * When null, the table shows only its header rows and no parameter rows.
     */
    private List<RequestParamEntity> requestParamEntities;

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String[] getConsumes() {
        return consumes;
    }

    public void setConsumes(String[] consumes) {
        this.consumes = consumes;
    }

    public String[] getProduces() {
        return produces;
    }

    public void setProduces(String[] produces) {
        this.produces = produces;
    }

    public String[] getHeaders() {
        return headers;
    }

    public void setHeaders(String[] headers) {
        this.headers = headers;
    }

    public List<RequestParamEntity> getRequestParamEntities() {
        return requestParamEntities;
    }

    public void setRequestParamEntities(List<RequestParamEntity> requestParamEntities) {
        this.requestParamEntities = requestParamEntities;
    }
}
