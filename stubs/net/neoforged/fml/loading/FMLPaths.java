// Stand-in for NeoForge 21.1: the loader's well-known folders, under a game folder the host picks.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    /** HOST: the game folder; the working directory unless the host sets another. */
    public static Path hostGameDir = Path.of("").toAbsolutePath();

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return hostGameDir.resolve(relative);
    }
}
