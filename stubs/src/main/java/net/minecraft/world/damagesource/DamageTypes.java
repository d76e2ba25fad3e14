// Stand-in for Minecraft 1.20.1: an ordinary damage type and one that bypasses invulnerability.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;

public final class DamageTypes {
    public static final DamageType GENERIC = new DamageType("generic", Set.of());
    public static final DamageType GENERIC_KILL = new DamageType("genericKill", Set.of(DamageTypeTags.f_268738_));

    private DamageTypes() {}
}
