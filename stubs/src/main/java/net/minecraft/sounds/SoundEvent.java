// Stand-in for Minecraft 1.20.1: a sound (none plays here).
package net.minecraft.sounds;

public class SoundEvent {
}
