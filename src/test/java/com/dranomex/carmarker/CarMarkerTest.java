/*
 * Tests the CarMarker mod end to end. Each test boots a Server whose game directory is a JUnit
 * temp directory, drives it with typed lines such as place, tick, tp, use and /carmarker, and then
 * checks three things: the level's blocks, the NBT of the non-player entities that spawned, and
 * the player's last chat line. Files that the mod should load at start must be written before
 * boot. The reload test instead writes them after boot and relies on /carmarker reload to read
 * them. The helpers cars(), said() and at() all read the field s that boot sets, so each test
 * calls boot first. Some assertions read CarSpawner's static auto and chance fields directly.
 */
package com.dranomex.carmarker;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Server;

/** Each job through the mod as the stand-in server starts it, then the rules the jobs rest on. */
class CarMarkerTest {
    /**
     * Baseline config: auto-firing off, radius 10, chance 1, no yaw offset or jitter, and an empty
     * weights map. Tests build their variants by replacing exact substrings such as
     * "\"auto\":false" or "{}", so changing the spacing or key order here silently breaks those
     * replacements.
     */
    static final String CFG = "{\"auto\":false,\"radius\":10,\"chance\":1,\"yaw_offset\":0,\"jitter\":0,\"weights\":{}}";

    /**
     * JUnit creates a fresh directory for each test, so config files and template pools never
     * carry over from one test to the next.
     */
    @TempDir
    Path dir;
    /**
     * Assigned only by boot; cars(), said() and at() dereference it.
     */
    Server s;

    /**
     * Writes config.json before the Server is built, because the mod fills in missing keys and
     * loads its pools while the server starts. The new server is both returned and kept in s.
     */
    Server boot(String config) throws Exception {
        write("config.json", config);
        return s = new Server(dir, CarMarker.class.getName());
    }

    /**
     * Paths are relative to config/carmarker. Parent folders are created, so nested names such as
     * templates/bad.nbt work in an empty temp directory.
     */
    void write(String file, String text) throws Exception {
        Path p = dir.resolve("config/carmarker/" + file);
        Files.createDirectories(p.getParent());
        Files.writeString(p, text);
    }

    /**
     * Writes gzip-compressed NBT. The template-loading test writes one file uncompressed on
     * purpose, to cover the other case.
     */
    void save(CompoundTag t, String file) throws Exception {
        Path p = dir.resolve("config/carmarker/" + file);
        Files.createDirectories(p.getParent());
        NbtIo.m_128944_(t, p.toFile());
    }

    /**
     * Minimal car template. The tests read systemName back to tell which template a spawned car
     * came from.
     */
    static CompoundTag car(String system) {
        CompoundTag t = new CompoundTag();
        t.m_128359_("id", "mts:builder_existing");
        t.m_128359_("systemName", system);
        t.m_128359_("packID", "mts");
        return t;
    }

    static ListTag list(CompoundTag... tags) {
        ListTag l = new ListTag();
        for (CompoundTag t : tags) l.add(t);
        return l;
    }

    /**
     * Saves every entity except the player to NBT, in the level's entity order. Tests that compare
     * positions or yaws rely on that order matching the order of placement.
     */
    List<CompoundTag> cars() {
        List<CompoundTag> out = new ArrayList<>();
        for (Entity e : s.level.entities) if (!(e instanceof Player)) out.add(e.m_20240_(new CompoundTag()));
        return out;
    }

    /**
     * Last chat line sent to the player; it throws IndexOutOfBoundsException if nothing has been
     * sent yet.
     */
    String said() {
        return s.player.messages.get(s.player.messages.size() - 1);
    }

