// Stand-in for Minecraft 1.20.1: a block position.
package net.minecraft.core;

public class BlockPos {
    public final int x, y, z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
