// Stand-in for Minecraft 1.20.1: the movement keys the player holds.
package net.minecraft.client.player;

public class Input {
    public boolean up, down, left, right, jumping, shiftKeyDown;
}
