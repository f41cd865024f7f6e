package com.example.blockbyte;

import host.Console;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/** Starts the console over a fresh world with Steve joined; run() returns what the actions printed. */
public abstract class ConsoleTestBase {
    @TempDir
    protected Path tmp;
    protected Console console;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    @BeforeEach
    void startConsole() {
        console = new Console(tmp.resolve("world"), new PrintStream(bytes, true, StandardCharsets.UTF_8));
        console.run("join Steve");
    }

    protected String run(String... lines) {
        int from = bytes.toString(StandardCharsets.UTF_8).length();
        for (String line : lines) console.run(line);
        return bytes.toString(StandardCharsets.UTF_8).substring(from);
    }
}
