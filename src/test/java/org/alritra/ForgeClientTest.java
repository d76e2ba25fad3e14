/*
 * Boots the Forge client once with the warning config set to "hide" and enters the overworld. Each
 * test then summons the mod's entities into that client level and reads what their registered
 * renderers and animation controllers recorded after a frame. `summon` places entities at height
 * 0, `renderer` casts the registered renderer to `GeoEntityRenderer`, and `playing` lists the
 * current animation names. Every test runs in the same launch, so each one discards its entities
 * with `m_146870_`, and the light test resets `blockLight`, before finishing.
 */
package org.alritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.alritra.client.A2Client;
import org.alritra.entity.A2Entities;
import org.alritra.entity.CorruptedEntity;
import org.alritra.entity.PuppetEntity;
import org.alritra.entity.TendrilEntity;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** The Forge boot and the entity renderers on the client: what the registered renderers draw. */
class ForgeClientTest {
    @BeforeAll
    static void boot() throws Exception {
        Host.launch(false, "hide", null);
        Host.enterWorld("minecraft:overworld");
    }

    /**
     * NBT is loaded after positioning, so a tag carrying a position would override x and z; the
     * tags built here hold only the mod's own keys.
     */
    static <T extends Entity> T summon(EntityType<T> type, double x, double z, CompoundTag nbt) {
        T e = type.m_20615_(Host.level());
        e.m_6034_(x, 0, z);
        if (nbt != null) e.load(nbt);
        Host.level().addFreshEntity(e);
        return e;
    }

    static GeoEntityRenderer<?> renderer(EntityType<?> type) { return (GeoEntityRenderer<?>) Host.mc.getEntityRenderer(type); }

    /** The animation names each controller of an entity plays after a frame. */
    static List<String> playing(GeoAnimatable e) {
        // Names come out in the controller map's iteration order, and callers compare whole lists,
        // so that order matters. A controller with no current animation would throw here.
        return e.getAnimatableInstanceCache().getManager().getAnimationControllers().values().stream()
                .map(AnimationController::getCurrentRawAnimation)
                .map(a -> a.getAnimationStages().get(0).animationName()).toList();
    }

    @Test
    void eachTypeRendersWithItsRegisteredRenderer() throws Exception {
        // The private field `f_114477_` is read reflectively and compared with each row's third
        // column.
        Field shadow = EntityRenderer.class.getDeclaredField("f_114477_");
        shadow.setAccessible(true);
        Object[][] expected = {
                {A2Entities.CORRUPTED.get(), A2Client.CorruptedRenderer.class, 0.6f, "corrupted"},
                {A2Entities.HOSPITAL_MONSTER.get(), A2Client.PuppetRenderer.class, 0.4f, "hospital_monster"},
                {A2Entities.HOSPITAL_TORN.get(), A2Client.PuppetRenderer.class, 0.4f, "hospital_torn"},
                {A2Entities.TENDRILS.get(), A2Client.TendrilRenderer.class, 0f, "tendrils"}};
        for (Object[] row : expected) {
            GeoEntityRenderer<?> r = renderer((EntityType<?>) row[0]);
            assertEquals(row[1], r.getClass());
            assertEquals(row[2], shadow.get(r));
            @SuppressWarnings("unchecked")
            GeoModel<GeoAnimatable> model = (GeoModel<GeoAnimatable>) r.getGeoModel();
            // Each model is queried with a null animatable. The model, texture and animation
            // resources must all be in the "alritra" namespace, contain the row's name and exist
            // on the test classpath under /assets/alritra/.
            for (ResourceLocation res : List.of(model.getModelResource(null), model.getTextureResource(null), model.getAnimationResource(null))) {
                assertEquals("alritra", res.getNamespace());
                assertTrue(res.getPath().contains((String) row[3]), res.toString());
                assertNotNull(getClass().getResource("/assets/alritra/" + res.getPath()), "ships " + res);
            }
        }
    }

