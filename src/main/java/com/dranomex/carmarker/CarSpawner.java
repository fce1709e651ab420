/*
 * Spawns vehicle entities from saved NBT templates when marker blocks fire, and captures nearby
 * vehicles into such templates through a scanner block. reload reads config.json into shared
 * static settings, writes the file back, then rebuilds the random pool and the fixed slot lists
 * from files under the carmarker config folder. Vehicles whose packs are not found among the mod
 * jars are skipped. fire chooses either a fixed slot's list or a weighted random template, and
 * spawn copies that tag and gives it fresh UUIDs, a position, a yaw and a plate before adding it.
 * captureNearest writes a file and then calls reload, so new captures take part in spawning right
 * away.
 */
package com.dranomex.carmarker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

public final class CarSpawner {
    private static final Logger LOG = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // настройки из config.json
    public static boolean auto = true;
    /**
     * Settings are public statics that reload overwrites; a key missing from config.json keeps its
     * current value rather than resetting to these defaults.
     */
    public static double radius = 96;
    /**
     * Compared against a random fraction in fire: 0.30 spawns on roughly 30% of random markers, 0
     * never spawns, and 1 or more spawns whenever templates exist.
     */
    public static double chance = 0.30;
    public static double yawOffset = 0;
    /**
     * Half-width in degrees of the random yaw spread: with 8, spawn adds a value between -8 and 8
     * to the facing yaw.
     */
    public static double jitter = 8;
    /**
     * Maps a templates/ file name, extension included, to an integer weight; absent names default
     * to 1, and a weight of 0 or below keeps every vehicle of that file out of the pool.
     */
    private static JsonObject weights = new JsonObject();

    /**
     * name is the file name, with " #n" appended when one file holds several vehicles; tag is the
     * pool's copy, which spawn copies again before changing.
     */
    private record Template(String name, CompoundTag tag, int weight) {}

    // mode 0 - случайные машины из templates/, 1..8 - из fixed/<slot>
    private static final List<Template> TEMPLATES = new ArrayList<>();
    /**
     * Slot number mapped to the vehicles loaded from fixed/<slot>; a slot with no usable file has
     * no entry, and fire then leaves that marker in place.
     */
    private static final Map<Integer, List<Template>> FIXED = new HashMap<>();
    /**
     * Slots already warned about in fire, so each missing slot is logged once until the next
     * reload clears the set.
     */
    private static final Set<Integer> WARNED = new HashSet<>();

    private CarSpawner() {}

    static Path dir() {
        return FMLPaths.CONFIGDIR.get().resolve("carmarker");
    }

    /** Читает config.json и заново грузит шаблоны. Возвращает итоговую строку для отчёта. */
    public static String reload() {
        // A failure anywhere in this block, such as malformed JSON or a value of the wrong type,
        // is logged and skips saveConfig, but settings assigned before it stay applied and
        // templates are still reloaded.
        Path cfg = dir().resolve("config.json");
        try {
            Files.createDirectories(dir().resolve("templates"));
            Files.createDirectories(dir().resolve("fixed"));
            if (Files.exists(cfg)) {
                try (Reader r = Files.newBufferedReader(cfg, StandardCharsets.UTF_8)) {
                    JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                    if (o.has("auto")) auto = o.get("auto").getAsBoolean();
                    if (o.has("radius")) radius = o.get("radius").getAsDouble();
                    if (o.has("chance")) chance = o.get("chance").getAsDouble();
                    if (o.has("yaw_offset")) yawOffset = o.get("yaw_offset").getAsDouble();
                    if (o.has("jitter")) jitter = o.get("jitter").getAsDouble();
                    if (o.has("weights")) weights = o.getAsJsonObject("weights");
                }
            }
            saveConfig(); // создаст файл при первом запуске и допишет недостающие ключи
        } catch (Exception e) {
            LOG.error("carmarker: не могу прочитать {}", cfg, e);
        }
        return loadTemplates();
    }

    /**
     * All six keys are written from the current statics, so unknown keys in the old file are
     * dropped and missing ones are filled in.
     */
    public static void saveConfig() {
        JsonObject o = new JsonObject();
        o.addProperty("auto", auto);
        o.addProperty("radius", radius);
        o.addProperty("chance", chance);
        o.addProperty("yaw_offset", yawOffset);
        o.addProperty("jitter", jitter);
        o.add("weights", weights);
        try (Writer w = Files.newBufferedWriter(dir().resolve("config.json"), StandardCharsets.UTF_8)) {
            GSON.toJson(o, w);
        } catch (IOException e) {
            LOG.error("carmarker: не могу записать config.json", e);
        }
    }

