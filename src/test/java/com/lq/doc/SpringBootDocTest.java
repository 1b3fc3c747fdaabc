/*
 * Builds a small Spring project in a temporary folder, compiles it, and drives SpringBootDoc
 * against it to check the stored API rows and the generated HTML page. createProject runs once and
 * keeps the project, the SpringBootDoc class and both controller classes in static fields. Each
 * test first runs createDoc, which empties the database and makes a fresh instance. The test then
 * calls loadController or generateLocalHtmlDco on that instance and reads back the `my_demo app`
 * table, keyed by api_tag, or the written page. All calls go through reflection because these
 * classes come from the project's loader rather than this test's own classpath.
 */
package com.lq.doc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lq.TestProject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * SpringBootDoc on a project folder named "my-demo app" whose controller extends a base controller
 * of another package, both with braces in their class annotations, run in a loader that holds the
 * library and the project as the user's JVM does.
 */
public class SpringBootDocTest {
    /**
     * The rule creates the folder before createProject runs and deletes it after the last test, so
     * the compiled project is shared by every test in the class.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built once in createProject; later used to read the generated HTML file back from the
     * project folder.
     */
    private static TestProject project;
    /**
     * Loaded from the project loader, so its methods can only be reached through getMethod and
     * invoke.
     */
    private static Class<?> docClass;
    private static Class<?> controller;
    private static Class<?> itemController;
    /**
     * Rebuilt before each test by createDoc, so no test sees another test's instance.
     */
    private Object doc;

    @BeforeClass
    public static void createProject() throws Exception {
        // The rows() query reads the table `my_demo app`, so the tests expect the table name to be
        // this folder name with the hyphen turned into an underscore and the space kept.
        project = new TestProject(folder.newFolder("my-demo app"));
        // Two controllers are covered. UserController uses plain values and an inherited handler.
        // ItemController uses the path and name aliases, a bare @PostMapping and a regex path. The
        // literal "{id:\\\\d+}" writes {id:\\d+} into the source, and that compiles to the mapping
        // {id:\d+}.
        project.write("src/main/java/com/demo/DemoApplication.java", "package com.demo;\n\npublic class DemoApplication {\n}\n")
                .write("src/main/java/com/demo/base/BaseController.java", "package com.demo.base;\n\n"
                        + "import org.springframework.web.bind.annotation.CrossOrigin;\n"
                        + "import org.springframework.web.bind.annotation.GetMapping;\n"
                        + "import org.springframework.web.bind.annotation.RequestParam;\n\n"
                        + "@CrossOrigin(origins = {\"*\"})\npublic class BaseController {\n"
                        + "    @GetMapping(\"ping\")\n"
                        + "    public String ping(@RequestParam(\"echo\") String echo) {\n        return echo;\n    }\n}\n")
                .write("src/main/java/com/demo/dto/UserDto.java", "package com.demo.dto;\n\n"
                        + "import javax.validation.constraints.NotBlank;\n"
                        + "import org.hibernate.validator.constraints.Length;\n\n"
                        + "public class UserDto {\n"
                        + "    @NotBlank\n    @Length(max = 20, message = \"at most 20\")\n    private String name;\n"
                        + "    private Integer age;\n}\n")
                .write("src/main/java/com/demo/web/UserController.java", "package com.demo.web;\n\n"
                        + "import com.demo.base.BaseController;\n"
                        + "import com.demo.dto.UserDto;\n"
                        + "import java.util.List;\n"
                        + "import javax.servlet.http.HttpServletRequest;\n"
                        + "import org.springframework.validation.BindingResult;\n"
                        + "import org.springframework.web.bind.annotation.*;\n"
                        + "import org.springframework.web.multipart.MultipartFile;\n\n"
                        + "@RestController\n@RequestMapping({\"/user\"})\n"
                        + "public class UserController extends BaseController {\n"
                        + "    @PostMapping(\"add\")\n"
                        + "    public String add(@RequestBody UserDto user, BindingResult result, @RequestHeader(\"token\") String token) {\n"
                        + "        return token;\n    }\n\n"
                        + "    @RequestMapping(\"find\")\n"
                        + "    public String find(@RequestParam(\"names\") List<String> names, HttpServletRequest request, int page) {\n"
                        + "        return names.toString();\n    }\n\n"
                        + "    @PutMapping(\"upload\")\n"
                        + "    public String upload(@RequestParam(\"file\") MultipartFile file) {\n"
                        + "        return file.getName();\n    }\n}\n")
                .write("src/main/java/com/demo/web/ItemController.java", "package com.demo.web;\n\n"
                        + "import org.springframework.web.bind.annotation.*;\n\n"
                        + "@RestController\n@RequestMapping(path = {\"/item\"})\n"
                        + "public class ItemController {\n"
                        + "    @GetMapping(path = \"list\")\n"
                        + "    public String list(@RequestParam(name = \"q\") String q, @RequestHeader String token) {\n        return q;\n    }\n\n"
                        + "    @PostMapping\n    public void save() {\n    }\n\n"
                        + "    @DeleteMapping(\"{id:\\\\d+}\")\n    public void delete() {\n    }\n}\n");
        // Compilation must finish before projectLoader is asked for, since the loader serves the
        // compiled classes.
        project.compile();
        ClassLoader loader = project.projectLoader();
        // Registers the driver of this loader, as JDBC does on its own in the user's JVM.
        Class.forName("com.mysql.jdbc.Driver", true, loader);
        // SpringBootDoc is loaded through the same loader as the project, so it can see the
        // controller, DTO and Spring annotation classes.
        docClass = loader.loadClass("com.lq.doc.SpringBootDoc");
        controller = loader.loadClass("com.demo.web.UserController");
        itemController = loader.loadClass("com.demo.web.ItemController");
    }

