package com.lq.doc.load;

import java.util.Map;

/**
 * Defines the classes compiled in memory. Its parent is the loader of the library's classes, so
 * the compiled classes share their Spring and validation annotation types with LoadController.
 */
public class MemoryClassLoader extends ClassLoader {

    private final Map<String, byte[]> classBytes;

    public MemoryClassLoader(Map<String, byte[]> classBytes) {
        super(MemoryClassLoader.class.getClassLoader());
        this.classBytes = classBytes;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        byte[] bytes = classBytes.get(name);
        if (bytes == null) {
            return super.findClass(name);
        }
        return defineClass(name, bytes, 0, bytes.length);
    }
}
