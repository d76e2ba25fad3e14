package org.alritra.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * AFTERTRACE II's corrupted monster. A {@link PathfinderMob} whose behaviour is driven by a
 * synced mode field and rendered with GeckoLib.
 *
 * <h2>Modes ({@code A2Mode})</h2>
 * <ul>
 *   <li>{@code STAND}, {@code PEEK} — stays in place and turns to watch the target.</li>
 *   <li>{@code CHASE} — pursues the target; run animation while moving.</li>
 *   <li>{@code HOLD} — stops navigating, ignores gravity and collisions and stays still.</li>
 * </ul>
 *
 * <h2>Animation state ({@code A2Anim})</h2>
 * A string selecting an animation over the base idle/walk/run cycle:
 * {@code "" | "peek" | "reach" | "emerge"}. Other names fall back to the base cycle.
 */
public class CorruptedEntity extends PathfinderMob implements GeoEntity {

    /**
     * Values are kept in the synced MODE field and saved as A2Mode. Loading does not range-check
     * them, and the AI step matches only HOLD and CHASE, so any other number behaves like
     * STAND/PEEK.
     */
    public static final int STAND = 0;
    public static final int PEEK = 1;
    public static final int CHASE = 2;
    public static final int HOLD = 3;

    private static final EntityDataAccessor<Integer> MODE =
            SynchedEntityData.m_135353_(CorruptedEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<String> ANIM =
            SynchedEntityData.m_135353_(CorruptedEntity.class, EntityDataSerializers.f_135030_);

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation RUN = RawAnimation.begin().thenLoop("run");
    private static final RawAnimation PEEKING = RawAnimation.begin().thenLoop("peek");
    private static final RawAnimation REACH = RawAnimation.begin().thenLoop("reach");
    /**
     * EMERGE plays once and then loops idle. The handoff happens without A2Anim changing, which
     * stays "emerge" until set otherwise.
     */
    private static final RawAnimation EMERGE = RawAnimation.begin().thenPlay("emerge").thenLoop("idle");
    /** Ambient loop played on its own controller alongside the main one. */
    private static final RawAnimation CABLES = RawAnimation.begin().thenLoop("cables");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public CorruptedEntity(EntityType<? extends CorruptedEntity> type, Level level) {
        super(type, level);
        this.m_274367_(1.1f);
        this.m_21530_();
        this.f_21364_ = 0; // no experience reward
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 100.0)
                .m_22268_(Attributes.f_22279_, 0.42)
                .m_22268_(Attributes.f_22277_, 96.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // A fresh entity starts in STAND with an empty animation name, which plays the base
        // idle/walk/run cycle.
        this.f_19804_.m_135372_(MODE, STAND);
        this.f_19804_.m_135372_(ANIM, "");
    }

    public int getMode() {
        return this.f_19804_.m_135370_(MODE);
    }

    public String getAnim() {
        return this.f_19804_.m_135370_(ANIM);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("A2Mode", this.getMode());
        tag.m_128359_("A2Anim", this.getAnim());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Tags without these keys keep the defaults defined above.
        if (tag.m_128441_("A2Mode")) {
            this.f_19804_.m_135381_(MODE, tag.m_128451_("A2Mode"));
        }
        if (tag.m_128441_("A2Anim")) {
            this.f_19804_.m_135381_(ANIM, tag.m_128461_("A2Anim"));
        }
    }

    /**
     * Picks the nearest non-spectator player carrying the {@code a2.crtgt} tag within 128
     * blocks; without one, falls back to the nearest player within 64 blocks.
     */
    private Player findTarget() {
        Player best = null;
        // Holds a squared distance, matching the squared value it is compared with: 128 blocks
        // becomes 128 * 128 = 16384.
        double bestDist = 128.0 * 128.0;
        for (Player p : this.m_9236_().m_6907_()) {
            if (p.m_5833_() || !p.m_19880_().contains("a2.crtgt")) {
                continue;
            }
            double d = p.m_20280_(this);
            if (d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        // The fallback search does not apply the a2.crtgt check.
        return best != null ? best : this.m_9236_().m_45930_(this, 64.0);
    }

    @Override
    protected void m_8024_() {
        int mode = this.getMode();
        Player target = this.findTarget();

        // HOLD returns before any turning, so the entity keeps whatever facing it had when HOLD
        // was set.
        if (mode == HOLD) {
            this.m_21573_().m_26573_();
            return;
        }

        if (mode == CHASE) {
            // With no target, CHASE returns without stopping navigation, so any current path is
            // still followed.
            if (target == null) {
                return;
            }
            // The path is rebuilt on every fourth tick, or whenever navigation is done, rather than
            // on every tick.
            if (this.f_19797_ % 4 == 0 || this.m_21573_().m_26571_()) {
                this.m_21573_().m_5624_(target, 1.0);
            }
            this.m_21563_().m_24960_(target, 30.0f, 30.0f);
            return;
        }

        // STAND / PEEK: stay put and watch the player.
        this.m_21573_().m_26573_();
        if (target != null) {
            this.m_21563_().m_24960_(target, 30.0f, 30.0f);
            // turn toward the player, at most 12 degrees per tick
            float want = (float) (Mth.m_14136_(target.m_20189_() - this.m_20189_(), target.m_20185_() - this.m_20185_())
                    * (180D / Math.PI)) - 90.0f;
            this.m_146922_(Mth.m_14148_(this.m_146908_(), want, 12.0f));
            this.f_20883_ = this.m_146908_();
        }
    }

    @Override
    public void m_8119_() {
        // the held mode ignores gravity and collisions and kills drift/knockback
        boolean frozen = this.getMode() == HOLD;
        // Set before the parent tick so this tick's movement already uses the HOLD settings.
        // Leaving HOLD clears both on the next tick.
        this.m_20242_(frozen);
        this.f_19794_ = frozen;
        super.m_8119_();
        if (frozen) {
            // Must come after the parent tick so velocity picked up during that tick is discarded.
            this.m_20256_(Vec3.f_82478_);
            this.f_20883_ = this.m_146908_();
            this.f_20885_ = this.m_146908_();
        }
    }

    /** Immune to every damage source that does not bypass invulnerability. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Returning false reports the hit as not applied.
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            return super.m_6469_(source, amount);
        }
        return false;
    }

    /** Killing removes the entity outright. */
    @Override
    public void m_6074_() {
        // Removes the entity directly in place of the parent's kill handling.
        this.m_146870_();
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_7324_(Entity entity) {
    }

    @Override
    protected void m_6138_() {
    }

    @Override
    public boolean m_6573_(Player player) {
        return false;
    }

    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean m_5825_() {
        return true;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    protected SoundEvent m_7515_() {
        // Null here and in the two methods below means no sound is played.
        return null;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    @Override
    protected SoundEvent m_5592_() {
        return null;
    }

    // ---- GeckoLib ----

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The main controller blends over 4 ticks when its animation changes. The cables
        // controller has no transition.
        controllers.add(new AnimationController<>(this, "main", 4, this::mainState));
        // a single ambient loop on its own controller
        controllers.add(new AnimationController<>(this, "cables", 0,
                state -> state.setAndContinue(CABLES)));
    }

    /**
     * A recognised A2Anim name wins even while moving. An empty or unknown name falls through to
     * the movement check: running in CHASE, walking in other modes, idle when still.
     */
    private PlayState mainState(AnimationState<CorruptedEntity> state) {
        String anim = this.getAnim();
        if (anim.equals("peek")) {
            return state.setAndContinue(PEEKING);
        }
        if (anim.equals("reach")) {
            return state.setAndContinue(REACH);
        }
        if (anim.equals("emerge")) {
            return state.setAndContinue(EMERGE);
        }
        if (state.isMoving()) {
            return state.setAndContinue(this.getMode() == CHASE ? RUN : WALK);
        }
        return state.setAndContinue(IDLE);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
