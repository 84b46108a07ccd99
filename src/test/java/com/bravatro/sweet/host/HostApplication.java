package com.bravatro.sweet.host;

import com.bravatro.sweet.app.YApplication;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * The app's YApplication, started as in a new process: Robolectric keeps static state between tests in one JVM,
 * so the app's singletons (EventBus's default bus and OrmLite's open helper) are dropped before YApplication starts.
 */
public class HostApplication extends YApplication {
    private static final String[] PACKAGES = {"com/app/", "com/bravatro/sweet/", "com/igexin/", "com/tencent/", "fm/jiecao/"};

    @Override
    public void onCreate() {
        dropSingletons();
        // the requests before this start, so that a test can count this start's own
        Host.hitsBeforeStart = Host.server == null ? new java.util.HashMap<>() : Host.server.hits();
        super.onCreate();
    }

    /** Robolectric ends each test's application here: the host ends what it brought up, as the process's end would. */
    @Override
    public void onTerminate() {
        Host.shutdownAll();
        super.onTerminate();
    }

    private static void dropSingletons() {
        Path root = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(root)) {
            files.map(p -> root.relativize(p).toString().replace(File.separatorChar, '/'))
                    .filter(p -> p.endsWith(".class") && Stream.of(PACKAGES).anyMatch(p::startsWith) && !p.contains("/R$") && !p.endsWith("/R.class"))
                    .forEach(p -> drop(p.substring(0, p.length() - 6).replace('/', '.')));
            drop(EventBus.class.getName());
            // OrmLite keeps the open database helper statically
            com.j256.ormlite.android.apptools.OpenHelperManager.setHelper(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void drop(String className) {
        try {
            Class<?> cls = Class.forName(className, false, HostApplication.class.getClassLoader());
            for (Field f : cls.getDeclaredFields()) {
                int m = f.getModifiers();
                boolean singleton = f.getType() == cls || f.getName().matches("_?instance|defaultInstance");
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && singleton) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException | NoClassDefFoundError e) {
            throw new IllegalStateException(className, e);
        }
    }
}
