// Stand-in for Minecraft 1.21.1: ItemInteractionResult, the outcome of using an item on a block
package net.minecraft.world;

public enum ItemInteractionResult {
    SUCCESS(InteractionResult.SUCCESS), CONSUME(InteractionResult.CONSUME),
    PASS_TO_DEFAULT_BLOCK_INTERACTION(InteractionResult.PASS), SKIP_DEFAULT_BLOCK_INTERACTION(InteractionResult.PASS);

    private final InteractionResult result;

    ItemInteractionResult(InteractionResult result) { this.result = result; }

    public boolean consumesAction() { return result.consumesAction(); }

    public InteractionResult result() { return result; }
}
