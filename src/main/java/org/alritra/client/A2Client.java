/*
 * Registers client renderers for four entity types and hooks three client classes onto the Forge
 * event bus. init must be handed the mod event bus: its listener runs on the renderer registration
 * event and maps each entity type to a GeckoLib renderer, while CutsceneCamera, WarningScreen and
 * FlashEffect are registered as classes so their static handlers receive game events. Each
 * renderer wraps a GeoModel that returns fixed resource locations. The two puppet types share one
 * renderer class configured by resource name, scale and light floor, and the tendril renderer
 * turns and stretches its model towards an anchor every frame.
 */
package org.alritra.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;

import org.alritra.entity.A2Entities;
import org.alritra.entity.CorruptedEntity;
import org.alritra.entity.PuppetEntity;
import org.alritra.entity.TendrilEntity;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Client-side renderer/model registration. Three GeckoLib models — the Corrupted, the
 * puppets and the Tendril.
 */
public final class A2Client {

    public static void init(IEventBus modBus) {
        // The typed lambda parameter selects the event this listener receives; the mapping only
        // takes effect while that registration event is fired on the bus passed in.
        modBus.addListener((EntityRenderersEvent.RegisterRenderers event) -> {
            event.registerEntityRenderer(A2Entities.CORRUPTED.get(), CorruptedRenderer::new);
            // Both hospital types share PuppetRenderer, so they differ only in the name that picks
            // their resource files; each gets scale 0.9375 (15/16) and a block light floor of 11.
            event.registerEntityRenderer(A2Entities.HOSPITAL_MONSTER.get(), ctx -> new PuppetRenderer(ctx, "hospital_monster", 0.9375f, 11));
            event.registerEntityRenderer(A2Entities.TENDRILS.get(), TendrilRenderer::new);
            event.registerEntityRenderer(A2Entities.HOSPITAL_TORN.get(), ctx -> new PuppetRenderer(ctx, "hospital_torn", 0.9375f, 11));
        });
        // Registering the Class object rather than an instance means only the static
        // @SubscribeEvent methods of these classes are subscribed.
        MinecraftForge.EVENT_BUS.register(CutsceneCamera.class);
        MinecraftForge.EVENT_BUS.register(WarningScreen.class);
        MinecraftForge.EVENT_BUS.register(FlashEffect.class);
    }

    /** Corrupted gecko model. */
    public static final class CorruptedModel extends GeoModel<CorruptedEntity> {
        /**
         * Static, so every Corrupted entity resolves to the same three resources.
         */
        private static final ResourceLocation GEO = new ResourceLocation("alritra", "geo/corrupted.geo.json");
        private static final ResourceLocation TEXTURE = new ResourceLocation("alritra", "textures/entity/corrupted.png");
        private static final ResourceLocation ANIMATION = new ResourceLocation("alritra", "animations/corrupted.animation.json");

        @Override public ResourceLocation getModelResource(CorruptedEntity o) { return GEO; }
        @Override public ResourceLocation getTextureResource(CorruptedEntity o) { return TEXTURE; }
        @Override public ResourceLocation getAnimationResource(CorruptedEntity o) { return ANIMATION; }
    }

    public static final class CorruptedRenderer extends GeoEntityRenderer<CorruptedEntity> {
        public CorruptedRenderer(EntityRendererProvider.Context ctx) {
            super(ctx, new CorruptedModel());
            this.f_114477_ = 0.6f;
        }
    }

    /** Gecko model for the puppets, with resources looked up by name. */
    public static final class PuppetModel extends GeoModel<PuppetEntity> {
        /**
         * Per instance, since each PuppetRenderer builds its own model from the name it was given.
         */
        private final ResourceLocation geo, texture, animation;

        /**
         * The name is spliced into three paths, so it must be a valid resource path fragment. For
         * example "hospital_torn" resolves to geo/hospital_torn.geo.json,
         * textures/entity/hospital_torn.png and animations/hospital_torn.animation.json, all in
         * the alritra namespace.
         */
        public PuppetModel(String name) {
            this.geo = new ResourceLocation("alritra", "geo/" + name + ".geo.json");
            this.texture = new ResourceLocation("alritra", "textures/entity/" + name + ".png");
            this.animation = new ResourceLocation("alritra", "animations/" + name + ".animation.json");
        }

