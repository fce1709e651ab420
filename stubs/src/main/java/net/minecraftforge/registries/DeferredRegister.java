// Stand-in for Forge's DeferredRegister: makes its entries when the host fills their registry.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final String registry;
    private final String modid;
    private final List<RegistryObject<? extends T>> entries = new ArrayList<>();

    private DeferredRegister(String registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <T> DeferredRegister<T> create(String registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    /**
     * Unlike Forge's DeferredRegister, which throws on a duplicate name or when called after the
     * registry event, this stub accepts both.
     */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> o = new RegistryObject<>(modid + ":" + name, supplier);
        entries.add(o);
        return o;
    }

    public void register(IEventBus bus) {
        bus.addListener((RegisterEvent e) -> {
            if (!e.registry.equals(registry)) return;
            for (RegistryObject<? extends T> o : entries) e.entries.put(o.id, o.make());
        });
    }
}
