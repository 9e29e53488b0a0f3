/*
 * Unpacks each AAR named in target/classpath-test.txt, jetifying the listed ones first, and copies
 * the classes of its jars into the output class folders. The res folders of the main AARs are then
 * patched and scanned for ids, and all resource folders are passed to one aapt run. The R.txt that
 * run writes supplies the values for one R class per library package, built from that library's
 * own symbol names. Every step depends on the one before it, and they all share the target folder
 * layout.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.tools.ToolProvider;

/**
 * Build step run by Maven before compiling: puts the classes of every AAR on the class path
 * (target/classes, test-only AARs into target/test-classes), makes the android.support libraries
 * AndroidX with Jetifier, compiles the app's and the libraries' resources with Debian's aapt into
 * target/resources.ap_, compiles the R classes into target/classes and writes Robolectric's
 * test_config.properties.
 */
public class AndroidPrep {
    /**
     * Libraries with this package are skipped when writing R classes, and it is written into the
     * test config as the custom package.
     */
    static final String APP_PACKAGE = "in.eltenix.wa_11_h_a";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Matched as prefixes of the AAR file name without ".aar", so a versioned name such as
     * "floatingsearchview-2.1.1" matches.
     */
    static final List<String> JETIFY = Arrays.asList("floatingsearchview", "viewpropertyobjectanimator");

    public static void main(String[] args) throws Exception {
        // Made absolute because these paths go to aapt and into the properties file, which must
        // resolve from any working directory.
        Path base = Path.of(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        // Both files must already exist, and each holds a single path-separated class path.
        List<String> main = classpath(target.resolve("classpath-main.txt"));
        List<String> test = classpath(target.resolve("classpath-test.txt"));
        Path aars = target.resolve("aar");
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path testClasses = Files.createDirectories(target.resolve("test-classes"));

        Map<String, Path> libs = new LinkedHashMap<>();
        // Only AARs on the test class path are visited; the main list only decides where their
        // classes go and whether their resources are used.
        for (String entry : test) {
            if (!entry.endsWith(".aar")) continue;
            File aar = new File(entry);
            String name = aar.getName().replaceFirst("\\.aar$", "");
            Path dir = aars.resolve(name);
            // The jetified copy is written under aar/jetified and unpacked in place of the
            // original.
            if (JETIFY.stream().anyMatch(name::startsWith)) aar = jetify(aar, aars.resolve("jetified/" + aar.getName()));
            unzip(aar, dir);
            boolean isMain = main.contains(entry);
            for (Path jar : jars(dir)) unzip(jar.toFile(), isMain ? classes : testClasses);
            // The LinkedHashMap keeps class path order, which becomes the order of the -S folders
            // given to aapt.
            if (isMain && Files.isDirectory(dir.resolve("res"))) libs.put(name, dir);
        }

        Path appRes = base.resolve("src/main/res");
        Path ids = aars.resolve("ids/res");
        List<Path> resDirs = new ArrayList<>();
        resDirs.add(appRes);
        resDirs.add(ids);
        for (Path lib : libs.values()) {
            // Must run before writeIds and aapt; it rewrites the unpacked files in place, and a
            // second run changes nothing because the rewritten text no longer matches.
            fixValues(lib.resolve("res"));
            resDirs.add(lib.resolve("res"));
        }
        // The ids folder is itself scanned, but it is skipped while it does not exist yet.
        writeIds(resDirs, ids.resolve("values/ids.xml"));

        Path rSources = target.resolve("generated-sources/r");
        // Cleared so that R sources for packages no longer present are not compiled below.
        deleteTree(rSources);
        Files.createDirectories(rSources);
        List<String> aapt = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK));
        for (Path res : resDirs) {
            aapt.add("-S");
            aapt.add(res.toString());
        }
        // --output-text-symbols makes aapt write target/R.txt, which is read right after the run.
        aapt.addAll(Arrays.asList("--min-sdk-version", "21", "--target-sdk-version", "34",
                "-J", rSources.toString(), "--output-text-symbols", target.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        Process process = new ProcessBuilder(aapt).inheritIO().start();
        // Stops the build here so that a stale R.txt from an earlier run is never read.
        if (process.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Only these merged values are current; each library's own R.txt only supplies the names
        // its R class should have.
        Map<String, String> merged = symbols(target.resolve("R.txt"));
        Map<String, Set<String>> byPackage = new LinkedHashMap<>();
        for (Path lib : libs.values()) {
            Path rTxt = lib.resolve("R.txt");
            String pkg = manifestPackage(lib.resolve("AndroidManifest.xml"));
            // Skipped when the manifest or R.txt is missing, or when the package equals the app's,
            // whose R aapt already wrote under -J.
            if (pkg == null || pkg.equals(APP_PACKAGE) || !Files.exists(rTxt)) continue;
            // The TreeSet merges libraries that share a package and sorts their symbols.
            byPackage.computeIfAbsent(pkg, k -> new TreeSet<>()).addAll(symbols(rTxt).keySet());
        }
        for (Map.Entry<String, Set<String>> e : byPackage.entrySet()) {
            writeR(rSources, e.getKey(), e.getValue(), merged);
        }
        // The walk also picks up the app R that aapt generated, so all R classes land in
        // target/classes together.
        List<String> javac = new ArrayList<>(Arrays.asList("-nowarn", "-d", classes.toString()));
        try (Stream<Path> files = Files.walk(rSources)) {
            files.filter(p -> p.toString().endsWith(".java")).forEach(p -> javac.add(p.toString()));
        }
        // Null streams make javac use the standard streams, and a non-zero result means a compile
        // error.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0) {
            throw new IllegalStateException("javac of R failed");
        }

        // Written as com/android/tools/test_config.properties under the test output so that it is
        // on the test class path.
        Path config = Files.createDirectories(testClasses.resolve("com/android/tools"));
        Files.writeString(config.resolve("test_config.properties"),
                "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                        + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                        + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * trim drops the trailing newline; an empty file yields a list holding one empty string, which
     * never ends with ".aar".
     */
    static List<String> classpath(Path file) throws IOException {
        return Arrays.asList(Files.readString(file).trim().split(File.pathSeparator));
    }

    /**
     * Returns the output file, which the caller unpacks instead of the input.
     */
    static File jetify(File in, Path out) throws IOException {
        Files.createDirectories(out.getParent());
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, true, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        processor.transform2(Set.of(new FileMapping(in, out.toFile())), true, false);
        return out.toFile();
    }

    /**
     * classes.jar comes first, then the jars in libs in the order Files.list gives them.
     */
    static List<Path> jars(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                jars.addAll(s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList()));
            }
        }
        return jars;
    }