    @Before
    public void createDoc() throws Exception {
        // Each test needs an empty table because a non-forced load keeps existing rows, so rows
        // left by an earlier test would change the results.
        TestProject.resetDatabase();
        // The anchor class is resolved through the loader that owns SpringBootDoc, so both refer
        // to the same project classes.
        Class<?> anchor = docClass.getClassLoader().loadClass("com.demo.DemoApplication");
        // getInstance is static, so it is invoked with a null target. It gets the anchor class and
        // three strings, the last being the test database.
        doc = docClass.getMethod("getInstance", Class.class, String.class, String.class, String.class)
                .invoke(null, anchor, "root", "", TestProject.DB);
    }

    /**
     * Calls the three-argument overload. A null name list loads every handler, and a list loads
     * only the named methods. forceUpdate decides whether existing rows are overwritten.
     */
    private void load(List<String> methodNames, boolean forceUpdate) throws Exception {
        docClass.getMethod("loadController", Class.class, List.class, boolean.class).invoke(doc, controller, methodNames, forceUpdate);
    }

    /**
     * Maps api_tag to request_info. The tests compare its key order against alphabetically sorted
     * lists.
     */
    private static Map<String, String> rows() throws Exception {
        return TestProject.query("SELECT api_tag, request_info FROM `my_demo app` ORDER BY api_tag");
    }

    @Test
    public void loadControllerStoresARowPerMethod() throws Exception {
        // The one-argument overload stores one row per handler, including ping, which is inherited
        // from BaseController.
        docClass.getMethod("loadController", Class.class).invoke(doc, controller);

        Map<String, String> rows = rows();
        assertEquals(Arrays.asList("UserController_add", "UserController_find", "UserController_ping", "UserController_upload"),
                Arrays.asList(rows.keySet().toArray()));
        // In this row BindingResult is dropped and the @RequestBody DTO is named userDto after its
        // type, not after the parameter user. Each DTO field is expanded: name gets required true
        // from @NotBlank and lengthLimit from the @Length message, while age gets false and
        // "none".
        assertEquals("{\"methodName\":\"add\",\"requestMethod\":\"POST\",\"value\":\"/user/add\",\"consumes\":[],\"produces\":[],\"headers\":[],"
                + "\"requestParamEntities\":[{\"paramRequestMethod\":\"BODY\",\"paramEntities\":["
                + "{\"name\":\"name\",\"type\":\"java.lang.String\",\"required\":true,\"lengthLimit\":\"at most 20\"},"
                + "{\"name\":\"age\",\"type\":\"java.lang.Integer\",\"required\":false,\"lengthLimit\":\"none\"}],"
                + "\"name\":\"userDto\",\"type\":\"com.demo.dto.UserDto\",\"required\":true,\"lengthLimit\":\"none\"},"
                + "{\"paramRequestMethod\":\"HEADER\",\"paramEntities\":[],\"name\":\"token\",\"type\":\"java.lang.String\",\"required\":true,\"lengthLimit\":\"none\"}]}",
                rows.get("UserController_add"));
        // A MultipartFile parameter gets the source FILE.
        assertTrue(rows.get("UserController_upload").contains("{\"paramRequestMethod\":\"FILE\",\"paramEntities\":[],\"name\":\"file\",\"type\":\"org.springframework.web.multipart.MultipartFile\""));
    }

