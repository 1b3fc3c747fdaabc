/*
 * Builds API descriptions from a controller's Java source file. parseController reads the file,
 * folds in a parent class's imports and body when the header extends one, compiles and loads the
 * result through JavaFileLoader, and passes it to realParseController only if it carries
 * @Controller or @RestController. realParseController reflects over each declared method, joining
 * class and method mapping paths and classifying each parameter by its Spring binding annotation;
 * @RequestBody types under the configured package are compiled in turn by loadJavaBean to list
 * their fields. One shared instance holds the GlobArgs that supply project paths and the package
 * name.
 */
package com.lq.doc.present;

import com.lq.comment.GlobArgs;
import com.lq.comment.util.FileUtil;
import com.lq.comment.util.StringUtil;
import com.lq.doc.entity.ApiRequestEntity;
import com.lq.doc.entity.ParamEntity;
import com.lq.doc.entity.ParamRequestMethod;
import com.lq.doc.entity.RequestParamEntity;
import com.lq.doc.load.JavaFileLoader;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;

import org.hibernate.validator.constraints.Length;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;

public class LoadController {

    /**
     * Supplies projectPath for parent-class lookup, packageName to decide which body types are
     * project beans, and rootPackagePath to locate their source files.
     */
    private GlobArgs globArgs;

    private static LoadController instance = null;

    /**
     * Lazily creates the one shared instance; the globArgs passed on the first call are kept and
     * those of every later call are ignored.
     */
    public static LoadController getInstance(GlobArgs globArgs) {
        if (instance == null) {
            synchronized (LoadController.class) {
                // Checked again under the lock so two threads that both saw null create only one
                // instance.
                if (instance == null) {
                    instance = new LoadController(globArgs);
                }
            }
        }
        return instance;
    }

    private LoadController(GlobArgs globArgs) {
        this.globArgs = globArgs;
    }

    /**
     * 读取执行的Controller类文件
     *
     * @param file Controller类文件
     * @return 返回Api实体类
     */
    public List<ApiRequestEntity> parseController(File file) throws Exception {
        // Kept with its ".java" suffix, since JavaFileLoader.loadClass cuts five characters to get
        // the class name.
        String className = file.getName();
        StringBuilder fileContent = getControllerFileContent(file);
        if (fileContent != null) {
            // The builder is consumed here: loadClass deletes its package statement before
            // compiling.
            Class<?> controllerClass = JavaFileLoader.loadClass(className, fileContent);
            // Reflection sees only runtime-retained annotations; @Controller and @RestController
            // are, so any class lacking both ends in null.
            Annotation[] classAnnotations = controllerClass.getDeclaredAnnotations();
            if (classAnnotations.length > 0) {
                for (Annotation annotation : classAnnotations) {
                    if (annotation instanceof Controller || annotation instanceof RestController) {
                        return realParseController(controllerClass);
                    }
                }
            }
        }
        // null for a file with no content or a class without a controller annotation; callers must
        // check.
        return null;
    }

