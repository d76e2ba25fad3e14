// Stand-in for Minecraft 1.20.1: the camera, placed at its entity's eyes each frame.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float xRot, yRot;

    /**
     * Takes no partial tick, so unlike Minecraft's setup nothing is interpolated between ticks.
     */
    public void setup(Entity entity) {
        m_90584_(entity.m_20185_(), entity.m_20186_() + entity.getType().m_20679_() * 0.85, entity.m_20189_());
        setAnglesInternal(entity.m_146908_(), entity.m_146909_());
    }

    public void setAnglesInternal(float yaw, float pitch) {
        this.yRot = yaw;
        this.xRot = pitch;
    }

    public Vec3 m_90583_() { return position; }
    protected void m_90584_(double x, double y, double z) { position = new Vec3(x, y, z); }
    public float m_90589_() { return xRot; }
    public float m_90590_() { return yRot; }
}
