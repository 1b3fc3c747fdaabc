/*
 * Wraps a standard file manager so that compiling string sources puts class files into a map
 * rather than on disk; other requests go to the wrapped manager. makeStringSource supplies the
 * input, getJavaFileForOutput captures the output, and getClassBytes hands back the result. Call
 * getClassBytes only after the compile task finishes, because bytes are stored when each output
 * stream closes.
 */
package com.lq.doc.load;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;

/**
 * Keeps the compiler's class output in memory, by class name.
 */
public class MemoryJavaFileManager extends ForwardingJavaFileManager<JavaFileManager> {

    /**
     * Keyed by the class name the compiler passes for each output.
     */
    private final Map<String, byte[]> classBytes = new HashMap<>();

    public MemoryJavaFileManager(StandardJavaFileManager fileManager) {
        super(fileManager);
    }

    public Map<String, byte[]> getClassBytes() {
        // Returns a copy, so a later compile does not change a map already handed out.
        return new HashMap<>(classBytes);
    }

    /**
     * A source held in a string; name is the file name, e.g. "UserController.java".
     */
    public static JavaFileObject makeStringSource(String name, String code) {
        return new SimpleJavaFileObject(URI.create("string:///" + name), JavaFileObject.Kind.SOURCE) {
            @Override
            public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                return code;
            }
        };
    }

    @Override
    public JavaFileObject getJavaFileForOutput(Location location, String className, JavaFileObject.Kind kind,
                                               FileObject sibling) {
        return new SimpleJavaFileObject(URI.create("string:///" + className.replace('.', '/') + kind.extension), kind) {
            @Override
            public OutputStream openOutputStream() {
                return new ByteArrayOutputStream() {
                    @Override
                    public void close() {
                        // Bytes land only on close, so an unclosed stream leaves nothing. A second
                        // output under the same name replaces the first.
                        classBytes.put(className, toByteArray());
                    }
                };
            }
        };
    }
}
