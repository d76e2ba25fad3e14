// Stand-in for Minecraft 1.20.1: a mob; on a server level its tick runs its AI step, navigation and look control.
package net.minecraft.world.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected int f_21364_ = 5;
    private final LookControl lookControl = new LookControl(this);
    private final PathNavigation navigation = new PathNavigation(this);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.createLivingAttributes().m_22268_(Attributes.f_22277_, 16.0);
    }

    @Override
    protected void aiStep() {
        // Goal selectors, sensing and move control, which Minecraft's mobs also tick each server
        // step, do not run here.
        if (m_9236_().f_46443_) return;
        m_8024_();
        navigation.tick();
        lookControl.tick();
    }

    public LookControl m_21563_() { return lookControl; }
    public PathNavigation m_21573_() { return navigation; }
    protected void m_8024_() {}
    protected void m_8099_() {}
    /** Nothing despawns in this host. */
    public void m_21530_() {}
    public boolean m_6573_(Player player) { return true; }
    public boolean m_6785_(double distance) { return true; }
    protected SoundEvent m_7515_() { return null; }
}
