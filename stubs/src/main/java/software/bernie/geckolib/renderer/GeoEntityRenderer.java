// Stand-in for GeckoLib 4 (1.20.1): renders an entity by running its controllers and posing it; draws no model.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import org.joml.Matrix4f;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    private final GeoModel<T> model;
    private float scaleWidth = 1, scaleHeight = 1;
    /** What the last render posed and lit. */
    public Matrix4f lastPose;
    public int lastBlockLight;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoModel<T> getGeoModel() { return model; }

    public GeoEntityRenderer<T> withScale(float scale) {
        this.scaleWidth = scale;
        this.scaleHeight = scale;
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void render(T entity, float partialTick, PoseStack pose) {
        lastBlockLight = m_6086_(entity, new BlockPos((int) Math.floor(entity.m_20185_()), (int) Math.floor(entity.m_20186_()), (int) Math.floor(entity.m_20189_())));
        // Moving means x or z changed since last tick; GeckoLib tests limb swing amount instead.
        boolean moving = entity.m_20185_() != entity.f_19854_ || entity.m_20189_() != entity.f_19856_;
        for (AnimationController<?> c : entity.getAnimatableInstanceCache().getManager().getAnimationControllers().values())
            ((AnimationController<T>) c).process(new AnimationState<>(entity, moving));
        pose.pushPose();
        pose.m_85841_(scaleWidth, scaleHeight, scaleWidth);
        applyRotations(entity, pose, entity.f_19797_ + partialTick, entity.m_146908_(), partialTick);
        lastPose = new Matrix4f(pose.pose());
        pose.popPose();
    }

    protected void applyRotations(T animatable, PoseStack pose, float ageInTicks, float rotationYaw, float partialTick) {
        // Turns by yaw only; GeckoLib's version also applies death, sleeping and spin-attack
        // rotation.
        pose.m_252781_(Axis.f_252436_.m_252961_((float) Math.toRadians(180f - rotationYaw)));
    }
}
