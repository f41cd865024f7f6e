// Stand-in for Minecraft 1.21.1: Items, the vanilla items the mod names (by field or by id) and the console uses
package net.minecraft.world.item;

import java.util.List;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;

/**
 * Registers some items, each a plain Item or BlockItem except the water bucket, where the game
 * gives many items their own class.
 */
public class Items {
    static { Bootstrap.bootStrap(); } // blocks first, so block ids get BlockItems

    public static final Item AIR = register("air");
    public static final Item COAL = register("coal");
    public static final Item CHARCOAL = register("charcoal");
    public static final Item COAL_BLOCK = register("coal_block");
    public static final Item REDSTONE = register("redstone");
    public static final Item REDSTONE_BLOCK = register("redstone_block");
    /**
     * A plain Item, so unlike the game's empty bucket it picks up nothing.
     */
    public static final Item BUCKET = register("bucket");
    /**
     * A plain Item, so unlike the game's it places no lava.
     */
    public static final Item LAVA_BUCKET = register("lava_bucket");
    public static final Item WATER_BUCKET = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("water_bucket"),
            new BucketItem(Fluids.WATER, new Item.Properties().stacksTo(1)));
    public static final Item QUARTZ = register("quartz");
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item BLAZE_ROD = register("blaze_rod");
    public static final Item OAK_LOG = register("oak_log");
    public static final Item SPRUCE_LOG = register("spruce_log");
    public static final Item BIRCH_LOG = register("birch_log");
    public static final Item JUNGLE_LOG = register("jungle_log");
    public static final Item ACACIA_LOG = register("acacia_log");
    public static final Item CHERRY_LOG = register("cherry_log");
    public static final Item DARK_OAK_LOG = register("dark_oak_log");
    public static final Item MANGROVE_LOG = register("mangrove_log");
    public static final Item OAK_PLANKS = register("oak_planks");
    public static final Item SPRUCE_PLANKS = register("spruce_planks");
    public static final Item BIRCH_PLANKS = register("birch_planks");
    public static final Item PLAYER_HEAD = register("player_head");

    // Ids the mod names only as strings (contracts and the shop catalog).
    static {
        for (String id : List.of("iron_ingot", "gold_ingot", "lapis_lazuli", "diamond", "emerald", "packed_ice", "blue_ice",
                "bone", "string", "gunpowder", "slime_ball", "ender_pearl")) register(id);
        // Every other vanilla block registered by then gets its block item (water and lava have none).
        Set<String> noItem = Set.of("water", "lava", "fire");
        // Unlike the game, blocks that have no item there, such as wall torches or potted plants,
        // get one here.
        for (ResourceLocation id : List.copyOf(BuiltInRegistries.BLOCK.keySet()))
            if (!BuiltInRegistries.ITEM.containsKey(id) && !noItem.contains(id.getPath())) register(id.getPath());
    }

    private static Item register(String id) {
        ResourceLocation loc = ResourceLocation.withDefaultNamespace(id);
        Item.Properties p = new Item.Properties().stacksTo(maxStackSize(id));
        Block block = BuiltInRegistries.BLOCK.containsKey(loc) ? BuiltInRegistries.BLOCK.get(loc) : null;
        return Registry.register(BuiltInRegistries.ITEM, loc, block != null ? new BlockItem(block, p) : new Item(p));
    }

    // The game's stack sizes: 1 for tools, armour, filled buckets and the like, 16 for a few throwables and signs.
    private static int maxStackSize(String id) {
        if (id.matches(".+_(sword|pickaxe|axe|shovel|hoe|helmet|chestplate|leggings|boots|bucket|boat|raft|horse_armor|bed|"
                + "shulker_box|stew|soup)|music_disc_.+|.*minecart|.*potion|shulker_box|bow|crossbow|shield|trident|elytra|saddle|"
                + "fishing_rod|flint_and_steel|shears|spyglass|totem_of_undying|cake|enchanted_book|writable_book|mace|brush|bundle"))
            return 1;
        if (id.matches("bucket|ender_pearl|egg|snowball|armor_stand|written_book|honey_bottle|.+_sign|.+_banner")) return 16;
        return 64;
    }
}
