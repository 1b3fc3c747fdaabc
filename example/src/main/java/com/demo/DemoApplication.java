/*
 * Runs the two library entry points against a MySQL database named test on localhost. First the
 * command-line generator runs with controller generation on, then the document generator is loaded
 * with UserController and writes its local HTML output. Given a folder argument, main instead
 * mirrors this project's sources and compiled classes into that folder. It then re-runs itself in
 * a child JVM and exits with that process's status.
 */
package com.demo;

import com.demo.web.UserController;
import com.lq.cli.SpringBootCli;
import com.lq.cli.comment.CliConfig;
import com.lq.comment.jdbc.JdbcConfig;
import com.lq.doc.SpringBootDoc;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Runs both tools on database "test": with a folder as argument, on a copy of this project made
 * there, in a new JVM whose class path holds the copy's classes.
 */
public class DemoApplication {

    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            // System.exit ends this JVM here. The child JVM is started with no arguments, so it
            // takes the other path and runs the tools below.
            System.exit(copyAndRun(new File(args[0])));
        }
        CliConfig cliConfig = new CliConfig.Builder().setGenerateController(true).build();
        SpringBootCli.getInstance(DemoApplication.class, new JdbcConfig.Builder("root", "", "test").build(), cliConfig)
                .initSpringBoot();

        SpringBootDoc springBootDoc = SpringBootDoc.getInstance(DemoApplication.class, "root", "", "test");
        springBootDoc.loadController(UserController.class);
        springBootDoc.generateLocalHtmlDco(UserController.class);
    }

    private static int copyAndRun(File copy) throws Exception {
        // The code-source location of this class is its class-path root, such as
        // project/target/classes.
        File classes = new File(DemoApplication.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File copyClasses = new File(copy, "target/classes");
        // Two parents up from the classes folder is the project folder, whose src tree is copied
        // next to the copied classes.
        copyTree(new File(classes.getParentFile().getParentFile(), "src").toPath(), new File(copy, "src").toPath());
        copyTree(classes.toPath(), copyClasses.toPath());
        // Swaps the original classes folder for the copy inside the inherited class path. The
        // child loads DemoApplication from the copy, while library jars keep their paths.
        String classPath = System.getProperty("java.class.path").replace(classes.getPath(), copyClasses.getPath());
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // inheritIO shares this console with the child process. waitFor blocks until the child
        // exits and returns its exit code.
        return new ProcessBuilder(java, "-cp", classPath, DemoApplication.class.getName()).inheritIO().start().waitFor();
    }

    /**
     * Files.walk visits a directory before its contents, so each folder is created before files
     * are copied into it. Existing target files are overwritten, and extra files already in the
     * target are kept.
     */
    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                // Resolving the relative path as a string, not as a Path, lets source and target
                // sit on different file systems.
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
