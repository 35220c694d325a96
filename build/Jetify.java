// Build step: rewrites the android.support names in the classes under a folder to their androidx names.
import java.nio.file.*;
import java.util.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Run with the class folder as the first argument; every .class file under it is rewritten in
 * place.
 */
public class Jetify {
    /**
     * Entries are checked top to bottom and the first matching prefix wins, which is why the
     * ViewPager entry sits above the broader android/support/v4/view/ entry; swapping them would
     * send ViewPager to androidx/core/view.
     */
    static final String[][] PREFIXES = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/", "androidx/core/widget/"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
    };

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] p : PREFIXES) {
                    // Only the matched prefix is swapped and the rest is kept, so
                    // android/support/v4/app/Fragment becomes androidx/fragment/app/Fragment.
                    // Names that match no prefix come back unchanged.
                    if (name.startsWith(p[0])) return p[1] + name.substring(p[0].length());
                }
                return name;
            }
        };
        // Paths are collected first, and the walk stream is closed before any file is rewritten.
        List<Path> files = new ArrayList<>();
        try (var walk = Files.walk(Paths.get(args[0]))) {
            walk.filter(f -> f.toString().endsWith(".class")).forEach(files::add);
        }
        for (Path f : files) {
            ClassReader reader = new ClassReader(Files.readAllBytes(f));
            ClassWriter writer = new ClassWriter(0);
            reader.accept(new ClassRemapper(writer, remapper), 0);
            Files.write(f, writer.toByteArray());
        }
    }
}