    /** Читает один файл шаблона/слота: возвращает список Template (файл может содержать несколько машин). */
    private static List<Template> loadFile(Path p, Set<String> installed, int weight, List<String> skipped) {
        // Problems are recorded in skipped rather than thrown; with a weight of 0 or below the
        // result is empty even for valid vehicles, though missing packs are still reported.
        List<Template> out = new ArrayList<>();
        String name = p.getFileName().toString();
        CompoundTag root;
        try {
            // If the first reader throws, the second is tried on the same file; the file is
            // reported unreadable only when both fail.
            root = NbtIo.m_128937_(p.toFile());
        } catch (Exception e) {
            try {
                root = NbtIo.m_128953_(p.toFile()); // не вышло - пробуем второй способ чтения
            } catch (Exception e2) {
                skipped.add(name + " (не читается)");
                return out;
            }
        }
        List<CompoundTag> cars = root == null ? List.of() : vehiclesIn(root);
        if (cars.isEmpty()) {
            skipped.add(name + " (нет машин IV - сохранял со включёнными сущностями?)");
            return out;
        }
        for (int i = 0; i < cars.size(); i++) {
            CompoundTag tag = cars.get(i);
            // Example: a file cars.nbt holding three vehicles yields the labels cars.nbt #1,
            // cars.nbt #2 and cars.nbt #3.
            String label = cars.size() > 1 ? name + " #" + (i + 1) : name;
            Set<String> need = new HashSet<>();
            collectPacks(tag, need);
            // Only packs not found in mod jars remain; any one of them excludes this vehicle but
            // not the other vehicles of the same file.
            need.removeAll(installed);
            if (!need.isEmpty()) {
                skipped.add(label + " (нет паков: " + String.join(", ", need) + ")");
                continue;
            }
            if (weight > 0) out.add(new Template(label, tag, weight));
        }
        return out;
    }

