// Stand-in for Minecraft 1.20.1: turns its mob's head toward what it was told to look at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    private Entity target;
    private float maxYawStep;

    public LookControl(Mob mob) { this.mob = mob; }

    public void m_24960_(Entity target, float maxYawStep, float maxPitchStep) {
        this.target = target;
        // The pitch step is ignored, so head pitch never changes here, unlike Minecraft.
        this.maxYawStep = maxYawStep;
    }

    public void tick() {
        if (target == null) return;
        float want = (float) Math.toDegrees(Math.atan2(target.m_20189_() - mob.m_20189_(), target.m_20185_() - mob.m_20185_())) - 90f;
        mob.f_20885_ = Mth.m_14148_(mob.f_20885_, want, maxYawStep);
        target = null;
    }
}
