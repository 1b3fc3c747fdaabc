/*
 * Turns request descriptions into HTML tables and writes one page per controller under the
 * project's doc folder. A caller builds a table per handler method with
 * apiRequestEntityToTableHtml, joins them, and passes them to createTableHtml with the controller
 * name. One instance per process holds the GlobArgs whose projectPath places the page. Cell text
 * and captions go through escape.
 */
package com.lq.doc.present;

import com.lq.comment.GlobArgs;
import com.lq.comment.util.FileUtil;
import com.lq.doc.entity.ApiRequestEntity;
import com.lq.doc.entity.ParamEntity;
import com.lq.doc.entity.RequestParamEntity;

import java.io.File;
import java.io.IOException;

/**
 * 本地html文档生成
 */
public class LocalHtmlDocGenerator {

    private GlobArgs globArgs;

    /**
     * Created lazily by getInstance; a globArgs passed to any later call is ignored.
     */
    private static LocalHtmlDocGenerator instance = null;

    /**
     * Like LoadController, the first call fixes globArgs for the whole process.
     */
    public static LocalHtmlDocGenerator getInstance(GlobArgs globArgs) {
        // The outer check skips the lock once the instance exists. The inner check, under the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (LocalHtmlDocGenerator.class) {
                if (instance == null) {
                    instance = new LocalHtmlDocGenerator(globArgs);
                }
            }
        }
        return instance;
    }

    private LocalHtmlDocGenerator(GlobArgs globArgs) {
        this.globArgs = globArgs;
    }

    /**
     * One table per handler method: its request, then a row per parameter and per field of a
     * request body.
     */
    public String apiRequestEntityToTableHtml(ApiRequestEntity apiRequestEntity) {
        StringBuilder sb = new StringBuilder("<table>\n<caption>").append(escape(apiRequestEntity.getMethodName())).append("</caption>\n");
        row(sb, "th", "Request method", "Path", "Consumes", "Produces", "Headers");
        // String.valueOf turns a null request method into the text "null", whereas a null path
        // gives an empty cell through escape.
        row(sb, "td", String.valueOf(apiRequestEntity.getRequestMethod()), apiRequestEntity.getValue(),
                join(apiRequestEntity.getConsumes()), join(apiRequestEntity.getProduces()), join(apiRequestEntity.getHeaders()));
        row(sb, "th", "Parameter", "Type", "Source", "Required", "Length limit");
        if (apiRequestEntity.getRequestParamEntities() != null) {
            for (RequestParamEntity param : apiRequestEntity.getRequestParamEntities()) {
                // The Source column comes from paramRequestMethod; body fields follow directly
                // under their parameter.
                row(sb, "td", param.getName(), param.getType(), String.valueOf(param.getParamRequestMethod()),
                        String.valueOf(param.isRequired()), param.getLengthLimit());
                if (param.getParamEntities() != null) {
                    for (ParamEntity field : param.getParamEntities()) {
                        // Parameter "user" with field "name" gives "user.name". Source is left
                        // empty for a field.
                        row(sb, "td", param.getName() + "." + field.getName(), field.getType(), "",
                                String.valueOf(field.isRequired()), field.getLengthLimit());
                    }
                }
            }
        }
        return sb.append("</table>\n").toString();
    }

    /**
     * Writes the tables as &lt;project root&gt;/doc/&lt;controllerName&gt;.html.
     */
    public void createTableHtml(String tables, String controllerName) throws IOException {
        // tables is inserted as given because it is already HTML.
        String html = "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n<title>" + controllerName + "</title>\n"
                + "<style>table{border-collapse:collapse;margin:16px 0}th,td{border:1px solid #999;padding:4px 8px}</style>\n"
                + "</head>\n<body>\n<h1>" + controllerName + "</h1>\n" + tables + "</body>\n</html>\n";
        // projectPath "/work/demo" and "UserController" give /work/demo/doc/UserController.html.
        // createWriteFile creates doc if it is missing, and an existing page is overwritten.
        FileUtil.createWriteFile(new File(globArgs.projectPath + File.separator + "doc" + File.separator + controllerName + ".html"), html);
    }

    private static void row(StringBuilder sb, String cell, String... values) {
        sb.append("<tr>");
        for (String value : values) {
            // cell is the tag name, "th" or "td"; each value is escaped, and null becomes an empty
            // cell.
            sb.append('<').append(cell).append('>').append(escape(value)).append("</").append(cell).append('>');
        }
        sb.append("</tr>\n");
    }

    private static String join(String[] values) {
        // {"a", "b"} gives "a, b"; null gives "".
        return values == null ? "" : String.join(", ", values);
    }

    private static String escape(String value) {
        // & is replaced first so the & in the later &lt; and &gt; is not escaped again: "a<b&c"
        // gives "a&lt;b&amp;c".
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
