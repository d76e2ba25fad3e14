// Stand-in for Minecraft 1.20.1: an entity with health, attributes, effects and a held item.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public float f_20883_, f_20885_;
    private final Map<MobEffect, Integer> activeEffects = new HashMap<>();
    private final AttributeSupplier attributes;
    private ItemStack mainHand = ItemStack.EMPTY;
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type);
        this.health = (float) attributes.getValue(Attributes.f_22276_);
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.f_22276_).add(Attributes.f_22278_).add(Attributes.f_22279_);
    }

    public double getAttributeValue(Attribute attribute) { return attributes.getValue(attribute); }
    public float getHealth() { return health; }

    @Override protected void m_8097_() {}
    @Override public void m_7378_(CompoundTag tag) {}
    @Override public void m_7380_(CompoundTag tag) {}

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (isRemoved() || health <= 0) return false;
        // Takes the full amount whatever the source, with none of Minecraft's invulnerability or
        // armour checks; reaching 0 health here kills and removes nothing.
        health = Math.max(0, health - amount);
        return true;
    }

    @Override public void m_6074_() { m_6469_(new DamageSource(DamageTypes.GENERIC_KILL), Float.MAX_VALUE); }
    @Override public boolean m_6094_() { return true; }
    protected void m_7324_(Entity entity) {}
    protected void m_6138_() {}
    protected SoundEvent m_7975_(DamageSource source) { return null; }
    protected SoundEvent m_5592_() { return null; }

    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : ItemStack.EMPTY; }
    public void setMainHandItem(ItemStack stack) { this.mainHand = stack; }
    /**
     * Effects are only recorded here; unlike Minecraft's, they never act or count down.
     */
    public void addEffect(MobEffect effect, int ticks) { activeEffects.put(effect, ticks); }
}
