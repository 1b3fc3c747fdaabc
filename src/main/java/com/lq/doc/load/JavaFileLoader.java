/*
 * Turns Java source text into a loaded Class at runtime: loadClass cuts the source's leading
 * statement, compile runs the system Java compiler over the string through a
 * MemoryJavaFileManager, and the map of class names to bytes it collects goes to a
 * MemoryClassLoader, which is asked for the class by its bare name.
 */
package com.lq.doc.load;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

public class JavaFileLoader {

    /**
     * Mutates the caller's builder: everything up to and including the first ';', normally the
     * package line, is deleted, so the class compiles in the unnamed package.
     */
    public static Class<?> loadClass(String fileName, StringBuilder javaFileContent) throws ClassNotFoundException {
        // Java代码源码
        String loadingContent = javaFileContent.delete(0, javaFileContent.indexOf(";") + 1).toString();
        // 把源码Java文件编译成为字节码
        Map<String, byte[]> classBytes = compile(fileName, loadingContent);
        // 通过自定义的java class loader加载内存上的字节码
        MemoryClassLoader memoryClassLoader = new MemoryClassLoader(classBytes);
        // Drops the five characters of ".java": "UserController.java" gives "UserController", the
        // unqualified name the package-less class now has.
        String className = fileName.substring(0, fileName.length() - 5);
        return memoryClassLoader.loadClass(className);
    }

    /**
     * @param javaName java类名
     * @param javaSrc  Java代码源码
     * @return 编译失败则返回null，否则返回对应编译好的类的<类名, 编译好的类的字节码>
     */
    private static Map<String, byte[]> compile(String javaName, String javaSrc) {
        // 获得Java编译器
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        // Java标准文件管理器
        StandardJavaFileManager stdManager = compiler.getStandardFileManager(null, null, null);
        try (MemoryJavaFileManager manager = new MemoryJavaFileManager(stdManager)) {
            // 构造源代码对象
            JavaFileObject javaFileObject = MemoryJavaFileManager.makeStringSource(javaName, javaSrc);
            // 构造编译任务
            JavaCompiler.CompilationTask task = compiler.getTask(null, manager, null, null, null,
                    Collections.singletonList(javaFileObject));
            // call() is true only when compilation finished without errors; any error makes
            // compile return null.
            if (task.call()) {
                return manager.getClassBytes();
            } else {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
    }
}
