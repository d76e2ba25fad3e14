// Stand-in for Minecraft 1.20.1: a boss bar.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    private final UUID id;
    protected Component name;
    /**
     * Starts at 0 here; Minecraft's bars start at 1.
     */
    protected float progress;

    protected BossEvent(UUID id, Component name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }
    public Component m_18861_() { return name; }
    public float getProgress() { return progress; }
}