    /** Грузит templates/ (случайные) и fixed/1..8 (гарантированные). Возвращает строку для отчёта. */
    private static String loadTemplates() {
        // Clearing first means a reload that finds nothing leaves the pools empty instead of
        // keeping old entries.
        TEMPLATES.clear();
        FIXED.clear();
        WARNED.clear();
        Set<String> installed = installedPacks();
        List<String> skipped = new ArrayList<>();

        // Пул случайных машин
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir().resolve("templates"), "*.{nbt,schem}")) {
            for (Path p : ds) {
                String name = p.getFileName().toString();
                int w = weights.has(name) ? weights.get(name).getAsInt() : 1;
                TEMPLATES.addAll(loadFile(p, installed, w, skipped));
            }
        } catch (IOException e) {
            LOG.error("carmarker: не могу прочитать папку templates", e);
        }

        // Слоты гарантированных машин: берём первый существующий .nbt либо .schem
        List<String> fixedOk = new ArrayList<>();
        // For each slot .nbt is tried before .schem, and the first existing file ends the search
        // even if it yields no vehicles, so an unusable 3.nbt hides a usable 3.schem.
        for (int slot = 1; slot <= CarMarker.FIXED_SLOTS; slot++) {
            for (String ext : new String[] {".nbt", ".schem"}) {
                Path p = dir().resolve("fixed").resolve(slot + ext);
                if (!Files.exists(p)) continue;
                List<Template> list = loadFile(p, installed, 1, skipped);
                if (!list.isEmpty()) {
                    FIXED.put(slot, list);
                    fixedOk.add(String.valueOf(slot));
                }
                break;
            }
        }

        // Example: "Образцов машин: 4, гарантированных слотов: 1, 3. Пропущено: a.nbt (не
        // читается)".
        String msg = "Образцов машин: " + TEMPLATES.size()
                + ", гарантированных слотов: " + (fixedOk.isEmpty() ? "нет" : String.join(", ", fixedOk))
                + (skipped.isEmpty() ? "" : ". Пропущено: " + String.join("; ", skipped));
        LOG.info("carmarker: {}", msg);
        return msg;
    }

    /** Достаёт из файла теги сущностей (сам корневой тег, список entities или Entities схематики) и оставляет только машины. */
    private static List<CompoundTag> vehiclesIn(CompoundTag root) {
        // Candidates can come from three sources at once: the root keyed by id, the nbt compound
        // of each entry under entities, and each record under Entities; isVehicle then drops the
        // rest.
        List<CompoundTag> found = new ArrayList<>();
        if (root.m_128425_("id", 8)) found.add(root); // корень сам является тегом сущности
        if (root.m_128425_("entities", 9)) { // список записей с тегом nbt
            for (Tag t : root.m_128437_("entities", 10)) {
                CompoundTag e = (CompoundTag) t;
                if (e.m_128425_("nbt", 10)) found.add(e.m_128469_("nbt"));
            }
        }
        // схематика: Entities либо внутри Schematic, либо прямо в корне
        CompoundTag sch = root.m_128425_("Schematic", 10) ? root.m_128469_("Schematic") : root;
        if (sch.m_128425_("Entities", 9)) {
            for (Tag t : sch.m_128437_("Entities", 10)) {
                CompoundTag e = (CompoundTag) t;
                CompoundTag ent;
                if (e.m_128425_("Data", 10)) {
                    // Working on a copy keeps the removal of Pos and Id and the added id key from
                    // changing the loaded root.
                    ent = e.m_128469_("Data").m_6426_();
                } else { // данные прямо в записи, позицию/тип убираем
                    ent = e.m_6426_();
                    ent.m_128473_("Pos");
                    ent.m_128473_("Id");
                }
                // The record's Id string is stored under the lowercase id key, which isVehicle
                // checks when no entityid key is present.
                if (e.m_128425_("Id", 8)) ent.m_128359_("id", e.m_128461_("Id"));
                found.add(ent);
            }
        }
        found.removeIf(e -> !isVehicle(e));
        return found;
    }

    /**
     * An entityid key, when present, decides alone: any value other than EntityVehicleF_Physics
     * rejects the tag even if id and systemName would match.
     */
    private static boolean isVehicle(CompoundTag e) {
        // тег с entityid: машина только при EntityVehicleF_Physics
        if (e.m_128425_("entityid", 8)) return "EntityVehicleF_Physics".equals(e.m_128461_("entityid"));
        // иначе нужна сущность mts:builder_existing с systemName
        return "mts:builder_existing".equals(e.m_128461_("id")) && e.m_128441_("systemName");
    }

    /**
     * Pack IDs come from jar entry paths of the form assets/<pack>/jsondefs/..., which need at
     * least four path segments; only jars directly in the mods folder are scanned, and unreadable
     * ones are skipped without a message.
     */
    private static Set<String> installedPacks() {
        Set<String> s = new HashSet<>();
        s.add("mts"); // базовый мод считается установленным всегда
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(FMLPaths.MODSDIR.get(), "*.jar")) {
            for (Path p : ds) {
                try (ZipFile z = new ZipFile(p.toFile())) {
                    Enumeration<? extends ZipEntry> en = z.entries();
                    while (en.hasMoreElements()) {
                        String[] parts = en.nextElement().getName().split("/");
                        if (parts.length > 3 && parts[0].equals("assets") && parts[2].equals("jsondefs"))
                            s.add(parts[1]); // assets/<packID>/jsondefs/...
                    }
                } catch (Exception ignored) {
                    // битый/непонятный мод пропускаем
                }
            }
        } catch (IOException e) {
            LOG.warn("carmarker: не могу просмотреть папку mods", e);
        }
        return s;
    }

    /**
     * Recursive walk: a string under packID or any key ending in _packID is recorded unless empty,
     * and any other value is descended into; for example {packID:a, parts:[{item_packID:b}]}
     * yields a and b.
     */
    private static void collectPacks(Tag t, Set<String> out) {
        if (t instanceof CompoundTag c) {
            for (String k : c.m_128431_()) {
                Tag v = c.m_128423_(k);
                if (v instanceof StringTag s && (k.equals("packID") || k.endsWith("_packID"))) {
                    if (!s.m_7916_().isEmpty()) out.add(s.m_7916_());
                } else {
                    collectPacks(v, out);
                }
            }
        } else if (t instanceof ListTag l) {
            for (Tag v : l) collectPacks(v, out);
        }
    }

    // Заменяет каждый uniqueUUID на новый; одинаковые старые значения получают одинаковые новые.
    private static void remapUuids(Tag t, Map<String, String> m) {
        if (t instanceof CompoundTag c) {
            for (String k : c.m_128431_()) {
                Tag v = c.m_128423_(k);
                if (k.equals("uniqueUUID") && v instanceof StringTag s) {
                    c.m_128359_(k, m.computeIfAbsent(s.m_7916_(), o -> UUID.randomUUID().toString()));
                } else {
                    remapUuids(v, m);
                }
            }
        } else if (t instanceof ListTag l) {
            for (Tag v : l) remapUuids(v, m);
        }
    }

    /**
     * Each template claims a run of values of x as long as its weight: with weights 1 and 3, x = 0
     * picks the first and x = 1 to 3 the second. The callers only use it on a non-empty pool, and
     * loadFile admits only positive weights, so the total is positive.
     */
    private static Template pick(RandomSource r) {
        int total = 0;
        for (Template t : TEMPLATES) total += t.weight();
        int x = r.m_188503_(total);
        for (Template t : TEMPLATES) {
            x -= t.weight();
            if (x < 0) return t;
        }
        return TEMPLATES.get(0);
    }

    private static double facingYaw(Direction d) {
        return switch (d) {
            case SOUTH -> 0;
            case WEST -> 270;
            case NORTH -> 180;
            case EAST -> 90;
            default -> 0;
        };
    }

    /**
     * Six characters from 33 symbols, the letters A to Z without I, O and Q plus the ten digits.
     */
    private static String plate(RandomSource r) {
        String abc = "ABCDEFGHJKLMNPRSTUVWXYZ0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 6; i++) b.append(abc.charAt(r.m_188503_(abc.length())));
        return b.toString();
    }

    /**
     * Mode 0 is the random pool and 1 to 8 a fixed slot; the text always names the .nbt file,
     * which is the one captureNearest writes.
     */
    public static String modeName(int m) {
        return m == 0 ? "случайные машины (templates)" : "гарантированная машина №" + m + " (fixed/" + m + ".nbt)";
    }

    // --- сканер ---

    public static void scannerTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("ПКМ пустой рукой - сохранить ближайшую машину (8 блоков)")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Shift + ПКМ - сменить, куда сохранять")
                .m_130940_(ChatFormatting.GRAY));
    }

    public static InteractionResult scannerClick(BlockState state, Level level, BlockPos pos, Player player) {
        if (level.f_46443_) return InteractionResult.SUCCESS; // на клиенте только анимация руки
        if (!player.m_20310_(2)) {
            player.m_5661_(Component.m_237113_("Сканер - только для операторов"), true);
            return InteractionResult.CONSUME;
        }
        int mode = state.m_61143_(CarScannerBlock.MODE);
        if (player.m_6144_()) {
            // Sneak-click cycles through modes 0 to 8 and wraps, so mode 8 becomes 0, the random
            // pool.
            int next = (mode + 1) % 9;
            level.m_7731_(pos, state.m_61124_(CarScannerBlock.MODE, next), 3);
            player.m_5661_(Component.m_237113_("Сохранять в: " + modeName(next)), true);
            return InteractionResult.CONSUME;
        }
        // The cast holds because the client side has already returned above.
        String msg = captureNearest((ServerLevel) level, pos, mode);
        player.m_5661_(Component.m_237113_(msg), false);
        return InteractionResult.CONSUME;
    }

    /** Сохраняет ближайшую машину в templates/ (mode 0) или fixed/<mode> (1..8), перезагружает шаблоны. */
    public static String captureNearest(ServerLevel level, BlockPos pos, int mode) {
        // Searches the block's box grown by 8, ignoring players; the vehicle nearest to the block
        // centre wins.
        AABB box = new AABB(pos).m_82400_(8);
        CompoundTag best = null;
        double bestD = Double.MAX_VALUE;
        for (Entity e : level.m_6249_(null, box, x -> !(x instanceof Player))) {
            CompoundTag t = new CompoundTag();
            e.m_20240_(t); // тег сущности без id, id дописываем ниже
            // id must be set before isVehicle, because the mts:builder_existing check reads it.
            t.m_128359_("id", EntityType.m_20613_(e.m_6095_()).toString());
            if (!isVehicle(t)) continue;
            double d = e.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
            if (d < bestD) {
                bestD = d;
                best = t;
            }
        }
        if (best == null) return "Рядом со сканером (8 блоков) нет машины IV";

        // Characters outside A-Z, a-z, 0-9, underscore and hyphen are stripped for the file name:
        // systemName sedan with subName _red gives sedan_red.
        String model = (best.m_128461_("systemName") + best.m_128461_("subName")).replaceAll("[^A-Za-z0-9_-]", "");
        if (model.isEmpty()) model = "car";
        // Mode 0 names carry a millisecond timestamp, so each capture adds a new pool file; fixed
        // modes overwrite the slot file, and existed reports that.
        Path file = mode == 0
                ? dir().resolve("templates").resolve("car_" + model + "_" + System.currentTimeMillis() + ".nbt")
                : dir().resolve("fixed").resolve(mode + ".nbt");
        boolean existed = Files.exists(file);
        try {
            Files.createDirectories(file.getParent());
            NbtIo.m_128944_(best, file.toFile());
        } catch (IOException ex) {
            LOG.error("carmarker: не могу сохранить {}", file, ex);
            return "Ошибка записи: " + ex.getMessage();
        }
        // reload also rereads config.json and rebuilds both pools, so the saved vehicle can spawn
        // at once.
        reload();
        return "Сохранено: " + model + " -> "
                + dir().relativize(file).toString().replace('\\', '/')
                + (existed ? " (старая машина в этом слоте заменена)" : "");
    }

    // --- ядро спавна ---

    public static boolean fire(ServerLevel level, BlockPos pos, BlockState state) {
        // A block without a horizontal facing spawns as if facing SOUTH, that is yaw 0.
        Direction facing = state.m_61138_(HorizontalDirectionalBlock.f_54117_)
                ? state.m_61143_(HorizontalDirectionalBlock.f_54117_) : Direction.SOUTH;
        // Only CarMarkerBlock supplies a slot; any other block is handled as a random marker with
        // slot 0.
        int slot = state.m_60734_() instanceof CarMarkerBlock b ? b.slot() : 0;
        RandomSource r = level.m_213780_();

        if (slot > 0) {
            // гарантированная машина из fixed/<slot>; без годного файла маркер остаётся на месте
            List<Template> list = FIXED.get(slot);
            if (list == null || list.isEmpty()) {
                if (WARNED.add(slot))
                    LOG.warn("carmarker: для гарантированной машины №{} нет годного файла fixed/{}.nbt - маркер ждёт", slot, slot);
                return false;
            }
            // A fixed marker is removed only after a usable template is known to exist.
            level.m_7471_(pos, false);
            return spawn(level, pos, facing, list.get(r.m_188503_(list.size())), r);
        }

        // случайная машина: marker сам исчезает и вероятностно ставит одну из templates/
        level.m_7471_(pos, false);
        // The random marker is already gone here, so an empty pool or a failed chance roll
        // consumes it without a vehicle.
        if (TEMPLATES.isEmpty()) return false;
        // With chance 0.30, a roll of 0.25 spawns and 0.30 or higher does not.
        if (r.m_188500_() >= chance) return false;
        return spawn(level, pos, facing, pick(r), r);
    }

    private static boolean spawn(ServerLevel level, BlockPos pos, Direction facing, Template t, RandomSource r) {
        CompoundTag tag = t.tag().m_6426_(); // копируем, шаблон в пуле не трогаем

        // новые UUID, чтобы копии одного шаблона не совпадали
        remapUuids(tag, new HashMap<>());
        // Besides the remapped uniqueUUID values, the entity's own UUID is replaced so every copy
        // is a separate entity.
        tag.m_128362_("UUID", UUID.randomUUID());

        // The vehicle is centred on the block: block (10, 64, -3) gives (10.5, 64.5, -2.5).
        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_() + 0.5;
        double z = pos.m_123343_() + 0.5;
        ListTag p = new ListTag();
        p.add(DoubleTag.m_128500_(x));
        p.add(DoubleTag.m_128500_(y));
        p.add(DoubleTag.m_128500_(z));
        tag.m_128365_("Pos", p);
        // The position is written both to Pos and to the positionx, positiony and positionz keys,
        // and Motion is zeroed, so no saved location or velocity from the template carries over.
        tag.m_128347_("positionx", x);
        tag.m_128347_("positiony", y);
        tag.m_128347_("positionz", z);
        ListTag m = new ListTag();
        m.add(DoubleTag.m_128500_(0));
        m.add(DoubleTag.m_128500_(0));
        m.add(DoubleTag.m_128500_(0));
        tag.m_128365_("Motion", m);
        // поворот по направлению блока, плюс смещение из конфига и случайный разброс jitter
        double yaw = facingYaw(facing) + yawOffset + (r.m_188500_() * 2 - 1) * jitter;
        // Example: EAST gives 90, plus yawOffset 0 and a spread of +5, which is 95; a yaw of -10
        // becomes ((-10 % 360) + 360) % 360 = 350, keeping anglesy in [0, 360).
        tag.m_128347_("anglesy", ((yaw % 360) + 360) % 360);

        // если у машины есть номерной знак - ставим случайный
        if (tag.m_128441_("textLicense Plate"))
            tag.m_128359_("textLicense Plate", plate(r));

        // When no entity can be built from the tag, the template label is logged and false is
        // returned; otherwise the result of adding the entity to the level is returned.
        Entity e = EntityType.m_20645_(tag, level, x2 -> x2);
        if (e == null) {
            LOG.warn("carmarker: не удалось создать машину из {}", t.name());
            return false;
        }
        return level.m_8860_(e);
    }
}