    @Test
    void puppetsAreScaledAndTheirBlockLightFloored() {
        PuppetEntity puppet = summon(A2Entities.HOSPITAL_MONSTER.get(), 0, 5, null);
        // Block light 4 must be recorded as 11 while 14 passes through unchanged, so dim light is
        // raised to a floor and brighter light is kept.
        Host.level().blockLight = 4;
        Host.frames(1);
        GeoEntityRenderer<?> r = renderer(A2Entities.HOSPITAL_MONSTER.get());
        assertEquals(11, r.lastBlockLight);
        // The pose matrix must carry a y scale of 0.9375.
        assertEquals(0.9375f, r.lastPose.getScale(new Vector3f()).y, 1e-6);
        Host.level().blockLight = 14;
        Host.frames(1);
        assertEquals(14, r.lastBlockLight);
        // Resets the shared client level's light so later tests render at the default.
        Host.level().blockLight = 0;
        puppet.m_146870_();
    }

    @Test
    void corruptedPlaysTheNamedAnimationElseItsMovementCycleAndCables() {
        // Each row gives A2Anim, A2Mode and the expected first animation. A known name wins in any
        // mode; an empty name falls back to run in mode 2 and to walk or idle in mode 0, depending
        // on movement. The unknown "bogus" name in mode 3 plays idle.
        String[][] cases = {{"peek", "1", "peek"}, {"reach", "0", "reach"}, {"emerge", "0", "emerge"},
                {"", "2", "run"}, {"", "0", "walk"}, {"", "0", "idle"}, {"bogus", "3", "idle"}};
        for (String[] c : cases) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("A2Anim", c[0]);
            tag.m_128405_("A2Mode", Integer.parseInt(c[1]));
            CorruptedEntity e = summon(A2Entities.CORRUPTED.get(), 0, 6, tag);
            // `m_8119_` runs once at the spawn position before any nudge.
            e.m_8119_();
            // Only non-idle cases are nudged 0.2 along x, so the entity has moved before the
            // frame; idle cases keep their spawn position.
            if (!c[2].equals("idle")) e.m_6034_(0.2, 0, 6);
            Host.mc.frame();
            assertEquals(List.of(c[2], "cables"), playing(e), String.join(",", c));
            e.m_146870_();
        }
    }

    @Test
    void puppetPlaysTheNamedAnimationOrIdle() {
        for (String anim : List.of("wave", "")) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("A2Anim", anim);
            PuppetEntity e = summon(A2Entities.HOSPITAL_TORN.get(), 0, 5, tag);
            Host.frames(1);
            // A named pose plays as the puppet's single animation; an empty name gives idle.
            assertEquals(List.of(anim.isEmpty() ? "idle" : anim), playing(e));
            e.m_146870_();
        }
    }

    @Test
    void tendrilTurnsTowardItsAnchorStretchesAndAlwaysRenders() {
        // The anchor sits 8 blocks along +x at height 0.9 from a tendril at the origin.
        TendrilEntity t = summon(A2Entities.TENDRILS.get(), 0, 0, ForgeServerTest.anchorTag(8, 0.9, 0));
        Host.frames(1);
        Matrix4f pose = renderer(A2Entities.TENDRILS.get()).lastPose;
        // `transformDirection` ignores translation, so this is the image of local -Z alone: (2, 0,
        // 0), pointing toward the anchor with length 8 / 4 = 2.
        Vector3f tip = pose.transformDirection(new Vector3f(0, 0, -1));
        assertEquals(2f, tip.x, 1e-5, "local -Z points at the anchor 8 away, stretched to 8 / 4");
        assertEquals(0f, tip.y, 1e-5);
        assertEquals(0f, tip.z, 1e-5);
        assertEquals(List.of("writhe"), playing(t));
        t.m_146870_();

        TendrilEntity onTop = summon(A2Entities.TENDRILS.get(), 0, 0, ForgeServerTest.anchorTag(0, 0.9, 0));
        Host.frames(1);
        // With the anchor straight above, local -Z must map to a vector of length 0.125.
        assertEquals(0.125f, renderer(A2Entities.TENDRILS.get()).lastPose.transformDirection(new Vector3f(0, 0, -1)).length(), 1e-5);
        // `m_5523_` must still return true with a frustum built from a zeroed matrix and a zero
        // camera position.
        Frustum nothing = new Frustum(new Matrix4f().zero(), 0, 0, 0);
        @SuppressWarnings("unchecked")
        EntityRenderer<TendrilEntity> r = (EntityRenderer<TendrilEntity>) Host.mc.getEntityRenderer(A2Entities.TENDRILS.get());
        assertTrue(r.m_5523_(onTop, nothing, 0, 0, 0));
        onTop.m_146870_();
    }
}
