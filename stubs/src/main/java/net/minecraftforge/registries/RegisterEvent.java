// Stand-in for Forge's RegisterEvent: posted on the mod bus when the host fills one registry.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    public final String registry;
    /** The entries made, by id modid:name. */
    public final Map<String, Object> entries = new LinkedHashMap<>();

    public RegisterEvent(String registry) {
        this.registry = registry;
    }
}
