// Stand-in for Minecraft 1.20.1: an entity kind's renderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {}

    protected int m_6086_(T entity, BlockPos pos) { return entity.m_9236_().blockLight; }

    public boolean m_5523_(T entity, Frustum frustum, double x, double y, double z) {
        // Minecraft also checks render distance and tests the box, not a point.
        return entity.f_19811_ || frustum.isVisible(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
    }

    public abstract void render(T entity, float partialTick, PoseStack pose);
}
