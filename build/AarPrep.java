// Build step run by maven-antrun-plugin (Java single-file launcher): takes the AARs Maven resolved
// (target/aar-main.txt, target/aar-all.txt), jetifies the pre-AndroidX ones, unpacks each into target/aar/,
// copies their classes into target/classes (test-only AARs: target/test-classes), links the app's resources
// with theirs by aapt into target/resources.ap_, writes the app's R and each library's R, and tells
// Robolectric where the manifest and the resource APK are.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * All work runs in static methods called from main, and every helper takes the paths it needs as
 * arguments.
 */
public class AarPrep {
    /**
     * Set once at the start of main: base is the project root from the first argument, and target
     * is its target folder.
     */
    static Path base, target;

    /**
     * The arguments are the project root, the app's package and the framework resource file that
     * aapt gets with -I. The order of phases matters: each AAR must be unpacked and patched before
     * aapt reads its res folder, and aapt must have written target/R.txt before any library R
     * class can take its values.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        String appPackage = args[1];
        String frameworkRes = args[2];
        target = base.resolve("target");
        // An AAR listed only in the all list counts as test-only further down.
        List<String> mainAars = readList(target.resolve("aar-main.txt"));
        List<String> allAars = readList(target.resolve("aar-all.txt"));

        Path aarDir = target.resolve("aar");
        // Cleared first so that folders left by an earlier run, under other index numbers, do not
        // linger.
        deleteTree(aarDir);
        Files.createDirectories(aarDir);
        List<Path> resDirs = new ArrayList<>();
        List<Path> libs = new ArrayList<>();
        int n = 0;
        // One jetifier processor, built from the default mapping, is reused for every AAR that
        // needs it.
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        for (String aar : allAars) {
            File file = new File(aar);
            // Only a trailing .aar is removed, so core-1.0.aar gives core-1.0.
            String name = file.getName().replaceAll("\\.aar$", "");
            if (needsJetifier(file)) {
                File out = target.resolve("jetified").resolve(file.getName()).toFile();
                out.getParentFile().mkdirs();
                // The rewritten copy goes to target/jetified under the same file name and replaces
                // file for the rest of the loop. The string aar keeps the listed path, so the
                // main-or-test lookup below still matches.
                processor.transform2(Set.of(new FileMapping(file, out)), true, false);
                file = out;
            }
            // The index keeps resolution order visible and keeps folders apart when two AARs share
            // a name: the fourth AAR, appcompat-1.2.0, unpacks into 03-appcompat-1.2.0.
            Path dir = aarDir.resolve(String.format("%02d-%s", n++, name));
            unzip(file.toPath(), dir);
            Path classesOut = target.resolve(mainAars.contains(aar) ? "classes" : "test-classes");
            List<Path> jars = new ArrayList<>();
            // The copied jars are classes.jar and any jar directly inside libs/. Files.list does
            // not descend into subfolders.
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (var s = Files.list(dir.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            // AARs of the same kind share one output folder, so a later jar replaces a same-named
            // class file from an earlier one.
            for (Path jar : jars) unzipClasses(jar, classesOut);
            Path res = dir.resolve("res");
            // A res tree with no regular file in it is not passed to aapt.
            if (Files.isDirectory(res) && hasFiles(res)) {
                patchResources(res);
                resDirs.add(res);
            }
            // Only AARs that ship an R.txt get a library R class below.
            if (Files.exists(dir.resolve("R.txt"))) libs.add(dir);
        }

        Path gen = target.resolve("generated-sources/aapt");
        // Cleared so that R classes of libraries no longer resolved are not compiled again.
        deleteTree(gen);
        Files.createDirectories(gen);
        // -J with -m writes the app's R.java into package folders under gen, and -F writes the
        // linked resource APK. --output-text-symbols writes target/R.txt, which the library R
        // classes read below. The app's res is the first -S, and aapt lets the leftmost match win.
        // So the app overrides library resources, and among libraries the earlier one in
        // resolution order wins.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", target.toString(), "-S", base.resolve("src/main/res").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        // Saved so that the exact aapt run can be repeated by hand.
        Files.writeString(target.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        // inheritIO sends aapt's messages to the build log. A non-zero exit stops the build before
        // any library R is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Maps type and name to the app's value. The line int string title 0x7f0b0001 gives the
        // key string title and the value 0x7f0b0001. The limit of 4 keeps a styleable array such
        // as { 0x1, 0x2 } whole in the fourth field.
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            ids.put(f[1] + " " + f[2], f[3]);
        }
        // Seeded with the app package so that no library R overwrites the app's own R. When
        // several AARs share a package, only the first one in order is written.
        Set<String> done = new HashSet<>(Set.of(appPackage));
        for (Path lib : libs) {
            String pkg = manifestPackage(lib.resolve("AndroidManifest.xml"));
            if (pkg == null || !done.add(pkg)) continue;
            writeLibraryR(pkg, lib.resolve("R.txt"), ids, gen);
        }

        // Robolectric looks up com/android/tools/test_config.properties on the classpath, and
        // test-classes puts it on the test classpath.
        Path config = target.resolve("test-classes/com/android/tools");
        Files.createDirectories(config);
        Files.writeString(config.resolve("test_config.properties"),
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                        + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                        + "android_custom_package=" + appPackage + "\n");
    }

    /**
     * The file holds paths joined by the platform path separator. An empty or blank file gives an
     * empty list.
     */
    static List<String> readList(Path file) throws IOException {
        String s = Files.readString(file).trim();
        return s.isEmpty() ? List.of() : Arrays.asList(s.split(File.pathSeparator));
    }

