// Stand-in for Forge's FMLPaths: folders under the game folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config"), MODSDIR("mods");

    /** The game folder; the host sets it. */
    public static Path gameDir = Path.of(".");

    private final String folder;

    FMLPaths(String folder) {
        this.folder = folder;
    }

    public Path get() {
        return gameDir.resolve(folder);
    }
}
