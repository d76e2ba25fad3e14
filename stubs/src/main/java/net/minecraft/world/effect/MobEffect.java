// Stand-in for Minecraft 1.20.1: a status effect, known by its colour.
package net.minecraft.world.effect;

public class MobEffect {
    private final int color;

    public MobEffect(int color) { this.color = color; }
}
