// Stand-in for Minecraft 1.20.1: walks its mob straight toward a target entity at its movement speed.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Entity target;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    /**
     * Always accepts and walks straight, ignoring obstacles; Minecraft computes a path and may
     * return false.
     */
    public boolean m_5624_(Entity target, double speed) {
        this.target = target;
        this.speed = speed;
        return true;
    }

    public boolean m_26571_() { return target == null; }

    public void m_26573_() {
        target = null;
        mob.m_20256_(new Vec3(0, mob.getDeltaMovement().f_82480_, 0));
    }

    public void tick() {
        if (target == null) return;
        double dx = target.m_20185_() - mob.m_20185_(), dz = target.m_20189_() - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Within a block of the target the path is done.
        if (dist < 1.0) {
            m_26573_();
            return;
        }
        double step = Math.min(dist - 0.5, mob.getAttributeValue(Attributes.f_22279_) * speed);
        mob.m_20256_(new Vec3(dx / dist * step, mob.getDeltaMovement().f_82480_, dz / dist * step));
        mob.m_146922_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90f);
    }
}
