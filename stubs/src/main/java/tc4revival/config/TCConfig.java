// Stand-in for Thaumcraft's TCConfig: only what this mod calls.
package tc4revival.config;

import java.util.function.Supplier;

import thaumcraft.api.config.RevivalConfig;

public final class TCConfig {
    public static final Server SERVER = new Server();

    public static final class Server {
        public final Supplier<Integer> aspectPoolSoftCap = () -> 64;
        public final Revival revival = new Revival();
    }

    // The revival profile; REVIVAL unless a test or the server sets another.
    public static final class Revival {
        public RevivalConfig.Profile profile = RevivalConfig.Profile.REVIVAL;

        public RevivalConfig.Profile profile() { return profile; }
    }
}