    /**
     * Reads config.json from disk, so assertions check what the mod saved rather than its
     * in-memory values.
     */
    JsonObject config() throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("config/carmarker/config.json"))).getAsJsonObject();
    }

    /**
     * Tests treat null as meaning the block is gone, which is how a fired marker shows up.
     */
    BlockState at(int x, int y, int z) {
        return s.level.m_8055_(new BlockPos(x, y, z));
    }

    /**
     * Casts directly to DoubleTag, so an absent key gives NullPointerException and a tag of
     * another type gives ClassCastException.
     */
    static double num(CompoundTag t, String key) {
        return ((DoubleTag) t.m_128423_(key)).m_7061_();
    }

    @Test
    void modRegistersBlocksItemsOneBlockEntityTypeAndTab() throws Exception {
        boot(CFG);
        // Expected order: the random marker item, then the fixed items, then the scanner. The
        // registry check compares sets and ignores order, but the tab must list the items in
        // exactly this order.
        List<Object> items = new ArrayList<>(List.of(CarMarker.MARKER_ITEM.get()));
        for (var it : CarMarker.FIXED_ITEMS) items.add(it.get());
        items.add(CarMarker.SCANNER_ITEM.get());
        assertEquals(Set.copyOf(items), Set.copyOf(s.registries.get(ForgeRegistries.ITEMS).values()));
        // 10 blocks matches the 10 names placed across this file: car_marker, fixed_1 to fixed_8
        // and car_scanner.
        assertEquals(10, s.registries.get(ForgeRegistries.BLOCKS).size());
        assertEquals(1, s.registries.get(ForgeRegistries.BLOCK_ENTITY_TYPES).size());
        assertEquals("Car Markers", CarMarker.TAB.get().title().getString());
        assertEquals(items, CarMarker.TAB.get().items());
        // Markers at x 0 to 8, z 0 all fall in chunk 0,0. The 9 expected entries there are
        // therefore one per placed marker, with all of them sharing the single block entity type.
        for (int i = 1; i <= 8; i++) s.run("place carmarker:fixed_" + i + " " + i + " 64 0");
        s.run("place carmarker:car_marker 0 64 0");
        assertEquals(9, s.level.m_6325_(0, 0).m_62954_().size());
    }

    @Test
    void serverStartWritesMissingKeysAndLoadsPools() throws Exception {
        save(car("slot1"), "fixed/1.nbt");
        // The config names only chance. Boot must add every other key while keeping 0.5.
        boot("{\"chance\":0.5}");
        JsonObject c = config();
        for (String k : List.of("auto", "radius", "chance", "yaw_offset", "jitter", "weights")) assertTrue(c.has(k), k);
        assertEquals(0.5, c.get("chance").getAsDouble());
        assertTrue(Files.isDirectory(dir.resolve("config/carmarker/templates")));
        // fixed/1.nbt was saved before boot, and fixed_1 spawns it without any reload, so the slot
        // pools load at start.
        s.run("place carmarker:fixed_1 0 64 2");
        s.run("/carmarker trigger 5");
        assertEquals("slot1", cars().get(0).m_128461_("systemName"));
    }

    @Test
    void autoCommandSavesAndNeedsOperator() throws Exception {
        boot(CFG);
        s.run("/carmarker auto true");
        assertTrue(config().get("auto").getAsBoolean());
        assertEquals("Автосрабатывание маркеров: включено", said());
        // After op 0 the command is refused. The dispatcher skips a node whose requirement fails
        // and answers with its unknown-command error, so the static auto flag keeps the true value
        // set just before.
        s.run("op 0");
        s.run("/carmarker auto false");
        assertTrue(CarSpawner.auto);
        assertTrue(said().startsWith("Unknown"));
    }

    @Test
    void chanceCommandSavesAndRefusesOutOfRange() throws Exception {
        boot(CFG);
        s.run("/carmarker chance 0.25");
        assertEquals(0.25, config().get("chance").getAsDouble());
        assertEquals("Шанс машины: 0.25", said());
        // 1.5 fails the argument's range check, so parsing stops with "Invalid argument" before
        // the command runs, and the static chance stays 0.25.
        s.run("/carmarker chance 1.5");
        assertEquals(0.25, CarSpawner.chance);
        assertTrue(said().startsWith("Invalid argument 1.5"));
    }

    @Test
    void triggerFiresMarkersWithinRadius() throws Exception {
        save(car("sedan"), "templates/sedan.nbt");
        boot(CFG);
        // Within radius 10 are the random marker at 0,64,3 and fixed_1 at -2,64,-2; the marker at
        // x 40 is outside. fixed_1 has no slot file, so 2 markers fire but only 1 car appears, and
        // the fixed marker stays in place.
        s.run("place carmarker:car_marker 0 64 3");
        s.run("place carmarker:fixed_1 -2 64 -2");
        s.run("place carmarker:car_marker 40 64 0");
        s.run("/carmarker trigger 10");
        assertEquals("Маркеров сработало: 2, машин появилось: 1", said());
        assertNull(at(0, 64, 3));
        assertNotNull(at(-2, 64, -2));
        assertNotNull(at(40, 64, 0));
    }

    @Test
    void reloadRereadsConfigAndReportsPoolSlotsAndSkipped() throws Exception {
        boot(CFG);
        // These files and the new config are written after boot, so only reload can see them.
        // bad.nbt is plain text, so the reply lists it as unreadable, and the slot figure is
        // expected to read 3 for the single file fixed/3.nbt.
        save(car("a"), "templates/a.nbt");
        save(car("b"), "fixed/3.nbt");
        write("templates/bad.nbt", "not nbt");
        write("config.json", "{\"chance\":0.1}");
        s.run("/carmarker reload");
        assertEquals("Образцов машин: 1, гарантированных слотов: 3. Пропущено: bad.nbt (не читается)", said());
        // Reload also replaces the static chance with the file's 0.1.
        assertEquals(0.1, CarSpawner.chance);
    }

    @Test
    void placedMarkerFacesPlayerAndTooltipNamesItsMode() throws Exception {
        boot(CFG);
        // Placed by a player facing east, the marker faces the opposite way, west.
        s.run("place carmarker:fixed_3 0 64 3 east");
        assertEquals(Direction.WEST, at(0, 64, 3).m_61143_(HorizontalDirectionalBlock.f_54117_));
        List<Component> random = new ArrayList<>(), fixed = new ArrayList<>();
        CarMarker.MARKER.get().m_5871_(null, null, random, null);
        CarMarker.FIXED.get(2).get().m_5871_(null, null, fixed, null);
        assertTrue(random.get(1).getString().endsWith("config/carmarker/templates"));
        assertTrue(fixed.get(1).getString().endsWith("config/carmarker/fixed/3.nbt"));
    }

    @Test
    void autoFiresOnlyWithPlayerInRadiusAndAutoOn() throws Exception {
        save(car("sedan"), "templates/sedan.nbt");
        boot(CFG.replace("\"auto\":false", "\"auto\":true"));
        s.run("place carmarker:car_marker 30 64 0");
        // Auto mode is on but no player is in radius, so after 40 ticks the marker at x 30 is
        // still there.
        s.run("tick 40");
        assertNotNull(at(30, 64, 0));
        // Teleporting to x 25 puts the marker 5 blocks away, inside radius 10. Within 20 ticks it
        // fires and spawns exactly one car.
        s.run("tp 25 64 0");
        s.run("tick 20");
        assertNull(at(30, 64, 0));
        assertEquals(1, cars().size());
        // With auto turned off by command, a marker 1 block from the player survives 40 ticks.
        s.run("/carmarker auto false");
        s.run("place carmarker:car_marker 26 64 0");
        s.run("tick 40");
        assertNotNull(at(26, 64, 0));
    }

    @Test
    void randomMarkerSpawnsFreshCopyAtCentre() throws Exception {
        // The template carries an old uniqueUUID on both the car and its part, an old plate and a
        // scalar Motion. A spawned copy must replace all three.
        CompoundTag t = car("sedan");
        t.m_128359_("uniqueUUID", "old");
        t.m_128359_("textLicense Plate", "OLD");
        CompoundTag part = new CompoundTag();
        part.m_128359_("uniqueUUID", "old");
        t.m_128365_("parts", list(part));
        t.m_128347_("Motion", 3);
        save(t, "templates/sedan.nbt");
        boot(CFG);
        s.run("place carmarker:car_marker 0 64 3");
        // Two markers use the one template, so the two spawned copies must end up with different
        // ids.
        s.run("place carmarker:car_marker 0 64 5");
        s.run("/carmarker trigger 10");
        assertNull(at(0, 64, 3));
        List<CompoundTag> cars = cars();
        CompoundTag c = cars.get(0);
        String id = c.m_128461_("uniqueUUID");
        assertNotEquals("old", id);
        // The part must carry the car's new uniqueUUID, which keeps the part linked to its car
        // after the id change.
        assertEquals(id, c.m_128437_("parts", 10).get(0) instanceof CompoundTag p ? p.m_128461_("uniqueUUID") : null);
        assertNotEquals(id, cars.get(1).m_128461_("uniqueUUID"));
        assertTrue(c.m_128461_("textLicense Plate").matches("[A-Z0-9]{6}"));
        ListTag pos = c.m_128437_("Pos", 6), motion = c.m_128437_("Motion", 6);
        // The marker at 0,64,3 centres the car at z 3.5 and positiony 64.5. Motion becomes a list
        // whose x is 0, even though the template stored a plain double 3.
        assertEquals(3.5, ((DoubleTag) pos.get(2)).m_7061_());
        assertEquals(64.5, num(c, "positiony"));
        assertEquals(0, ((DoubleTag) motion.get(0)).m_7061_());
    }

    @Test
    void spawnedYawFollowsFacingAndOffset() throws Exception {
        save(car("sedan"), "templates/sedan.nbt");
        boot(CFG.replace("\"yaw_offset\":0", "\"yaw_offset\":-10"));
        String[] player = {"south", "north", "east", "west"};
        // Each word is the direction the placer faces, and the block faces the opposite way.
        // Expected yaws are the facing's base angle plus the offset of -10: north 180 gives 170,
        // west 270 gives 260, east 90 gives 80, and south gives 350 rather than a negative value.
        for (int i = 0; i < 4; i++) s.run("place carmarker:car_marker " + i + " 64 0 " + player[i]);
        s.run("/carmarker trigger 10");
        List<Double> yaws = new ArrayList<>();
        for (CompoundTag c : cars()) yaws.add(num(c, "anglesy"));
        // block faces north, south, west, east
        assertEquals(List.of(170.0, 350.0, 260.0, 80.0), yaws);
    }

    @Test
    void chanceZeroUsesUpMarkerWithoutCar() throws Exception {
        save(car("sedan"), "templates/sedan.nbt");
        // With chance 0 the marker is still used up, but no car spawns.
        boot(CFG.replace("\"chance\":1", "\"chance\":0"));
        s.run("place carmarker:car_marker 0 64 3");
        s.run("/carmarker trigger 10");
        assertNull(at(0, 64, 3));
        assertTrue(cars().isEmpty());
    }

    @Test
    void heavierTemplateIsPickedMore() throws Exception {
        save(car("heavy"), "templates/heavy.nbt");
        save(car("light"), "templates/light.nbt");
        // Only heavy.nbt gets a weight, 9. light.nbt is left without a weight entry.
        boot(CFG.replace("{}", "{\"heavy.nbt\":9}"));
        // 121 markers in an 11 by 11 grid.
        for (int x = -5; x <= 5; x++) for (int z = -5; z <= 5; z++) s.run("place carmarker:car_marker " + x + " 64 " + z);
        s.run("/carmarker trigger 10");
        long heavy = cars().stream().filter(c -> c.m_128461_("systemName").equals("heavy")).count();
        // Requires heavy to exceed light by more than 40. With 121 cars, 2*heavy > 161, so heavy
        // must be at least 81. The bound is statistical, not exact.
        assertTrue(heavy > 121 - heavy + 40, "heavy " + heavy);
    }

    @Test
    void fixedMarkerSpawnsFromItsSlotOrStays() throws Exception {
        save(car("slot2"), "fixed/2.nbt");
        boot(CFG);
        s.run("place carmarker:fixed_2 0 64 3");
        // fixed_5 has no slot file, so it stays and only one car spawns.
        s.run("place carmarker:fixed_5 0 64 5");
        s.run("/carmarker trigger 10");
        assertNull(at(0, 64, 3));
        assertNotNull(at(0, 64, 5));
        assertEquals("slot2", cars().get(0).m_128461_("systemName"));
        assertEquals(1, cars().size());
    }

    @Test
    void templateLoadingAcceptsEachLayoutAndReportsSkipped() throws Exception {
        // Structure layout: an entities list whose entries hold the entity under nbt. A pig entry
        // sits alongside the car and must not stop the file from counting.
        CompoundTag structure = new CompoundTag(), entry = new CompoundTag(), pig = new CompoundTag();
        entry.m_128365_("nbt", car("structure"));
        pig.m_128359_("id", "minecraft:pig");
        CompoundTag pigEntry = new CompoundTag();
        pigEntry.m_128365_("nbt", pig);
        structure.m_128365_("entities", list(entry, pigEntry));
        save(structure, "templates/structure.nbt");
        // Schematic layout: Schematic.Entities, with the id under Id and the car fields under
        // Data.
        CompoundTag data = new CompoundTag(), schem = new CompoundTag(), inner = new CompoundTag();
        data.m_128359_("Id", "mts:builder_existing");
        data.m_128365_("Data", car("data"));
        inner.m_128365_("Entities", list(data));
        schem.m_128365_("Schematic", inner);
        save(schem, "templates/data.schem");
        // Entities at the root, with the car fields inline and the id key moved from id to Id.
        CompoundTag inline = car("inline"), root = new CompoundTag();
        inline.m_128359_("Id", "mts:builder_existing");
        inline.m_128473_("id");
        root.m_128365_("Entities", list(inline));
        save(root, "templates/inline.schem");
        CompoundTag physics = new CompoundTag();
        physics.m_128359_("id", "mts:vehicle");
        physics.m_128359_("entityid", "EntityVehicleF_Physics");
        // Written without compression, and identified by id and entityid rather than systemName.
        BinaryTagIO.writer().write((CompoundBinaryTag) physics.binary(), dir.resolve("config/carmarker/templates/plain.nbt"),
            BinaryTagIO.Compression.NONE);
        CompoundTag packed = car("packed"), engine = new CompoundTag();
        engine.m_128359_("engine_packID", "ivpack");
        packed.m_128365_("engine", engine);
        save(packed, "templates/packed.nbt");
        Files.createDirectories(dir.resolve("mods"));
        // An empty jar whose entries include assets/ivpack makes pack ivpack count as present, so
        // packed.nbt, whose engine needs it, is accepted.
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(dir.resolve("mods/ivpack.jar")))) {
            z.putNextEntry(new ZipEntry("assets/ivpack/jsondefs/car.json"));
        }
        CompoundTag missing = car("missing");
        // No jar provides otherpack, so this file is skipped with that pack named.
        missing.m_128359_("packID", "otherpack");
        save(missing, "templates/missing.nbt");
        save(car("zero"), "templates/zero.nbt");
        save(pig, "templates/pig.nbt");
        write("templates/bad.nbt", "not nbt");
        // Weight 0 keeps zero.nbt out of the pool without listing it as skipped. The result is 5
        // accepted templates (structure, data, inline, plain, packed) and 3 skipped entries.
        boot(CFG.replace("{}", "{\"zero.nbt\":0}"));
        s.run("/carmarker reload");
        String r = said();
        assertTrue(r.startsWith("Образцов машин: 5,"), r);
        for (String skipped : List.of("missing.nbt (нет паков: otherpack)", "pig.nbt (нет машин IV", "bad.nbt (не читается)"))
            assertTrue(r.contains(skipped), r);
        // Three skipped entries mean two semicolons, so split gives 3 parts.
        assertEquals(3, r.split(";").length, r);
    }

    @Test
    void scannerSavesNearestCarAndCyclesTarget() throws Exception {
        CompoundTag t = car("sedan");
        t.m_128359_("subName", "_red");
        save(t, "car.nbt");
        boot(CFG);
        // Spawns the saved car 2 blocks from the scanner on each horizontal axis, within the
        // 8-block search range named in the refusal message.
        s.run("summon " + dir.resolve("config/carmarker/car.nbt") + " 3 64 3");
        s.run("place carmarker:car_scanner 1 64 1");
        // A plain use saves the nearest car under templates/. The file name joins systemName,
        // subName and a number.
        s.run("use 1 64 1");
        String file = said().replaceFirst("Сохранено: sedan_red -> ", "");
        assertTrue(file.matches("templates/car_sedan_red_\\d+\\.nbt"), file);
        assertEquals("sedan", NbtIo.m_128937_(dir.resolve("config/carmarker/" + file).toFile()).m_128461_("systemName"));
        // Sneaking uses cycle the save target; after 12 of them the target is slot 3.
        for (int i = 0; i < 12; i++) s.run("use 1 64 1 sneak");
        assertEquals("Сохранять в: гарантированная машина №3 (fixed/3.nbt)", said());
        s.run("use 1 64 1");
        // The first use creates fixed/3.nbt. The second overwrites it, so its reply says the old
        // car in that slot was replaced.
        s.run("use 1 64 1");
        assertEquals("Сохранено: sedan_red -> fixed/3.nbt (старая машина в этом слоте заменена)", said());
        s.run("place carmarker:fixed_3 0 64 5");
        // No reload runs, so the slot file just written must already be in use for fixed_3 to
        // fire.
        s.run("/carmarker trigger 10");
        assertNull(at(0, 64, 5));
    }

    @Test
    void scannerRefusesNonOperatorsAndFarCarsAndPassesOtherHands() throws Exception {
        boot(CFG);
        s.run("place carmarker:car_scanner 1 64 1");
        // No op command has run yet, so the player passes the operator check; with no car nearby,
        // the reply is the no-car message.
        s.run("use 1 64 1");
        assertEquals("Рядом со сканером (8 блоков) нет машины IV", said());
        s.run("op 0");
        // After op 0, a sneaking use is refused and MODE stays at 0.
        s.run("use 1 64 1 sneak");
        assertEquals("Сканер - только для операторов", said());
        assertEquals(0, at(1, 64, 1).m_61143_(CarScannerBlock.MODE));
        BlockState st = at(1, 64, 1);
        BlockPos p = new BlockPos(1, 64, 1);
        // m_6227_ gets a null hit result, so it must return before reading it. Using the off hand
        // passes, and so does using the main hand while it holds a marker item.
        assertEquals(InteractionResult.PASS, st.m_60734_().m_6227_(st, s.level, p, s.player, InteractionHand.OFF_HAND, null));
        s.player.mainHand = new ItemStack(CarMarker.MARKER_ITEM.get());
        assertEquals(InteractionResult.PASS, st.m_60734_().m_6227_(st, s.level, p, s.player, InteractionHand.MAIN_HAND, null));
    }
}