    private StringBuilder getControllerFileContent(File controllerFile) throws IOException {
        // Bare class name, e.g. "UserController", used to find the header and to name the
        // rewritten class.
        String className = controllerFile.getName().replace(".java", "");
        StringBuilder stringBuilder = FileUtil.readFileContent(controllerFile);
        // Relies on the first occurrence of the class name lying in the class header; the header
        // ends at the next '{', so braces in the class annotations are passed over.
        // "UserController extends BaseController " yields the parent "BaseController".
        String classHeader = stringBuilder.substring(stringBuilder.indexOf(className), stringBuilder.indexOf("{", stringBuilder.indexOf(className)));
        // A header with extends is rewritten so the compiled class stands alone, with the parent's
        // imports and members copied in.
        if (classHeader.contains("extends")) {
            // 例：extend XXXXXController
            String extendClassName = classHeader.split("extends")[1].trim();
            // Everything before the class declaration: package, imports and class annotations. The
            // lookups here assume the header is written as "public class".
            String prefixContent = stringBuilder.substring(0, stringBuilder.indexOf("public class"));
            String extendClassFilePath;
            // If the parent's name appears before the class, it is taken as an import; otherwise
            // the parent is assumed to sit beside the controller file.
            if (prefixContent.contains(extendClassName)) {
                String importPrefix = prefixContent.substring(0, prefixContent.indexOf(extendClassName + ";"));
                // For "import com.lq.base.BaseController;", the text after the last "import" is
                // "com.lq.base.", which splits into com, lq and base, as split drops the trailing
                // empty piece.
                String[] split = importPrefix.substring(importPrefix.lastIndexOf("import") + 6).trim().split("\\.");
                String path = "";
                for (String s : split) {
                    path += s + File.separator;
                }
                // Gives projectPath/src/main/java/com/lq/base/BaseController.java, built with the
                // platform separator.
                extendClassFilePath = globArgs.projectPath + File.separator + "src" + File.separator + "main" +
                        File.separator + "java" + File.separator + path + extendClassName + ".java";
            } else {
                // 父类与当前Controller在同一包下
                extendClassFilePath = controllerFile.getAbsolutePath().replace(className + ".java", extendClassName + ".java").trim();
            }
            // Replaces the header, e.g. "public class UserController extends BaseController ",
            // with "public class UserController". The insert index is read after the delete has
            // run, so it finds the '{' that now sits right at the end of the prefix.
            stringBuilder.delete(prefixContent.length(), stringBuilder.indexOf("{", prefixContent.length()))
                    .insert(stringBuilder.indexOf("{", prefixContent.length()), "public class " + className);
            File extendClassFile = new File(extendClassFilePath);
            StringBuilder extendClassSb = FileUtil.readFileContent(extendClassFile);
            String extendClassPrefixContent = extendClassSb.substring(0, extendClassSb.indexOf("public class"));
            // The parent's text from after its first ';' (its package line) through its last ';'
            // before the class, i.e. its imports: "package p; import a.A; import b.B;" yields "
            // import a.A; import b.B;".
            String extendClassPrefix = extendClassPrefixContent.substring(extendClassPrefixContent.indexOf(";") + 1, extendClassPrefixContent.lastIndexOf(";") + 1);
            // The parent's body without its outer braces, so it can be pasted as members of the
            // controller.
            String extendClassContent = extendClassSb.substring(extendClassSb.indexOf("{", extendClassPrefixContent.length()) + 1, extendClassSb.lastIndexOf("}"));
            // Parent imports go right after the controller's last ';' in its prefix, normally its
            // last import. This shifts the class header by the inserted length, which is why the
            // brace search for the member splice starts at prefixContent.length() plus that
            // length.
            stringBuilder.insert(prefixContent.lastIndexOf(";") + 1, extendClassPrefix);
            // The parent's members, between the '{' after its header and its last '}', are spliced
            // in right after the controller's opening brace.
            stringBuilder.insert(stringBuilder.indexOf("{", prefixContent.length() + extendClassPrefix.length()) + 1, extendClassContent);
            return stringBuilder;
        }
        // With no parent the file is read again and returned as it stands.
        return FileUtil.readFileContent(controllerFile);
    }


