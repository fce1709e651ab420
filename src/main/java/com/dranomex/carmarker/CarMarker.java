/*
 * Registers the mod's content through four DeferredRegister lists: a plain marker block with slot
 * 0, coloured marker blocks with slots 1..FIXED_SLOTS and a scanner block, plus a BlockItem for
 * each, one block entity type shared by all marker blocks, and a creative tab listing them. The
 * constructor attaches those lists to the mod event bus and adds Forge listeners for command
 * registration and server start; the server-start listener loads templates through
 * CarSpawner.reload. Static fields initialise in textual order, so the static block that fills
 * FIXED relies on COLORS and FIXED being set above it.
 */
package com.dranomex.carmarker;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Блоки-маркеры машин: обычный маркер (слот 0, случайная машина)
 * и цветные маркеры с гарантированными слотами 1..8, плюс сканер.
 */
@Mod(CarMarker.MODID)
public class CarMarker {

    public static final String MODID = "carmarker";
    /**
     * Number of guaranteed marker blocks: slots run 1..FIXED_SLOTS, while 0 is kept for the plain
     * random marker.
     */
    public static final int FIXED_SLOTS = 8;

    public static final DeferredRegister<Block> BLOCKS =
        DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, MODID);
    public static final DeferredRegister<CreativeModeTab> TABS =
        DeferredRegister.create(Registries.f_279569_, MODID);

    /**
     * Shared properties for every marker block; only the colour differs between the plain and
     * fixed markers.
     */
    private static BlockBehaviour.Properties props(MapColor color) {
        return BlockBehaviour.Properties.m_284310_()
            .m_284180_(color)
            .m_60966_()
            .m_60918_(SoundType.f_56743_)
            .m_222994_();
    }

    /** Обычный маркер: машина из случайных фреймов config/carmarker/templates. */
    public static final RegistryObject<CarMarkerBlock> MARKER =
        BLOCKS.register("car_marker", () -> new CarMarkerBlock(props(MapColor.f_283772_), 0));
    public static final RegistryObject<Item> MARKER_ITEM =
        ITEMS.register("car_marker", () -> new BlockItem(MARKER.get(), new Item.Properties()));

    /** Сканер машин; нажатия обрабатывает CarSpawner. */
    public static final RegistryObject<CarScannerBlock> SCANNER =
        BLOCKS.register("car_scanner", () -> new CarScannerBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283906_)
                .m_60978_(0.5F)
                .m_60918_(SoundType.f_56743_)
                .m_222994_()));
    /**
     * Scanner properties are built separately from props, with m_60978_(0.5F) in place of
     * m_60966_() and their own colour.
     */
    public static final RegistryObject<Item> SCANNER_ITEM =
        ITEMS.register("car_scanner", () -> new BlockItem(SCANNER.get(), new Item.Properties()));

    /** 8 гарантированных машин: цветные блоки-маркеры fixed_1..fixed_8. */
    public static final List<RegistryObject<CarMarkerBlock>> FIXED = new ArrayList<>();
    public static final List<RegistryObject<Item>> FIXED_ITEMS = new ArrayList<>();
    /**
     * Colour per fixed slot, indexed as slot - 1. The modulo in the loop wraps, so a slot 9 would
     * reuse index 0 if FIXED_SLOTS grew past the array length.
     */
    private static final MapColor[] COLORS = {
        MapColor.f_283913_, // 1
        MapColor.f_283750_, // 2
        MapColor.f_283832_, // 3
        MapColor.f_283916_, // 4
        MapColor.f_283784_, // 5
        MapColor.f_283743_, // 6
        MapColor.f_283889_, // 7
        MapColor.f_283931_, // 8
    };

    static {
        for (int i = 1; i <= FIXED_SLOTS; i++) {
            // i changes on each pass and cannot be captured by the suppliers, so each supplier
            // gets its own effectively final copy of the slot.
            final int slot = i;
            RegistryObject<CarMarkerBlock> b = BLOCKS.register("fixed_" + slot,
                () -> new CarMarkerBlock(props(COLORS[(slot - 1) % COLORS.length]), slot));
            // FIXED and FIXED_ITEMS stay index-aligned, with index 0 holding slot 1, so list index
            // = slot - 1.
            FIXED.add(b);
            FIXED_ITEMS.add(ITEMS.register("fixed_" + slot,
                () -> new BlockItem(b.get(), new Item.Properties())));
        }
    }

    /**
     * One block entity type serves the plain marker and all fixed markers, so the slot is kept on
     * CarMarkerBlock rather than on the block entity.
     */
    public static final RegistryObject<BlockEntityType<CarMarkerBlockEntity>> MARKER_BE =
        BLOCK_ENTITIES.register("car_marker", () -> {
            List<Block> valid = new ArrayList<>();
            valid.add(MARKER.get());
            // get() on each block object is called when this supplier runs, so those blocks must
            // already be registered by then.
            for (RegistryObject<CarMarkerBlock> b : FIXED) valid.add(b.get());
            return BlockEntityType.Builder
                .m_155273_(CarMarkerBlockEntity::new, valid.toArray(new Block[0]))
                .m_58966_(null);
        });

    /**
     * The tab icon is the plain marker. Items are listed with the plain marker first, then
     * fixed_1..fixed_8 in FIXED_ITEMS order, then the scanner.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("main", () ->
        CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.carmarker"))
            .m_257737_(() -> new ItemStack(MARKER_ITEM.get()))
            .m_257501_((params, out) -> {
                out.m_246326_(MARKER_ITEM.get());
                for (RegistryObject<Item> it : FIXED_ITEMS) out.m_246326_(it.get());
                out.m_246326_(SCANNER_ITEM.get());
            })
            .m_257652_());

    public CarMarker() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Each DeferredRegister only holds suppliers until it is registered on the mod bus; these
        // four calls connect them.
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        TABS.register(modBus);
        // The command and server-start listeners go on the Forge bus, not on the mod bus used
        // above.
        MinecraftForge.EVENT_BUS.addListener(CarCommands::register);
        MinecraftForge.EVENT_BUS.addListener(CarMarker::onServerStarting);
    }

    // Шаблоны читаются при старте сервера; /carmarker reload перечитывает на лету.
    private static void onServerStarting(ServerStartingEvent event) {
        // The message returned by reload is dropped here; only the reload command shows it.
        CarSpawner.reload();
    }
}
