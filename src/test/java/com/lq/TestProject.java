package com.lq;

import com.lq.comment.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import static org.junit.Assert.assertTrue;

/**
 * Test helper: a user's project in a folder of its own (outside any "target" folder), its
 * sources compiled into target/classes as Maven would, and the lq_test database.
 */
public class TestProject {
    public static final String DB = "lq_test";
    public static final String URL = "jdbc:mysql://localhost:3306/" + DB + "?useSSL=false";

    public final File root;

    public TestProject(File root) {
        this.root = root;
    }

    public File file(String path) {
        return new File(root, path);
    }

    public TestProject write(String path, String content) throws IOException {
        FileUtil.createWriteFile(file(path), content);
        return this;
    }

    public String read(String path) throws IOException {
        StringBuilder content = FileUtil.readFileContent(file(path));
        return content == null ? null : content.toString();
    }

    /**
     * Compiles every source under src/main/java into target/classes against the test class path
     * and fails the test on a compile error.
     */
    public void compile() throws IOException {
        File classes = file("target/classes");
        classes.mkdirs();
        List<File> sources;
        try (Stream<Path> paths = Files.walk(file("src/main/java").toPath())) {
            sources = paths.filter(p -> p.toString().endsWith(".java")).map(Path::toFile).collect(Collectors.toList());
        }
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager manager = compiler.getStandardFileManager(null, null, null)) {
            List<String> options = new ArrayList<>();
            options.add("-d");
            options.add(classes.getPath());
            options.add("-classpath");
            options.add(System.getProperty("java.class.path"));
            assertTrue("generated sources compile", compiler.getTask(null, manager, null, options, null,
                    manager.getJavaFileObjectsFromFiles(sources)).call());
        }
    }

    /**
     * Loads a class of the compiled project on top of the test class path.
     */
    public Class<?> load(String className) throws Exception {
        return new URLClassLoader(new URL[]{file("target/classes").toURI().toURL()}, getClass().getClassLoader()).loadClass(className);
    }

    /**
     * A loader of the library and the project together, as in the user's own JVM, where the
     * project's classes sit on java.class.path beside the library; its singletons are its own.
     */
    public ClassLoader projectLoader() throws Exception {
        String classes = file("target/classes").getPath();
        System.setProperty("java.class.path", System.getProperty("java.class.path") + File.pathSeparator + classes);
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(entry).toURI().toURL());
        }
        return new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent());
    }

    /**
     * Drops every table of lq_test, then runs the given statements.
     */
    public static void resetDatabase(String... statements) throws SQLException {
        for (String table : query("SELECT TABLE_NAME, TABLE_NAME FROM information_schema.TABLES WHERE TABLE_SCHEMA = '" + DB + "'").keySet()) {
            execute("DROP TABLE `" + table + "`");
        }
        execute(statements);
    }

    public static void execute(String... statements) throws SQLException {
        try (Connection connection = DriverManager.getConnection(URL, "root", ""); Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.executeUpdate(sql);
            }
        }
    }

    /**
     * The rows of a two-column query, the first column as key.
     */
    public static Map<String, String> query(String sql) throws SQLException {
        Map<String, String> rows = new LinkedHashMap<>();
        try (Connection connection = DriverManager.getConnection(URL, "root", "");
             Statement statement = connection.createStatement(); ResultSet resultSet = statement.executeQuery(sql)) {
            while (resultSet.next()) {
                rows.put(resultSet.getString(1), resultSet.getString(2));
            }
        }
        return rows;
    }
}
