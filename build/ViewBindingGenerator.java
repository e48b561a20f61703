import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes the view-binding classes that Android's Gradle plugin would generate: one
 * com.jalmetra.lifepoints.databinding.XxxBinding for every res/layout/xxx.xml, with a public field
 * for every view that has an android:id. Run: java build/ViewBindingGenerator.java <res dir> <out dir>
 */
public class ViewBindingGenerator {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String TOOLS = "http://schemas.android.com/tools";
    static final String PACKAGE = "com.jalmetra.lifepoints.databinding";

    public static void main(String[] args) throws Exception {
        File layouts = new File(args[0], "layout");
        File out = new File(args[1], PACKAGE.replace('.', File.separatorChar));
        out.mkdirs();
        File[] files = layouts.listFiles((dir, name) -> name.endsWith(".xml"));
        if (files == null) return;
        for (File file : files) {
            Element root = parse(file);
            if ("true".equals(root.getAttributeNS(TOOLS, "viewBindingIgnore"))) continue;
            String layout = file.getName().replace(".xml", "");
            String name = className(layout);
            Files.writeString(new File(out, name + ".java").toPath(), generate(layouts, layout, name, root));
        }
    }

    static Element parse(File file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(file).getDocumentElement();
    }

    /** l_p_indicator -> LPIndicator. */
    static String pascal(String name) {
        StringBuilder result = new StringBuilder();
        for (String part : name.split("_")) {
            if (!part.isEmpty()) result.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return result.toString();
    }

    static String className(String layout) {
        return pascal(layout) + "Binding";
    }

    /** first_spin_view -> firstSpinView; indicatorImage stays. */
    static String fieldName(String id) {
        String camel = pascal(id);
        return Character.toLowerCase(camel.charAt(0)) + camel.substring(1);
    }

    static String viewType(Element element) {
        String tag = element.getTagName();
        if (tag.equals("include")) {
            return className(element.getAttribute("layout").replace("@layout/", ""));
        }
        if (tag.equals("view")) tag = element.getAttribute("class").replace('$', '.');
        if (tag.contains(".")) return tag;
        if (tag.equals("merge")) return "android.view.View";
        switch (tag) {
            case "View": case "ViewStub": case "SurfaceView": case "TextureView": return "android.view." + tag;
            case "WebView": return "android.webkit.WebView";
            default: return "android.widget." + tag;
        }
    }

    static void collect(Element element, Map<String, Element> views) {
        String id = element.getAttributeNS(ANDROID, "id");
        if (id.startsWith("@+id/") || id.startsWith("@id/")) views.putIfAbsent(id.substring(id.indexOf('/') + 1), element);
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && !((Element) child).getTagName().equals("fragment")) collect((Element) child, views);
        }
    }

    static boolean isMergeRoot(File layouts, String layout) throws Exception {
        File file = new File(layouts, layout + ".xml");
        return file.exists() && parse(file).getTagName().equals("merge");
    }

    static String generate(File layouts, String layout, String name, Element root) throws Exception {
        boolean merge = root.getTagName().equals("merge");
        String rootType = viewType(root);
        Map<String, Element> views = new LinkedHashMap<>();
        collect(root, views);
        StringBuilder fields = new StringBuilder(), params = new StringBuilder(), assigns = new StringBuilder(),
                finds = new StringBuilder(), args = new StringBuilder();
        for (Map.Entry<String, Element> view : views.entrySet()) {
            String id = view.getKey(), field = fieldName(id), type = viewType(view.getValue());
            fields.append("  public final ").append(type).append(' ').append(field).append(";\n");
            params.append(", ").append(type).append(' ').append(field);
            assigns.append("    this.").append(field).append(" = ").append(field).append(";\n");
            args.append(", ").append(field);
            Element element = view.getValue();
            if (element == root) {
                finds.append("    ").append(type).append(' ').append(field).append(" = (").append(type).append(") rootView;\n");
            } else if (element.getTagName().equals("include")) {
                String included = element.getAttribute("layout").replace("@layout/", "");
                String found = isMergeRoot(layouts, included) ? "rootView" : "rootView.findViewById(R.id." + id + ")";
                finds.append("    android.view.View ").append(field).append("View = ").append(found).append(";\n")
                        .append("    if (").append(field).append("View == null) throw missing(rootView, R.id.").append(id).append(");\n")
                        .append("    ").append(type).append(' ').append(field).append(" = ").append(type).append(".bind(").append(field).append("View);\n");
            } else {
                finds.append("    ").append(type).append(' ').append(field).append(" = rootView.findViewById(R.id.").append(id).append(");\n")
                        .append("    if (").append(field).append(" == null) throw missing(rootView, R.id.").append(id).append(");\n");
            }
        }
        StringBuilder java = new StringBuilder();
        java.append("// Generated by build/ViewBindingGenerator.java from res/layout/").append(layout).append(".xml. Do not edit.\n")
            .append("package ").append(PACKAGE).append(";\n\n")
            .append("import com.jalmetra.lifepoints.R;\n\n")
            .append("public final class ").append(name).append(" implements androidx.viewbinding.ViewBinding {\n")
            .append("  private final ").append(rootType).append(" rootView;\n").append(fields).append('\n')
            .append("  private ").append(name).append('(').append(rootType).append(" rootView").append(params).append(") {\n")
            .append("    this.rootView = rootView;\n").append(assigns).append("  }\n\n")
            .append("  @Override\n  public ").append(rootType).append(" getRoot() {\n    return rootView;\n  }\n\n");
        if (merge) {
            java.append("  public static ").append(name).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {\n")
                .append("    if (parent == null) throw new NullPointerException(\"parent\");\n")
                .append("    inflater.inflate(R.layout.").append(layout).append(", parent);\n")
                .append("    return bind(parent);\n  }\n\n");
        } else {
            java.append("  public static ").append(name).append(" inflate(android.view.LayoutInflater inflater) {\n")
                .append("    return inflate(inflater, null, false);\n  }\n\n")
                .append("  public static ").append(name).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {\n")
                .append("    android.view.View root = inflater.inflate(R.layout.").append(layout).append(", parent, false);\n")
                .append("    if (attachToParent) parent.addView(root);\n")
                .append("    return bind(root);\n  }\n\n");
        }
        java.append("  public static ").append(name).append(" bind(android.view.View rootView) {\n").append(finds)
            .append("    return new ").append(name).append("((").append(rootType).append(") rootView").append(args).append(");\n  }\n\n")
            .append("  private static NullPointerException missing(android.view.View rootView, int id) {\n")
            .append("    return new NullPointerException(\"Missing required view with ID: \" + rootView.getResources().getResourceName(id));\n  }\n}\n");
        return java.toString();
    }
}
