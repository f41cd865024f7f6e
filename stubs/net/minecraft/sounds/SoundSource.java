// Stand-in for Minecraft 1.21.1: SoundSource
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, PLAYERS
}
