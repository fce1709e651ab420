// Stand-in for Minecraft's NbtIo: reads and writes NBT files through adventure-nbt.
package net.minecraft.nbt;

import java.io.File;
import java.io.IOException;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.BinaryTagIO.Compression;
import net.kyori.adventure.nbt.CompoundBinaryTag;

public final class NbtIo {
    private NbtIo() {}

    /** Reads a gzip-compressed file. */
    public static CompoundTag m_128937_(File file) throws IOException {
        return (CompoundTag) Tag.of(BinaryTagIO.unlimitedReader().read(file.toPath(), Compression.GZIP));
    }

    /** Reads an uncompressed file. */
    public static CompoundTag m_128953_(File file) throws IOException {
        return (CompoundTag) Tag.of(BinaryTagIO.unlimitedReader().read(file.toPath(), Compression.NONE));
    }

    /** Writes a gzip-compressed file. */
    public static void m_128944_(CompoundTag tag, File file) throws IOException {
        BinaryTagIO.writer().write((CompoundBinaryTag) tag.binary(), file.toPath(), Compression.GZIP);
    }
}
