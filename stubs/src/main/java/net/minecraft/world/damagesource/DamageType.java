// Stand-in for Minecraft 1.20.1: a kind of damage, with the tags it is in.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;

public record DamageType(String msgId, Set<TagKey<DamageType>> tags) {
}
