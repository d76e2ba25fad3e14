/*
 * Keeps a writhe-looping GeckoLib entity placed on a chosen player and carries a three-float
 * anchor point. The anchor lives in synced data, starts at the origin, is exposed by anchor() and
 * is round-tripped through NBT as a three-double list under A2Anchor. On the server, each tick
 * runs the base tick and then moves the entity onto the selected player's position. Client
 * instances skip that step and only animate.
 */
package org.alritra.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * An organ-tendril: a plain (non-mob) GeckoLib entity that loops a writhe animation.
 *
 * <p>It has no physics or gravity, is never culled, and on the server follows the nearest
 * player. It carries a synced anchor point that is saved with the entity.
 */
public class TendrilEntity extends Entity implements GeoEntity {

    /**
     * The anchor is stored as floats, so a value loaded from the double list loses precision: 0.1
     * is saved back as about 0.10000000149.
     */
    private static final EntityDataAccessor<Float> AX =
            SynchedEntityData.m_135353_(TendrilEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> AY =
            SynchedEntityData.m_135353_(TendrilEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> AZ =
            SynchedEntityData.m_135353_(TendrilEntity.class, EntityDataSerializers.f_135029_);

    /** Writhe animation that loops forever. */
    private static final RawAnimation WRITHE = RawAnimation.begin().thenLoop("writhe");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public TendrilEntity(EntityType<? extends TendrilEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19811_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        // All three coordinates start at 0, so an entity with no saved anchor reports the origin.
        this.f_19804_.m_135372_(AX, 0.0f);
        this.f_19804_.m_135372_(AY, 0.0f);
        this.f_19804_.m_135372_(AZ, 0.0f);
    }

    /** The synced anchor point, saved as {@code A2Anchor}. */
    public Vec3 anchor() {
        // A fresh Vec3 is built from the three synced values on each call.
        return new Vec3(this.f_19804_.m_135370_(AX), this.f_19804_.m_135370_(AY), this.f_19804_.m_135370_(AZ));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // 9 = list tag, 6 = double tag
        if (tag.m_128425_("A2Anchor", 9)) {
            ListTag list = tag.m_128437_("A2Anchor", 6);
            // A list of any length other than 3, or a missing or non-list tag, leaves the anchor
            // at its current values.
            if (list.size() == 3) {
                this.f_19804_.m_135381_(AX, (float) list.m_128772_(0));
                this.f_19804_.m_135381_(AY, (float) list.m_128772_(1));
                this.f_19804_.m_135381_(AZ, (float) list.m_128772_(2));
            }
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The coordinates are written in the order the reader expects: x, y, z at indexes 0, 1, 2.
        ListTag list = new ListTag();
        Vec3 pos = this.anchor();
        list.add(DoubleTag.m_128500_(pos.f_82479_));
        list.add(DoubleTag.m_128500_(pos.f_82480_));
        list.add(DoubleTag.m_128500_(pos.f_82481_));
        tag.m_128365_("A2Anchor", list);
    }

    /**
     * Server-side: moves onto the nearest non-spectator player within 64 blocks; players
     * tagged {@code a2.owner} are strongly preferred.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        // The follow step below runs only when this flag is false, that is, on the server.
        if (this.m_9236_().f_46443_) {
            return;
        }
        Player best = null;
        // Distances are squared, so the search starts at the 64-block limit, 4096.
        double bestDist = 64.0 * 64.0;
        for (Player p : this.m_9236_().m_6907_()) {
            if (p.m_5833_()) {
                continue;
            }
            double d = p.m_20280_(this);
            if (p.m_19880_().contains("a2.owner")) {
                // A tagged player 100 blocks away scores 10000 - 1000000 = -990000 and beats every
                // untagged player. Because every tagged player gets the same offset, the nearest
                // tagged one wins. A tagged player whose squared distance exceeds 1004096 (about
                // 1002 blocks) is still skipped.
                d -= 1_000_000.0; // prefer tagged players
            }
            if (d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        if (best != null) {
            // The entity lands on the player's exact coordinates. With no eligible player it stays
            // where it is.
            this.m_6034_(best.m_20185_(), best.m_20186_(), best.m_20189_());
        }
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6783_(double distance) {
        return true;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Uses a zero transition and always returns WRITHE, so the loop starts at once and never
        // switches.
        controllers.add(new AnimationController<>(this, "main", 0, state -> state.setAndContinue(WRITHE)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
