package com.example.blockbyte;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.blockbyte.blocks.entity.MiningControllerBlockEntity;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.AfterEach;

/** Helpers for the machine tests: blocks placed through the console, block entities read back. */
abstract class MachineTestBase extends ConsoleTestBase {
    ServerLevel level() {
        return console.server.overworld();
    }

    @SuppressWarnings("unchecked")
    <T extends BlockEntity> T be(int x, int y, int z) {
        return (T) level().getBlockEntity(new BlockPos(x, y, z));
    }

    BlockState state(int x, int y, int z) {
        return level().getBlockState(new BlockPos(x, y, z));
    }

    UUID me() {
        return console.player.getUUID();
    }

    /** Gives the acting player one block item and places it. */
    void put(String id, int x, int y, int z) {
        run("give " + id, "hold " + id, "place " + x + " " + y + " " + z);
    }

    void set(Block block, int x, int y, int z) {
        level().setBlock(new BlockPos(x, y, z), block.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Opens a miner's screen with an empty hand and presses its Power button. */
    void powerOn(int x, int y, int z) {
        run("hold empty", "use " + x + " " + y + " " + z, "click Power: OFF", "close");
    }

    /** Ticks one at a time until the controller has run n more scans ONLINE. */
    void onlineSeconds(MiningControllerBlockEntity c, int n) {
        long end = c.getUptimeSeconds() + n;
        for (int i = 0; i < 40 * n && c.getUptimeSeconds() < end; i++) run("tick 1");
        assertEquals(end, c.getUptimeSeconds(), "controller stayed ONLINE");
    }
}
