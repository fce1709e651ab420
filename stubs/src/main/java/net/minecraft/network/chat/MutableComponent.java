// Stand-in for Minecraft's MutableComponent: text shown plain, so its style is not kept.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    /** Translations by key, loaded by the host from the mod's language file. */
    public static final Map<String, String> LANG = new HashMap<>();

    private final String text;
    private final boolean translatable;

    MutableComponent(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public MutableComponent m_130940_(ChatFormatting style) {
        return this;
    }

    @Override
    public String getString() {
        return translatable ? LANG.getOrDefault(text, text) : text;
    }
}
