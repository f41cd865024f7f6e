package com.example.blockbyte;

import host.Console;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Starts the console over a fresh world with Steve joined; run() returns what the actions printed.
 * Each world's market is saved NORMAL at 40,000 BCE.
 */
public abstract class ConsoleTestBase {
    @TempDir
    protected Path tmp;
    protected Console console;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    @BeforeEach
    void startConsole() throws IOException {
        Path modDir = Files.createDirectories(tmp.resolve("world/blockbyte"));
        Files.writeString(modDir.resolve("market.json"),
                "{\"currentPrice\":40000.0,\"history\":[40000.0,40000.0],\"event\":\"NORMAL\",\"eventTicks\":6000}");
        console = new Console(tmp.resolve("world"), new PrintStream(bytes, true, StandardCharsets.UTF_8));
        console.run("join Steve");
    }

    /** The game unloads a level's block entities when its server stops; the stand-in world is just dropped. */
    @AfterEach
    void unloadLevel() {
        ServerLevel level = console.server.overworld();
        for (BlockPos pos : level.hostBlocks().keySet()) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be != null) be.setRemoved();
        }
    }

    protected String run(String... lines) {
        int from = bytes.toString(StandardCharsets.UTF_8).length();
        for (String line : lines) console.run(line);
        return bytes.toString(StandardCharsets.UTF_8).substring(from);
    }
}
