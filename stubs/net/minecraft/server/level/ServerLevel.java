// Stand-in for Minecraft 1.21.1: ServerLevel, the overworld with its tick
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    /** HOST */
    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public RegistryAccess registryAccess() { return server.registryAccess(); }

    @Override public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public void setDayTime(long time) { dayTime = time; }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xOffset, double yOffset, double zOffset, double speed) {
        return 0;
    }

    /**
     * HOST: one game tick. As the game does, time advances first, then every block entity whose
     * block still accepts it runs the ticker its block's getTicker gives (server side).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        dayTime++;
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            BlockPos pos = be.getBlockPos();
            BlockState state = getBlockState(pos);
            if (be.isRemoved() || blockEntities.get(pos) != be || !be.getType().isValid(state)
                    || !(state.getBlock() instanceof EntityBlock eb)) continue;
            BlockEntityTicker ticker = eb.getTicker(this, state, (BlockEntityType) be.getType());
            if (ticker != null) ticker.tick(this, pos, state, be);
        }
    }

    /** HOST: a redstone power level at the position (0 clears it). */
    public void setRedstone(BlockPos pos, int power) {
        if (power > 0) redstone.put(pos, power); else redstone.remove(pos);
    }

    /** HOST: the placed (non-air) blocks by position. */
    public Map<BlockPos, BlockState> hostBlocks() { return Collections.unmodifiableMap(blocks); }

    /** HOST: the live entity list (players and dropped items). */
    public List<Entity> hostEntities() { return entities; }

    /**
     * HOST: a restart. Takes over the old level's blocks, signals and time; each old block entity is
     * saved (saveAdditional), removed, and a fresh one is loaded from that tag (loadAdditional).
     */
    public void hostLoadFrom(ServerLevel old) {
        gameTime = old.gameTime;
        dayTime = old.dayTime;
        redstone.putAll(old.redstone);
        blocks.putAll(old.blocks);
        for (BlockEntity be : old.blockEntities.values()) {
            CompoundTag tag = be.saveWithoutMetadata(old.registryAccess());
            be.setRemoved();
            BlockState state = getBlockState(be.getBlockPos());
            if (!(state.getBlock() instanceof EntityBlock eb)) continue;
            BlockEntity fresh = eb.newBlockEntity(be.getBlockPos(), state);
            if (fresh == null) continue;
            fresh.loadWithComponents(tag, registryAccess());
            setBlockEntity(fresh);
        }
        old.blockEntities.clear();
    }
}
