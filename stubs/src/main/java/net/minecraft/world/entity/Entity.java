// Stand-in for Minecraft 1.20.1: an entity, moved by its velocity over a flat floor at y = 0.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    public boolean f_19794_;
    public int f_19797_;
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    public boolean f_19811_;
    public double f_19854_, f_19855_, f_19856_;
    private final EntityType<?> type;
    private final Level level;
    private final Set<String> tags = new HashSet<>();
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private boolean noGravity, invisible, removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.m_8097_();
    }

    protected abstract void m_8097_();
    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);

    public CompoundTag saveWithoutId(CompoundTag tag) {
        m_7380_(tag);
        return tag;
    }

    public void load(CompoundTag tag) { m_7378_(tag); }

    public void m_8119_() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19797_++;
        aiStep();
        Vec3 d = deltaMovement;
        x += d.f_82479_;
        y += d.f_82480_;
        z += d.f_82481_;
        // Gravity here is a flat 0.08 per tick with no drag; Minecraft's living entities also
        // multiply vertical motion by 0.98.
        if (!noGravity) deltaMovement = d = new Vec3(d.f_82479_, d.f_82480_ - 0.08, d.f_82481_);
        // Landing only clamps y to 0 and zeroes vertical speed; Minecraft collides with blocks
        // instead.
        if (!f_19794_ && y < 0) {
            y = 0;
            deltaMovement = new Vec3(d.f_82479_, 0, d.f_82481_);
        }
    }

    protected void aiStep() {}

    public EntityType<?> getType() { return type; }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean isNoGravity() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }

    public double m_20280_(Entity other) {
        return new Vec3(x, y, z).m_82531_(other.x, other.y, other.z);
    }

    public Set<String> m_19880_() { return tags; }
    public boolean m_20145_() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public float m_146908_() { return yRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public float m_146909_() { return xRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    public void m_146870_() {
        removed = true;
        level.removeEntity(this);
    }
    public boolean isRemoved() { return removed; }
    public Level m_9236_() { return level; }
    /** The flat floor has no steps to climb. */
    public void m_274367_(float step) {}
    public boolean m_6087_() { return false; }
    /**
     * A fixed 64-block render range; Minecraft scales it by bounding-box size and view scale.
     */
    public boolean m_6783_(double distanceSqr) { return distanceSqr < 64.0 * 64.0; }
    public boolean m_6094_() { return false; }
    public boolean m_5825_() { return type.m_20672_(); }
    public boolean m_5829_() { return false; }
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public void m_6074_() { m_146870_(); }
}
