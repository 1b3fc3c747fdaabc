package com.lq.doc.entity;

/**
 * 参数在request中所属的范围 例：{@link org.springframework.web.bind.annotation.RequestBody}和{@link org.springframework.web.bind.annotation.RequestParam}等
 *
 */
public enum ParamRequestMethod {
    /**
     * 参数在request对象中的body中
     */
    BODY,
    /**
     * 参数在request对象中的param中
     */
    PARAM,
    /**
     * 参数在request对象中的header中
     */
    HEADER,
    /**
     * 参数在request对象中的part中
     */
    PART,
    /**
     * 参数在request对象中的attribute中
     */
    ATTRIBUTE,
    /**
     * 一般为文件
     */
    FILE, NONE
}