        @Override public ResourceLocation getModelResource(PuppetEntity o) { return geo; }
        @Override public ResourceLocation getTextureResource(PuppetEntity o) { return texture; }
        @Override public ResourceLocation getAnimationResource(PuppetEntity o) { return animation; }
    }

    /**
     * Puppet renderer. The block light is floored at a fixed level so the model never
     * renders darker than that.
     */
    public static final class PuppetRenderer extends GeoEntityRenderer<PuppetEntity> {
        private final int blockLight;

        public PuppetRenderer(EntityRendererProvider.Context ctx, String name, float scale, int blockLight) {
            super(ctx, new PuppetModel(name));
            this.blockLight = blockLight;
            this.f_114477_ = 0.4f;
            // Scales the whole model uniformly, so 0.9375 draws a puppet at fifteen sixteenths of
            // its authored size.
            this.withScale(scale);
        }

        @Override
        protected int m_6086_(PuppetEntity entity, net.minecraft.core.BlockPos pos) {
            // Takes the larger of the floor and the value from super: with a floor of 11, a
            // computed 4 becomes 11, while a computed 15 stays 15.
            return Math.max(this.blockLight, super.m_6086_(entity, pos));
        }
    }

    /** Tendrils gecko model. */
    public static final class TendrilModel extends GeoModel<TendrilEntity> {
        private static final ResourceLocation GEO = new ResourceLocation("alritra", "geo/tendrils.geo.json");
        private static final ResourceLocation TEXTURE = new ResourceLocation("alritra", "textures/entity/tendrils.png");
        private static final ResourceLocation ANIMATION = new ResourceLocation("alritra", "animations/tendrils.animation.json");

        @Override public ResourceLocation getModelResource(TendrilEntity o) { return GEO; }
        @Override public ResourceLocation getTextureResource(TendrilEntity o) { return TEXTURE; }
        @Override public ResourceLocation getAnimationResource(TendrilEntity o) { return ANIMATION; }
    }

    public static final class TendrilRenderer extends GeoEntityRenderer<TendrilEntity> {
        public TendrilRenderer(EntityRendererProvider.Context ctx) {
            super(ctx, new TendrilModel());
            this.f_114477_ = 0f;
        }

        @Override
        protected void applyRotations(TendrilEntity entity, com.mojang.blaze3d.vertex.PoseStack pose,
                                      float ageInTicks, float rotationYaw, float partialTick) {
            // Turn the model's local -Z towards the anchor and stretch it along Z to reach it.
            Vec3 anchor = entity.anchor();
            // The offsets run from the entity's position interpolated for partialTick to the
            // anchor, with y measured 0.9 above that point.
            double dx = anchor.f_82479_ - net.minecraft.util.Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_());
            double dy = anchor.f_82480_ - (net.minecraft.util.Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_()) + 0.9);
            double dz = anchor.f_82481_ - net.minecraft.util.Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_());
            // Flooring at 0.5 keeps the divisor in the pitch calculation above zero and the Z
            // scale positive; an entity sitting on its anchor gets dist 0.5 and a Z scale of
            // 0.125.
            double dist = Math.max(0.5, Math.sqrt(dx * dx + dy * dy + dz * dz));
            // atan2 of the negated offsets measures yaw from the model's -Z, so an anchor straight
            // along -Z (dx 0, dz -4) gives atan2(0, 4) = 0 and no turn.
            float yaw = (float) Math.atan2(-dx, -dz);
            // Pitch is the angle of dy against the full distance; with dy 2 and dist 4 it is
            // asin(0.5), about 0.52 radians (30 degrees).
            float pitch = (float) Math.asin(net.minecraft.util.Mth.m_14008_(dy / dist, -1.0, 1.0));
            pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252961_(yaw));
            pose.m_252781_(com.mojang.math.Axis.f_252529_.m_252961_(pitch));
            // Only Z is scaled, by dist over 4: an anchor 8 blocks away doubles the model's length
            // and one 2 blocks away halves it, leaving its width unchanged.
            pose.m_85841_(1f, 1f, (float) (dist / 4.0));
        }

        /**
         * Ignores the frustum and the coordinates entirely.
         */
        @Override
        public boolean m_5523_(TendrilEntity entity, net.minecraft.client.renderer.culling.Frustum frustum,
                               double x, double y, double z) {
            return true; // stretched model — always render
        }
    }

    /**
     * Holds only static members and nested classes, so it is never instantiated.
     */
    private A2Client() {}
}
