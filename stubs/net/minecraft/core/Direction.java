// Stand-in for Minecraft 1.21.1: Direction
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN("down", 0, -1, 0), UP("up", 0, 1, 0), NORTH("north", 0, 0, -1),
    SOUTH("south", 0, 0, 1), WEST("west", -1, 0, 0), EAST("east", 1, 0, 0);

    // Horizontal directions by their 2D data value, as the game orders them.
    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};
    private final String name;
    private final Vec3i normal;

    Direction(String name, int x, int y, int z) { this.name = name; this.normal = new Vec3i(x, y, z); }

    public String getName() { return name; }
    @Override public String getSerializedName() { return name; }
    public int getStepX() { return normal.getX(); }
    public int getStepY() { return normal.getY(); }
    public int getStepZ() { return normal.getZ(); }
    public Direction getOpposite() { return values()[ordinal() ^ 1]; }

    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public static Direction byName(String name) {
        for (Direction d : values()) if (d.name.equals(name)) return d;
        return null;
    }

    public static Direction fromYRot(double yRot) { return BY_2D[(int) Math.floor(yRot / 90.0 + 0.5) & 3]; }

    @Override public String toString() { return name; }
}