    /**
     * 获得对象内的字段
     *
     * @param type 对象类型
     * @return 返回该Java对象的字段List
     */
    private List<ParamEntity> loadJavaBean(String type) throws Exception {
        // Stays null when the file yields no content or the class declares no fields.
        List<ParamEntity> paramEntities = null;
        // Maps a fully qualified type to its source file: with packageName "com.lq" and type
        // "com.lq.entity.User", the rest ".entity.User" splits into "", "entity" and "User", so
        // path becomes "/entity/User/" with '/' as separator.
        String[] split = type.replace(globArgs.packageName, "").split("\\.");
        String path = "";
        for (String s : split) {
            path += s + File.separator;
        }
        // Drops the trailing separator and appends the extension, giving rootPackagePath +
        // "/entity/User.java".
        path = globArgs.rootPackagePath + path.substring(0, path.length() - 1) + ".java";
        File file = new File(path);
        StringBuilder fileContent = FileUtil.readFileContent(file);
        if (fileContent != null) {
            // The bean source is compiled by itself, like the controller, with its package line
            // removed from the builder.
            Class<?> beanClass = JavaFileLoader.loadClass(file.getName(), fileContent);
            // Declared fields only: private and static fields are included, inherited ones are
            // not.
            Field[] declaredFields = beanClass.getDeclaredFields();
            if (declaredFields.length > 0) {
                paramEntities = new ArrayList<>();
                for (Field field : declaredFields) {
                    ParamEntity paramEntity = new ParamEntity();
                    // Defaults: optional with no length limit unless the field's annotations say
                    // otherwise.
                    paramEntity.setRequired(false);
                    paramEntity.setLengthLimit("none");
                    Annotation[] declaredAnnotations = field.getDeclaredAnnotations();
                    if (declaredAnnotations.length > 0) {
                        for (Annotation annotation : declaredAnnotations) {
                            // Only @NotBlank and @NotEmpty mark a field required; other
                            // constraints leave it optional.
                            if (annotation instanceof NotBlank || annotation instanceof NotEmpty) {
                                paramEntity.setRequired(true);
                            }
                            if (annotation instanceof Length) {
                                // The limit recorded is the constraint's message text, not its min
                                // or max.
                                String message = ((Length) annotation).message();
                                paramEntity.setLengthLimit(message);
                            }
                        }
                    }
                    // Class.getName form, e.g. "java.lang.String", or "[I" for an int array.
                    paramEntity.setType(field.getType().getName());
                    paramEntity.setName(field.getName());
                    paramEntities.add(paramEntity);
                }
            }
        }
        return paramEntities;
    }

