/*
 * Implements a stationary GeckoLib actor whose only per-instance state is one synced animation
 * name. The name starts empty, is saved and loaded under A2Anim, and is read on each animation
 * update by the main controller. The controller maps that name to a RawAnimation through a static
 * map shared by all puppets. Each tick reapplies no gravity and no collisions and zeroes motion,
 * the AI hooks are empty, and damage passes only for sources that bypass invulnerability.
 */
package org.alritra.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A posed actor: AFTERTRACE II's hospital monsters and the Torn, animated by GeckoLib.
 *
 * <p>It has no goals or AI step, ignores gravity and collisions, never moves, takes only
 * damage that bypasses invulnerability and never despawns — like {@link CorruptedEntity}.
 *
 * <p>Its synced {@code A2Anim} string names the animation to play; an empty name plays
 * {@code idle}.
 */
public class PuppetEntity extends PathfinderMob implements GeoEntity {

    /**
     * The name is synced so that the client side, where GeckoLib plays animations, sees whatever
     * the server sets.
     */
    private static final EntityDataAccessor<String> ANIM =
            SynchedEntityData.m_135353_(PuppetEntity.class, EntityDataSerializers.f_135030_);

    /** One cached {@link RawAnimation} per animation name. */
    private static final Map<String, RawAnimation> ANIMATIONS = new HashMap<>();

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public PuppetEntity(EntityType<? extends PuppetEntity> type, Level level) {
        super(type, level);
        this.m_21530_();
        // No gravity and no collisions are set here and again on every tick in m_8119_, so they
        // hold from the first tick.
        this.m_20242_(true);
        this.f_19794_ = true;
        // Zeroed as in CorruptedEntity, where this field is noted as the experience reward.
        this.f_21364_ = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Adds nothing to the base mob attribute set; A2Entities builds it separately for each
        // puppet type.
        return Mob.m_21552_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ANIM, "");
    }

    public String getAnim() {
        return this.f_19804_.m_135370_(ANIM);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("A2Anim", this.getAnim());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The presence check means a tag saved without A2Anim leaves the current name untouched.
        if (tag.m_128441_("A2Anim")) {
            this.f_19804_.m_135381_(ANIM, tag.m_128461_("A2Anim"));
        }
    }

    @Override
    public void m_8119_() {
        // The flags are forced back before the base tick in case anything changed them since
        // construction. After the tick, motion is zeroed and both rotation fields copy
        // m_146908_(), so the pose cannot drift.
        this.m_20242_(true);
        this.f_19794_ = true;
        super.m_8119_();
        this.m_20256_(Vec3.f_82478_);
        this.f_20883_ = this.m_146908_();
        this.f_20885_ = this.m_146908_();
    }

    /**
     * Both AI hooks are empty, so no goals are registered and no server-side step runs.
     */
    @Override
    protected void m_8099_() {
    }

    @Override
    protected void m_8024_() {
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only sources carrying the DamageTypeTags.f_268738_ tag reach the normal damage handling.
        // Every other source returns false before super is called.
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            return super.m_6469_(source, amount);
        }
        return false;
    }

    /** Killing removes the entity outright. */
    @Override
    public void m_6074_() {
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
    public boolean m_6087_() {
        return false;
    }

    @Override
    protected SoundEvent m_7515_() {
        return null;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    /**
     * These three sound hooks return null, so there is no sound to play.
     */
    @Override
    protected SoundEvent m_5592_() {
        return null;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Uses a 3-tick transition whenever the chosen animation changes.
        controllers.add(new AnimationController<>(this, "main", 3, state -> {
            // an empty name plays idle
            String anim = this.getAnim().isEmpty() ? "idle" : this.getAnim();
            // computeIfAbsent builds one single-step RawAnimation per distinct name and keeps it
            // in the static map for every puppet, so two puppets set to "walk" share one entry.
            // LoopType.DEFAULT leaves looping to the animation's own definition.
            return state.setAndContinue(ANIMATIONS.computeIfAbsent(anim,
                    name -> RawAnimation.begin().then(name, Animation.LoopType.DEFAULT)));
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
