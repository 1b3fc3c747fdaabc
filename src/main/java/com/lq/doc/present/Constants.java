/*
 * Fully qualified type names, and one package prefix, that the controller parser compares against
 * parameter type names to skip or classify parameters.
 */
package com.lq.doc.present;

class Constants {
    /**
     * 绑定对象
     */
    static final String BINDING_RESULT = "org.springframework.validation.BindingResult";
    /**
     * 文件对象
     */
    static final String MULTIPART_FILE = "org.springframework.web.multipart.MultipartFile";
    /**
     * 过滤Servlet相关请求
     */
    static final String HTTP_SERVLET = "javax.servlet";
}
