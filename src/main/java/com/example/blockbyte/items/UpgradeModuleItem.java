/*
 * Item class shared by all upgrade modules, told apart by a ModuleType that is fixed at
 * construction. Each type carries a display name, an effect description and a § colour prefix. The
 * item itself only stores its type and builds a three-line tooltip from it.
 */
package com.example.blockbyte.items;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * UpgradeModuleItem: Right-click on a Crypto Miner to install.
 * Upgrades:
 *  - OVERCLOCK: +20% hashrate, +30% power draw
 *  - EFFICIENCY: -15% power draw, -5°C operating temp
 *  - CRYO_COOLING: -20°C operating temp
 *  - HASH_OPTIMIZER: +10% block mining payout
 *  - RELIABILITY: thermal throttle protection up to 105°C
 */
public class UpgradeModuleItem extends Item {

    /**
     * Final, so each registered module item keeps one kind for its whole life.
     */
    private final ModuleType moduleType;

    /**
     * The effect strings are display text; nothing in this class applies the numbers they
     * describe.
     */
    public enum ModuleType {
        OVERCLOCK("Overclock Module", "+20% Hashrate, +30% Watts", "§c"),
        EFFICIENCY("Efficiency Module", "-15% Watts, -5°C Operating Heat", "§a"),
        CRYO_COOLING("Cryo Cooling Module", "-20°C Operating Temperature", "§b"),
        HASH_OPTIMIZER("Hash Optimizer", "+10% Block Mining Payout Yield", "§6"),
        RELIABILITY("Reliability Module", "Thermal throttle protection up to 105°C", "§e");

        private final String displayName;
        private final String effect;
        /**
         * A § formatting prefix that is placed before the effect line in the tooltip.
         */
        private final String color;

        ModuleType(String displayName, String effect, String color) {
            this.displayName = displayName;
            this.effect = effect;
            this.color = color;
        }

        public String getDisplayName() { return displayName; }
        public String getEffect() { return effect; }
        public String getColor() { return color; }
    }

    public UpgradeModuleItem(ModuleType moduleType, Properties properties) {
        super(properties);
        this.moduleType = moduleType;
    }

    /**
     * Exposes the kind so other code can tell which upgrade a stack holds.
     */
    public ModuleType getModuleType() {
        return moduleType;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                 List<Component> tooltipComponents, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltipComponents, flag);
        tooltipComponents.add(Component.literal("§7Hardware Expansion Module"));
        // The colour code and the effect are joined into one line, so OVERCLOCK shows "§c✦ +20%
        // Hashrate, +30% Watts".
        tooltipComponents.add(Component.literal(moduleType.getColor() + "✦ " + moduleType.getEffect()));
        tooltipComponents.add(Component.literal("§8Right-click on a Crypto Miner to install."));
    }
}
