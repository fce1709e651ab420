// The stand-in server: does the game's part for one mod. It starts the mod in a game folder, makes one
// world with one player, then takes the player's actions, one a line (see README).
package standin;

import com.google.gson.Gson;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class Server {
    public final ServerLevel level = new ServerLevel();
    public final Player player = new Player();
    /** Each registry's entries by id modid:name. */
    public final Map<String, Map<String, Object>> registries = new HashMap<>();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

    /** Starts the @Mod class modClass with gameDir as the game folder. */
    public Server(Path gameDir, String modClass) throws Exception {
        FMLPaths.gameDir = gameDir;
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
        Files.createDirectories(FMLPaths.MODSDIR.get());
        MinecraftForge.EVENT_BUS = new IEventBus();
        IEventBus modBus = FMLJavaModLoadingContext.modBus = new IEventBus();
        Class<?> mod = Class.forName(modClass);
        mod.getConstructor().newInstance();
        // Only these four registries are filled, one event each, in this order, whereas the game
        // posts a registry event for every registry it has.
        for (String r : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.BLOCK_ENTITY_TYPES, Registries.f_279569_)) {
            RegisterEvent e = new RegisterEvent(r);
            modBus.post(e);
            registries.put(r, e.entries);
        }
        String lang = "/assets/" + mod.getAnnotation(Mod.class).value() + "/lang/en_us.json";
        try (InputStream in = mod.getResourceAsStream(lang)) {
            if (in != null) new Gson().<Map<String, String>>fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class)
                .forEach(MutableComponent.LANG::put);
        }
        player.setPos(0.5, 64, 0.5);
        level.m_8860_(player);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
    }

    /** Carries out one line of the player's. */
    public void run(String line) throws Exception {
        String[] a = line.trim().split(" +");
        switch (a[0]) {
            case "tp" -> player.setPos(d(a[1]), d(a[2]), d(a[3]));
            case "op" -> player.permissionLevel = Integer.parseInt(a[1]);
            case "place" -> {
                // The facing is taken from the line, NORTH when it is left out, whereas in the
                // game it follows where the player looks.
                player.facing = a.length > 5 ? Direction.valueOf(a[5].toUpperCase()) : Direction.NORTH;
                Block block = (Block) entry(ForgeRegistries.BLOCKS, a[1]);
                level.m_7731_(pos(a, 2), block.m_5573_(new BlockPlaceContext(player)), 3);
            }
            case "use" -> {
                BlockPos pos = pos(a, 1);
                BlockState state = level.m_8055_(pos);
                if (state == null) throw new IllegalArgumentException("no block there");
                // Sneaking is set anew by each use line, sneaking only when the fifth word is
                // sneak, instead of being kept from the player's own input as in the game.
                player.sneaking = a.length > 4 && a[4].equals("sneak");
                System.out.println(state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, null));
            }
            case "tick" -> {
                // The world ticks only when a line asks for it, that many times at once, not
                // twenty times a second as a game server does.
                for (int i = Integer.parseInt(a[1]); i > 0; i--) level.tick();
            }
            case "summon" -> {
                Entity e = EntityType.m_20645_(NbtIo.m_128937_(Path.of(a[1]).toFile()), level, x -> x);
                if (e == null) throw new IllegalArgumentException("the tag has no id");
                e.setPos(d(a[2]), d(a[3]), d(a[4]));
                level.m_8860_(e);
            }
            case "entities" -> {
                for (Entity e : level.entities)
                    System.out.printf("%s at %.2f %.2f %.2f %s%n", EntityType.m_20613_(e.m_6095_()), e.pos(0), e.pos(1), e.pos(2), e.m_20240_(new CompoundTag()));
            }
            case "block" -> {
                BlockState state = level.m_8055_(pos(a, 1));
                System.out.println(state == null ? "air" : id(ForgeRegistries.BLOCKS, state.m_60734_()) + " " + state);
            }
            case "tooltip" -> {
                List<Component> lines = new ArrayList<>();
                ((BlockItem) entry(ForgeRegistries.ITEMS, a[1])).m_40614_().m_5871_(null, level, lines, null);
                lines.forEach(c -> System.out.println(c.getString()));
            }
            case "tab" -> {
                for (Object o : registries.get(Registries.f_279569_).values()) {
                    CreativeModeTab tab = (CreativeModeTab) o;
                    System.out.println(tab.title().getString() + ":");
                    for (Item item : tab.items()) System.out.println("  " + id(ForgeRegistries.ITEMS, item));
                }
            }
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown action " + a[0]);
                try {
                    commands.execute(line.substring(1), new CommandSourceStack(player, level));
                } catch (IllegalArgumentException e) {
                    player.m_5661_(Component.m_237113_(e.getMessage()), false);
                }
            }
        }
    }

    private Object entry(String registry, String id) {
        Object o = registries.get(registry).get(id);
        if (o == null) throw new IllegalArgumentException("unknown " + registry + " " + id);
        return o;
    }

    private String id(String registry, Object entry) {
        return registries.get(registry).entrySet().stream().filter(e -> e.getValue() == entry).findFirst().orElseThrow().getKey();
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    /** Arguments: the game folder and the @Mod class. */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Server server = new Server(Path.of(args[0]), args[1]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.isBlank()) continue;
            try {
                server.run(line);
            } catch (Exception e) {
                System.out.println("Error: " + e);
            }
        }
    }
}