    @Test
    public void parserAndStoreRules() throws Exception {
        load(null, false);
        Map<String, String> rows = rows();
        // The base controller's handler is inlined under the controller's path.
        assertTrue(rows.get("UserController_ping").contains("\"value\":\"/user/ping\""));
        // A bare @RequestMapping is GET; the servlet request is left out and an unannotated
        // parameter has source NONE.
        String find = rows.get("UserController_find");
        assertTrue(find.contains("\"requestMethod\":\"GET\""));
        assertTrue(find.contains("{\"paramRequestMethod\":\"PARAM\",\"paramEntities\":[],\"name\":\"names\",\"type\":\"java.util.List<java.lang.String>\""));
        assertFalse(find.contains("HttpServletRequest"));
        // page is the third parameter, at index 2, so its name is arg2. It is required because its
        // type is the primitive int.
        assertTrue(find.contains("{\"paramRequestMethod\":\"NONE\",\"paramEntities\":[],\"name\":\"arg2\",\"type\":\"int\",\"required\":true"));
        assertFalse(rows.get("UserController_add").contains("BindingResult"));

        // A second load keeps a changed row, forceUpdate replaces it, and named methods load alone.
        TestProject.execute("UPDATE `my_demo app` SET request_info = 'changed'");
        // With forceUpdate false, the row edited to 'changed' survives a reload.
        load(null, false);
        assertEquals("changed", rows().get("UserController_add"));
        // With forceUpdate true, the row is regenerated from the controller.
        load(null, true);
        assertTrue(rows().get("UserController_add").startsWith("{\"methodName\":\"add\""));
        // The table is cleared first so the next assertion can show that only the named method
        // produced a row.
        TestProject.execute("DELETE FROM `my_demo app`");
        load(Arrays.asList("add"), false);
        assertEquals(Arrays.asList("UserController_add"), Arrays.asList(rows().keySet().toArray()));
    }

    @Test
    public void mappingAliasesAndJsonEscapes() throws Exception {
        docClass.getMethod("loadController", Class.class).invoke(doc, itemController);

        // Paths given by the path alias or not at all, names by the name alias or not at all,
        // and a path pattern with a backslash, which must stay valid JSON.
        Map<String, String> rows = rows();
        assertEquals(Arrays.asList("ItemController_delete", "ItemController_list", "ItemController_save"), Arrays.asList(rows.keySet().toArray()));
        // Parsing each row with Jackson fails on invalid JSON, so a successful read proves the
        // escapes are valid.
        ObjectMapper json = new ObjectMapper();
        JsonNode list = json.readTree(rows.get("ItemController_list"));
        assertEquals("/item/list", list.get("value").asText());
        assertEquals("q", list.get("requestParamEntities").get(0).get("name").asText());
        // token's @RequestHeader has no name, so it falls back to arg1 from its position.
        assertEquals("arg1", list.get("requestParamEntities").get(1).get("name").asText());
        // After JSON unescaping the value holds one backslash, so the stored text must have
        // escaped it.
        assertEquals("/item/{id:\\d+}", json.readTree(rows.get("ItemController_delete")).get("value").asText());
    }

    @Test
    public void generateLocalHtmlDocWritesAPage() throws Exception {
        // The method name is spelled generateLocalHtmlDco. The page is expected at
        // doc/UserController.html inside the project folder.
        docClass.getMethod("generateLocalHtmlDco", Class.class).invoke(doc, controller);

        String html = project.read("doc/UserController.html");
        // Splitting on the tag and subtracting one counts its occurrences, so three tables means a
        // split into four parts.
        assertEquals(3, html.split("<table>").length - 1);
        assertTrue(html.contains("<td>names</td><td>java.util.List&lt;java.lang.String&gt;</td><td>PARAM</td>"));
        // Nested DTO fields are listed under the parent name with a dot, as userDto.name, and have
        // an empty source cell.
        assertTrue(html.contains("<td>userDto.name</td><td>java.lang.String</td><td></td><td>true</td><td>at most 20</td>"));
    }
}
