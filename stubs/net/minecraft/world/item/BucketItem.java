// Stand-in for Minecraft 1.21.1: BucketItem (the water bucket)
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;

public class BucketItem extends Item {
    public BucketItem(Fluid content, Item.Properties properties) { super(properties); }

    /**
     * The game's use() empties the bucket at the looked-at face; here the clicked face: water goes into the
     * replaceable block beside it and the (survival) player keeps the empty bucket.
     */
    @Override public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        if (!level.getBlockState(pos).canBeReplaced()) return InteractionResult.FAIL;
        level.setBlock(pos, Blocks.WATER.defaultBlockState(), 11);
        context.getPlayer().setItemInHand(context.getHand(), new ItemStack(Items.BUCKET));
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