    /**
     * 真正解析Controller的方法
     *
     * @param controllerClass controller类
     * @return 返回Api实体类
     */
    public List<ApiRequestEntity> realParseController(Class<?> controllerClass) throws Exception {
        // Only the first value, or path, of each mapping is used.
        // @RequestMapping("/user") with @GetMapping("list") or @GetMapping("/list") gives "/user/list".
        String controllerUrlPath = "";
        // Class-level mapping, read from this class only; without one the prefix stays empty.
        RequestMapping requestMapping = controllerClass.getDeclaredAnnotation(RequestMapping.class);
        if (requestMapping != null) {
            // The trailing '/' lets method paths written without a leading slash still join:
            // "/user" becomes "/user/"; a mapping with no path gives "/".
            controllerUrlPath = mappingPath("", requestMapping.value(), requestMapping.path()) + "/";
        }
        // Stays null when the class declares no methods.
        List<ApiRequestEntity> apiRequestEntities = null;
        // Declared methods include private and unmapped ones, and each yields an entry; a method
        // without a mapping annotation keeps request method and path unset.
        Method[] methods = controllerClass.getDeclaredMethods();
        if (methods.length > 0) {
            apiRequestEntities = new ArrayList<>();
            for (Method method : methods) {
                ApiRequestEntity apiRequestEntity = new ApiRequestEntity();
                Annotation[] methodAnnotations = method.getDeclaredAnnotations();
                if (methodAnnotations.length > 0) {
                    // If a method carries more than one mapping annotation, the one processed last
                    // overwrites the values of the others.
                    for (Annotation methodAnnotation : methodAnnotations) {
                        if (methodAnnotation instanceof PostMapping
                                || methodAnnotation instanceof GetMapping
                                || methodAnnotation instanceof DeleteMapping
                                || methodAnnotation instanceof PutMapping
                                || methodAnnotation instanceof RequestMapping) {
                            if (methodAnnotation instanceof PostMapping) {
                                PostMapping postMapping = (PostMapping) methodAnnotation;
                                apiRequestEntity.setRequestMethod(RequestMethod.POST);
                                apiRequestEntity.setValue(mappingPath(controllerUrlPath, postMapping.value(), postMapping.path()));
                                apiRequestEntity.setConsumes(postMapping.consumes());
                                apiRequestEntity.setProduces(postMapping.produces());
                                apiRequestEntity.setHeaders(postMapping.headers());
                            } else if (methodAnnotation instanceof GetMapping) {
                                GetMapping getMapping = (GetMapping) methodAnnotation;
                                apiRequestEntity.setRequestMethod(RequestMethod.GET);
                                apiRequestEntity.setValue(mappingPath(controllerUrlPath, getMapping.value(), getMapping.path()));
                                apiRequestEntity.setConsumes(getMapping.consumes());
                                apiRequestEntity.setProduces(getMapping.produces());
                                apiRequestEntity.setHeaders(getMapping.headers());
                            } else if (methodAnnotation instanceof PutMapping) {
                                PutMapping putMapping = (PutMapping) methodAnnotation;
                                apiRequestEntity.setRequestMethod(RequestMethod.PUT);
                                apiRequestEntity.setValue(mappingPath(controllerUrlPath, putMapping.value(), putMapping.path()));
                                apiRequestEntity.setConsumes(putMapping.consumes());
                                apiRequestEntity.setProduces(putMapping.produces());
                                apiRequestEntity.setHeaders(putMapping.headers());
                            } else if (methodAnnotation instanceof DeleteMapping) {
                                DeleteMapping deleteMapping = (DeleteMapping) methodAnnotation;
                                apiRequestEntity.setRequestMethod(RequestMethod.DELETE);
                                apiRequestEntity.setValue(mappingPath(controllerUrlPath, deleteMapping.value(), deleteMapping.path()));
                                apiRequestEntity.setConsumes(deleteMapping.consumes());
                                apiRequestEntity.setProduces(deleteMapping.produces());
                                apiRequestEntity.setHeaders(deleteMapping.headers());
                            } else {
                                RequestMapping methodRequestMapping = (RequestMapping) methodAnnotation;
                                RequestMethod[] requestMethods = methodRequestMapping.method();
                                // @RequestMapping without a method is recorded as GET; with
                                // several, only the first is kept.
                                apiRequestEntity.setRequestMethod(requestMethods.length == 0 ? RequestMethod.GET : requestMethods[0]);
                                apiRequestEntity.setValue(mappingPath(controllerUrlPath, methodRequestMapping.value(), methodRequestMapping.path()));
                                apiRequestEntity.setConsumes(methodRequestMapping.consumes());
                                apiRequestEntity.setProduces(methodRequestMapping.produces());
                                apiRequestEntity.setHeaders(methodRequestMapping.headers());
                            }
                        }
                    }
                }
                // Stays null for a method without parameters.
                List<RequestParamEntity> requestParamEntities = null;
                Parameter[] methodParameters = method.getParameters();
                if (methodParameters.length > 0) {
                    requestParamEntities = new ArrayList<>();
                    for (Parameter parameter : methodParameters) {
                        // Generic form of the type, e.g. "java.util.List<java.lang.String>", so
                        // the equality and prefix checks below compare against this full text.
                        String parameterType = parameter.getParameterizedType().getTypeName();
                        // BindingResult and any javax.servlet type, such as the request or
                        // response, are left out of the parameter list.
                        if (!parameterType.equals(Constants.BINDING_RESULT) &&
                                !parameterType.startsWith(Constants.HTTP_SERVLET)) {
                            RequestParamEntity requestParamEntity = new RequestParamEntity();
                            Annotation[] parameterAnnotations = parameter.getAnnotations();
                            if (parameterAnnotations.length > 0) {
                                // A parameter whose annotations are all of other kinds, e.g.
                                // @Valid alone, matches no branch and keeps name, required flag
                                // and binding unset.
                                for (Annotation parameterAnnotation : parameterAnnotations) {
                                    if (parameterAnnotation instanceof RequestBody) {
                                        RequestBody requestBody = (RequestBody) parameterAnnotation;
                                        requestParamEntity.setRequired(requestBody.required());
                                        // Only project types get their fields listed:
                                        // "com.lq.entity.User" under package "com.lq" is named
                                        // "user" and its fields come from loadJavaBean.
                                        if (parameterType.startsWith(globArgs.packageName)) {
                                            String entityName = parameterType.substring(parameterType.lastIndexOf(".") + 1);
                                            requestParamEntity.setName(StringUtil.firstToLowerCase(entityName));
                                            List<ParamEntity> paramEntities = loadJavaBean(parameterType);
                                            requestParamEntity.setParamEntities(paramEntities);
                                        } else {
                                            requestParamEntity.setName(parameter.getName());
                                        }
                                        requestParamEntity.setParamRequestMethod(ParamRequestMethod.BODY);
                                    } else if (parameterAnnotation instanceof RequestParam) {
                                        RequestParam requestParam = (RequestParam) parameterAnnotation;
                                        requestParamEntity.setRequired(requestParam.required());
                                        requestParamEntity.setName(paramName(requestParam.value(), requestParam.name(), parameter));
                                        // A MultipartFile bound by @RequestParam is reported as a
                                        // file upload rather than a plain parameter.
                                        if (parameterType.equals(Constants.MULTIPART_FILE)) {
                                            requestParamEntity.setParamRequestMethod(ParamRequestMethod.FILE);
                                        } else {
                                            requestParamEntity.setParamRequestMethod(ParamRequestMethod.PARAM);
                                        }
                                    } else if (parameterAnnotation instanceof RequestHeader) {
                                        RequestHeader requestHeader = (RequestHeader) parameterAnnotation;
                                        requestParamEntity.setRequired(requestHeader.required());
                                        requestParamEntity.setName(paramName(requestHeader.value(), requestHeader.name(), parameter));
                                        requestParamEntity.setParamRequestMethod(ParamRequestMethod.HEADER);
                                    } else if (parameterAnnotation instanceof RequestAttribute) {
                                        RequestAttribute requestAttribute = (RequestAttribute) parameterAnnotation;
                                        requestParamEntity.setRequired(requestAttribute.required());
                                        requestParamEntity.setName(paramName(requestAttribute.value(), requestAttribute.name(), parameter));
                                        requestParamEntity.setParamRequestMethod(ParamRequestMethod.ATTRIBUTE);
                                    } else if (parameterAnnotation instanceof RequestPart) {
                                        RequestPart requestPart = (RequestPart) parameterAnnotation;
                                        requestParamEntity.setRequired(requestPart.required());
                                        requestParamEntity.setName(paramName(requestPart.value(), requestPart.name(), parameter));
                                        requestParamEntity.setParamRequestMethod(ParamRequestMethod.PART);
                                    }
                                }
                            } else {
                                // Unannotated parameters are listed under their reflected name, as
                                // required, with binding NONE.
                                requestParamEntity.setName(parameter.getName());
                                requestParamEntity.setRequired(true);
                                requestParamEntity.setParamRequestMethod(ParamRequestMethod.NONE);
                            }
                            // Parameters carry no length limit; only bean fields from loadJavaBean
                            // can.
                            requestParamEntity.setLengthLimit("none");
                            requestParamEntity.setType(parameterType);
                            requestParamEntities.add(requestParamEntity);
                        }
                    }
                }
                apiRequestEntity.setMethodName(method.getName());
                // null when the method has no parameters, but an empty list when every parameter
                // was filtered out.
                apiRequestEntity.setRequestParamEntities(requestParamEntities);
                apiRequestEntities.add(apiRequestEntity);
            }
        }
        return apiRequestEntities;
    }

    /**
     * prefix and the first of value or its alias path, with a doubled slash made single; no path
     * at all leaves prefix.
     */
    private static String mappingPath(String prefix, String[] value, String[] path) {
        // Prefix "/user/" with value {"/list"} gives "/user//list", then "/user/list"; an empty
        // class prefix with path {"list"} gives "list".
        return (prefix + (value.length > 0 ? value[0] : path.length > 0 ? path[0] : "")).replace("//", "/");
    }

    /**
     * value, else its alias name, else the parameter's own name, as Spring takes them.
     */
    private static String paramName(String value, String name, Parameter parameter) {
        // @RequestParam("id") and @RequestParam(name = "id") both give "id"; with neither set, the
        // reflected parameter name is used.
        return !value.isEmpty() ? value : !name.isEmpty() ? name : parameter.getName();
    }
}
