// Stand-in for Minecraft 1.20.1: the effects a run uses.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect f_19620_ = new MobEffect(0xCEFFFF); // LEVITATION

    private MobEffects() {}
}
