// Stand-in for Minecraft's ListTag: a list of tags of one kind.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

public class ListTag extends Tag implements Iterable<Tag> {
    private final List<Tag> tags = new ArrayList<>();

    public ListTag() {
        super(null);
    }

    public boolean add(Tag t) {
        // Accepts tags of any kind, unlike Minecraft's ListTag, which refuses a tag whose type
        // differs from the list's.
        return tags.add(t);
    }

    public Tag get(int i) {
        return tags.get(i);
    }

    public int size() {
        return tags.size();
    }

    @Override
    public Iterator<Tag> iterator() {
        return tags.iterator();
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : tags) copy.add(t.m_6426_());
        return copy;
    }

    @Override
    public BinaryTag binary() {
        return ListBinaryTag.from(tags.stream().map(Tag::binary).toList());
    }
}