    // libraries outside AndroidX may still name android.support classes; AndroidX's own keep a few
    // such names on purpose, so they are left as they are
    static boolean needsJetifier(File aar) {
        // Backslashes become forward slashes first, so the group test also works on Windows paths.
        String path = aar.getPath().replace(File.separatorChar, '/');
        return !path.contains("/androidx/") && !path.contains("/com/google/android/material/");
    }

    /**
     * Builds the library's R from its own R.txt but with the values from the app's R.txt, so
     * library code points at IDs in the linked APK. The library line int string title 0x7f010000,
     * with the app value 0x7f0b0001, gives public static final int title = 0x7f0b0001; inside
     * class string. An int[] value { 0x1, 0x2 } becomes new int[]{ 0x1, 0x2 }.
     */
    static void writeLibraryR(String pkg, Path rTxt, Map<String, String> ids, Path gen) throws IOException {
        // A TreeMap, so the inner classes come out sorted by type name.
        Map<String, StringBuilder> classes = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            String value = ids.get(f[1] + " " + f[2]);
            // Entries that the app's table lacks are left out of the library R.
            if (value == null) continue;
            classes.computeIfAbsent(f[1], k -> new StringBuilder())
                    .append("        public static final ").append(f[0]).append(" ").append(f[2])
                    .append(" = ").append(f[0].equals("int[]") ? "new int[]" : "").append(value).append(";\n");
        }
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> e : classes.entrySet()) {
            out.append("    public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("    }\n");
        }
        out.append("}\n");
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, out);
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package attribute anywhere in the file text, or null when there is none.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    // aapt v1 reads some resources of aapt2-era libraries only in their older spelling
    static void patchResources(Path res) throws IOException {
        try (var s = Files.walk(res)) {
            // The cast turns the stream into an Iterable so that the loop body may throw
            // IOException.
            for (Path file : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                String text = Files.readString(file);
                String patched;
                if (file.getParent().getFileName().toString().startsWith("values")) {
                    // A bare id declaration becomes an item of type id. A format attribute on a
                    // redeclared android: attribute is dropped.
                    patched = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item name=\"$1\" type=\"id\"/>")
                            .replaceAll("(<attr name=\"android:[^\"]+\") format=\"[^\"]+\"", "$1");
                } else {
                    // Outside values folders, each "@id/ reference becomes "@+id/, so the ID is
                    // created where it is used.
                    patched = text.replaceAll("\"@id/", "\"@+id/");
                }
                if (!patched.equals(text)) Files.writeString(file, patched);
            }
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (var s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // An entry whose normalised path leaves dir, such as ../x, is skipped.
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void unzipClasses(Path jar, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // && binds tighter than ||. Directories are skipped, and so are META-INF entries
                // unless they end in .kotlin_module, which the Kotlin compiler reads.
                if (e.isDirectory() || e.getName().startsWith("META-INF/") && !e.getName().endsWith(".kotlin_module")) continue;
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var s = Files.walk(dir)) {
            // Reverse order visits children before their parents, so each folder is already empty
            // when it is deleted.
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
