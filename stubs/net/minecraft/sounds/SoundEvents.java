// Stand-in for Minecraft 1.21.1: SoundEvents, named constants only
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent ANVIL_LAND = of("block.anvil.land");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = of("entity.experience_orb.pickup");
    public static final SoundEvent FURNACE_FIRE_CRACKLE = of("block.furnace.fire_crackle");
    public static final SoundEvent GENERIC_BURN = of("entity.generic.burn");
    public static final SoundEvent ITEM_FRAME_ROTATE_ITEM = of("entity.item_frame.rotate_item");
    public static final SoundEvent ITEM_PICKUP = of("entity.item.pickup");
    public static final SoundEvent LAVA_EXTINGUISH = of("block.lava.extinguish");
    public static final SoundEvent PISTON_CONTRACT = of("block.piston.contract");
    public static final SoundEvent PLAYER_LEVELUP = of("entity.player.levelup");
    public static final SoundEvent SMITHING_TABLE_USE = of("block.smithing_table.use");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = of("ui.toast.challenge_complete");

    /**
     * Unlike the game, which registers each sound event in the sound event registry, this stub
     * only builds an unregistered event.
     */
    private static SoundEvent of(String id) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(id));
    }
}