    static void unzip(File zip, Path dir) throws IOException {
        try (ZipFile file = new ZipFile(zip)) {
            for (ZipEntry entry : java.util.Collections.list(file.entries())) {
                Path out = dir.resolve(entry.getName()).normalize();
                // Directory entries need no copy because parents are created per file, and jar
                // signature files are never extracted.
                if (entry.isDirectory() || entry.getName().matches("META-INF/.*\\.(SF|RSA|DSA)")) continue;
                Files.createDirectories(out.getParent());
                try (InputStream in = file.getInputStream(entry)) {
                    // Same-named entries from later jars, or from a rerun, overwrite earlier ones.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** The three edits aapt v1 needs in library values. */
    static void fixValues(Path res) throws IOException {
        // Only XML files whose folder name starts with "values" are edited, for example values and
        // values-v21.
        try (Stream<Path> files = Files.walk(res)) {
            for (Path p : files.filter(f -> f.getParent().getFileName().toString().startsWith("values")
                    && f.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String s = Files.readString(p);
                // Example: <id name="x"/> becomes <item type="id" name="x"/>, and <attr
                // name="android:textSize" format="dimension"/> becomes <attr
                // name="android:textSize"/>; the last two patterns cover format after and before
                // the name.
                String t = s.replaceAll("<id\\s+name=", "<item type=\"id\" name=")
                        .replaceAll("(<attr name=\"android:[^\"]*\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1");
                // Files are only rewritten when an edit changed them.
                if (!t.equals(s)) Files.writeString(p, t);
            }
        }
    }

    /** Every @+id/x of all resource directories, declared up front. */
    static void writeIds(List<Path> resDirs, Path out) throws IOException {
        Set<String> names = new TreeSet<>();
        // For example, "@+id/search_bar" adds search_bar.
        Pattern id = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
        for (Path res : resDirs) {
            if (!Files.isDirectory(res)) continue;
            try (Stream<Path> files = Files.walk(res)) {
                for (Path p : files.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    Matcher m = id.matcher(Files.readString(p));
                    while (m.find()) names.add(m.group(1));
                }
            }
        }
        Files.createDirectories(out.getParent());
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // The TreeSet removes duplicates, so an id used in several files or folders is declared
        // once.
        for (String name : names) xml.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
        Files.writeString(out, xml.append("</resources>\n"));
    }

    /** "type name" to the rest of each R.txt line ("int 0x7f.." or "int[] {..}"). */
    static Map<String, String> symbols(Path rTxt) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            // For example, "int id foo 0x7f0a0001" gives key "id foo" and value "int 0x7f0a0001";
            // the limit of 4 keeps a styleable array such as "{ 0x1, 0x2 }" in the last field.
            String[] f = line.split(" ", 4);
            // Lines with fewer than four fields are ignored.
            if (f.length == 4) map.put(f[1] + " " + f[2], f[0] + " " + f[3]);
        }
        return map;
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package attribute anywhere in the manifest text.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static void writeR(Path root, String pkg, Set<String> keys, Map<String, String> merged) throws IOException {
        Map<String, StringBuilder> types = new LinkedHashMap<>();
        for (String key : keys) {
            String value = merged.get(key);
            // Names absent from the merged R.txt are dropped, so each library R only has fields
            // that aapt assigned.
            if (value == null) continue;
            String[] k = key.split(" ");
            String[] v = value.split(" ", 2);
            // For example, key "id foo" with value "int 0x7f0a0001" appends "public static int foo
            // = 0x7f0a0001;" to the nested class id.
            types.computeIfAbsent(k[0], t -> new StringBuilder()).append("    public static ")
                    .append(v[0]).append(' ').append(k[1]).append(" = ").append(v[1]).append(";\n");
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            java.append("  public static final class ").append(t.getKey()).append(" {\n")
                    .append(t.getValue()).append("  }\n");
        }
        Path out = Files.createDirectories(root.resolve(pkg.replace('.', '/'))).resolve("R.java");
        Files.write(out, java.append("}\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts every child path before its parent, so each directory is already
            // empty when it is deleted.
            for (Path p : s.sorted((a, b) -> b.compareTo(a)).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
