// Stand-in for the mod loader's transforming class loader: defines the mod's and the hosts' classes
// itself and passes each through the real Mixin engine. Installed with -Djava.system.class.loader.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinLoader extends ClassLoader {
    private static final String[] DEFINED = {"garletix.", "standin.", "net.minecraft", "com.mojang.", "appeng.", "mezz.",
            "tc4revival.", "thaumcraft."};
    private static ClassLoader parentLoader;
    private static boolean booted;

    static {
        registerAsParallelCapable();
    }

    public MixinLoader(ClassLoader parent) {
        super(parent);
        parentLoader = parent;
    }

    static byte[] bytes(String name) throws IOException {
        try (InputStream in = parentLoader.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static boolean defined(String name) {
        if (name.startsWith("standin.Mixin")) {
            return false;
        }
        for (String prefix : DEFINED) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static synchronized void boot() {
        if (booted) {
            return;
        }
        booted = true;
        try {
            MixinBootstrap.init();
            // Only this one configuration is added, where a mod loader adds each mod's declared
            // Mixin configurations.
            Mixins.addConfiguration("thaumicenergistics.mixins.json");
            // The side is fixed to client, where a real launcher takes it from the running
            // distribution.
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mixin environment did not start", e);
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!defined(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                boot();
                byte[] bytes;
                try {
                    bytes = bytes(name);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (bytes == null) {
                    throw new ClassNotFoundException(name);
                }
                bytes = MixinService.transformer.transformClassBytes(name, name, bytes);
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }
}
