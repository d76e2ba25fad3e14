/*
 * Boots Forge as a dedicated server once and records which of five client-side classes the test
 * class loader has already loaded. Each test gets a fresh `ServerLevel` in the shared static
 * `level`. `spawn`, `player` and `at` build entities on whatever `level` is current, and `ticks`
 * advances it. `chasedToward` replaces `level` itself, so players passed to it were built against
 * the previous level and are added to the new one.
 */
package org.alritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.alritra.entity.A2Entities;
import org.alritra.entity.CorruptedEntity;
import org.alritra.entity.PuppetEntity;
import org.alritra.entity.TendrilEntity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Forge boot on a dedicated server, and the entities' rules on entities the registered types create in a ticked level. */
class ForgeServerTest {
    /**
     * This is shared by every helper; it is replaced before each test and again by each
     * `chasedToward` call.
     */
    static ServerLevel level;
    static List<String> clientClassesLoaded;

    @BeforeAll
    static void boot() throws Exception {
        ModLoader.boot(Dist.DEDICATED_SERVER);
        // `findLoadedClass` is protected, so it is called reflectively; unlike `Class.forName` it
        // only reports an already-loaded class and never loads one.
        Method loaded = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
        loaded.setAccessible(true);
        ClassLoader loader = ForgeServerTest.class.getClassLoader();
        clientClassesLoaded = new ArrayList<>();
        for (String c : List.of("org.alritra.client.A2Client", "org.alritra.client.WarningScreen", "net.minecraft.client.Minecraft",
                "net.minecraft.client.renderer.entity.EntityRenderer", "software.bernie.geckolib.renderer.GeoEntityRenderer")) {
            // A non-null result means the class was already loaded, and only this test class's
            // loader is checked.
            if (loaded.invoke(loader, c) != null) clientClassesLoaded.add(c);
        }
    }

    @BeforeEach
    void newLevel() {
        level = new ServerLevel(Level.OVERWORLD);
    }

    static <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z, CompoundTag nbt) {
        T entity = type.m_20615_(level);
        entity.m_6034_(x, y, z);
        if (nbt != null) entity.load(nbt);
        level.addFreshEntity(entity);
        return entity;
    }

    static CompoundTag corruptedTag(int mode, String anim) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("A2Mode", mode);
        tag.m_128359_("A2Anim", anim);
        return tag;
    }

    static Player player(double x, double z, String... tags) {
        Player p = new Player(level);
        p.m_6034_(x, 0, z);
        p.m_19880_().addAll(List.of(tags));
        level.addFreshEntity(p);
        return p;
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) level.tick();
    }

    @Test
    void serverBootRegistersTheTypesAndLoadsNoClientClass() {
        assertEquals(List.of(), clientClassesLoaded);
        // Rows pair with `names` by index; the first value is compared with `m_20678_` and the
        // second with `m_20679_`.
        float[][] sizes = {{0.9f, 2.5f}, {0.6f, 1.8f}, {0.6f, 1.8f}, {0.1f, 0.1f}};
        String[] names = {"corrupted", "hospital_monster", "hospital_torn", "tendrils"};
        for (int i = 0; i < 4; i++) {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("alritra", names[i]));
            assertEquals(sizes[i][0], type.m_20678_());
            assertEquals(sizes[i][1], type.m_20679_());
            assertTrue(type.m_20672_(), names[i] + " is fire-immune");
        }
        AttributeSupplier corrupted = DefaultAttributes.getSupplier(A2Entities.CORRUPTED.get());
        assertEquals(100.0, corrupted.getValue(Attributes.f_22276_));
        assertEquals(0.42, corrupted.getValue(Attributes.f_22279_));
        assertEquals(96.0, corrupted.getValue(Attributes.f_22277_));
        assertEquals(1.0, corrupted.getValue(Attributes.f_22278_));
        // The two puppet types' suppliers are fetched but no values are checked.
        DefaultAttributes.getSupplier(A2Entities.HOSPITAL_MONSTER.get());
        DefaultAttributes.getSupplier(A2Entities.HOSPITAL_TORN.get());
    }

    @Test
    void corruptedPeekingStaysAndTurnsTwelveDegreesATick() {
        CorruptedEntity c = spawn(A2Entities.CORRUPTED.get(), 0, 0, 0, corruptedTag(CorruptedEntity.PEEK, ""));
        Player p = player(10, 0);
        ticks(1);
        // With the player due +x, the target yaw is -90, and each tick turns 12 degrees: -12 after
        // one tick, and after 11 ticks the 132 degrees available are capped at -90. Position stays
        // at the origin.
        assertEquals(-12f, c.m_146908_(), 1e-4);
        ticks(10);
        assertEquals(-90f, c.m_146908_(), 1e-4);
        assertEquals(0, c.m_20185_(), 1e-9);
        assertEquals(0, c.m_20189_(), 1e-9);
    }

    @Test
    void corruptedChasingWalksToItsTargetAtItsSpeed() {
        CorruptedEntity c = spawn(A2Entities.CORRUPTED.get(), 0, 0, 0, corruptedTag(CorruptedEntity.CHASE, ""));
        Player p = player(20, 0);
        ticks(10);
        // 10 ticks put x at 4.2, which is 0.42 per tick, the same value asserted for the
        // Corrupted's `f_22279_` attribute.
        assertEquals(4.2, c.m_20185_(), 1e-6);
        ticks(50);
        // After 50 more ticks, `m_20280_` to the player must be below 1.5 squared.
        assertTrue(c.m_20280_(p) < 1.5 * 1.5, "reached the player");
    }

    @Test
    void corruptedHoldingIsFrozenWithoutGravityOrCollisions() {
        CorruptedEntity c = spawn(A2Entities.CORRUPTED.get(), 0, 5, 0, corruptedTag(CorruptedEntity.HOLD, ""));
        Player p = player(10, 0);
        c.m_146922_(33f);
        c.m_20256_(new Vec3(1, 1, 1));
        ticks(5);
        assertEquals(33f, c.m_146908_());
        assertTrue(c.isNoGravity() && c.f_19794_);
        assertEquals(Vec3.f_82478_, c.getDeltaMovement());
        // Spawned at y 5 with velocity (1, 1, 1), the held Corrupted ends at y 6 with zero
        // velocity and yaw still 33: the velocity moves it once and is then cleared.
        assertEquals(5 + 1, c.m_20186_(), 1e-9, "only the velocity it had moves it, once");
    }

    /** Where a chasing Corrupted at the origin is after a few ticks beside these players. */
    static Vec3 chasedToward(Player... players) {
        // Starts a new empty level so each call measures only its own players; three ticks of
        // chasing show the direction taken.
        level = new ServerLevel(Level.OVERWORLD);
        CorruptedEntity c = spawn(A2Entities.CORRUPTED.get(), 0, 0, 0, corruptedTag(CorruptedEntity.CHASE, ""));
        for (Player p : players) level.addFreshEntity(p);
        ticks(3);
        return new Vec3(c.m_20185_(), 0, c.m_20189_());
    }

    /**
     * Unlike `player`, this builds the player without adding it, leaving `chasedToward` to add it
     * to its new level.
     */
    static Player at(double x, double z, boolean spectator, String... tags) {
        Player p = new Player(level);
        p.m_6034_(x, 0, z);
        p.setSpectator(spectator);
        p.m_19880_().addAll(List.of(tags));
        return p;
    }

    @Test
    void corruptedTargetsTheTaggedPlayerElseTheNearestWithinSixtyFour() {
        // A tagged player 100 away (within 128) beats an untagged one 10 away, so the Corrupted
        // moves along +z only.
        Vec3 v = chasedToward(at(10, 0, false), at(0, 100, false, "a2.crtgt"));
        assertTrue(v.f_82481_ > 0.5 && Math.abs(v.f_82479_) < 1e-6, "a tagged player within 128 wins over a nearer one");
        // With the tagged player and the one 3 away both spectators, only the non-spectator at x
        // 10 is chased.
        v = chasedToward(at(10, 0, false), at(0, 100, true, "a2.crtgt"), at(0, -3, true));
        assertTrue(v.f_82479_ > 0.5 && Math.abs(v.f_82481_) < 1e-6, "spectators are skipped; the nearest player is chased");
        // A tagged player 130 away is beyond 128 and an untagged one 70 away is beyond 64, so the
        // Corrupted never leaves the origin.
        v = chasedToward(at(0, 130, false, "a2.crtgt"), at(70, 0, false));
        assertEquals(Vec3.f_82478_.toString(), v.toString(), "nobody tagged within 128 nor near within 64: no target");
    }

    @Test
    void onlyDamageThatBypassesInvulnerabilityHurtsAndKillRemoves() {
        for (EntityType<? extends net.minecraft.world.entity.LivingEntity> type : List.of(A2Entities.CORRUPTED.get(), A2Entities.HOSPITAL_TORN.get())) {
            var e = spawn(type, 0, 0, 0, null);
            float health = e.getHealth();
            // Generic damage is refused and leaves health unchanged; `GENERIC_KILL` damage is
            // accepted and subtracts the full 5.
            assertFalse(e.m_6469_(new DamageSource(DamageTypes.GENERIC), 5f));
            assertEquals(health, e.getHealth());
            assertTrue(e.m_6469_(new DamageSource(DamageTypes.GENERIC_KILL), 5f));
            assertEquals(health - 5f, e.getHealth());
            // After `m_6074_`, the entity must no longer be in the level's entity list.
            e.m_6074_();
            assertFalse(level.entities().contains(e));
        }
    }

    @Test
    void modeAnimAndAnchorSurviveSaveAndLoad() {
        CorruptedEntity fresh = spawn(A2Entities.CORRUPTED.get(), 0, 0, 0, null);
        CompoundTag defaults = fresh.saveWithoutId(new CompoundTag());
        // Even a fresh entity writes its defaults: mode STAND and an empty anim.
        assertEquals(CorruptedEntity.STAND, defaults.m_128451_("A2Mode"));
        assertEquals("", defaults.m_128461_("A2Anim"));
        // HOLD and "reach" are saved with `saveWithoutId`, then loaded into a second entity whose
        // getters must return them.
        CompoundTag saved = spawn(A2Entities.CORRUPTED.get(), 0, 0, 0, corruptedTag(CorruptedEntity.HOLD, "reach")).saveWithoutId(new CompoundTag());
        CorruptedEntity loaded = spawn(A2Entities.CORRUPTED.get(), 0, 0, 0, saved);
        assertEquals(CorruptedEntity.HOLD, loaded.getMode());
        assertEquals("reach", loaded.getAnim());

        CompoundTag pose = new CompoundTag();
        pose.m_128359_("A2Anim", "slump");
        PuppetEntity puppet = spawn(A2Entities.HOSPITAL_MONSTER.get(), 0, 0, 0, pose);
        assertEquals("slump", spawn(A2Entities.HOSPITAL_MONSTER.get(), 0, 0, 0, puppet.saveWithoutId(new CompoundTag())).getAnim());

        TendrilEntity tendril = spawn(A2Entities.TENDRILS.get(), 0, 0, 0, anchorTag(1.5, 2.25, -3));
        TendrilEntity copy = spawn(A2Entities.TENDRILS.get(), 0, 0, 0, tendril.saveWithoutId(new CompoundTag()));
        // The anchor round-trips through the three-double list exactly: (1.5, 2.25, -3).
        assertEquals(new Vec3(1.5, 2.25, -3).toString(), copy.anchor().toString());
        TendrilEntity shortList = spawn(A2Entities.TENDRILS.get(), 0, 0, 0, anchorTag(1, 2));
        // A two-element list leaves the anchor at the zero vector.
        assertEquals(Vec3.f_82478_.toString(), shortList.anchor().toString(), "a list of another length is ignored");
    }

    /**
     * Writes the given doubles in order under A2Anchor, without checking how many there are, so
     * wrong-length lists can be built for tests.
     */
    static CompoundTag anchorTag(double... xyz) {
        ListTag list = new ListTag();
        for (double v : xyz) list.add(DoubleTag.m_128500_(v));
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("A2Anchor", list);
        return tag;
    }

    @Test
    void puppetNeverMoves() {
        PuppetEntity puppet = spawn(A2Entities.HOSPITAL_TORN.get(), 2, 3, 4, null);
        puppet.m_20256_(new Vec3(1, 0, 0));
        ticks(5);
        assertEquals(3.0, puppet.m_20186_(), 1e-9, "no gravity");
        // Spawned at (2, 3, 4) with velocity (1, 0, 0), the puppet stays at y 3 over 5 ticks and
        // ends at x 3 with zero velocity.
        assertEquals(3.0, puppet.m_20185_(), 1e-9, "a push moves it once and is dropped");
        assertEquals(Vec3.f_82478_, puppet.getDeltaMovement());
    }

    @Test
    void tendrilFollowsTheNearestPlayerPreferringItsOwnerOnTheServerOnly() {
        TendrilEntity tendril = spawn(A2Entities.TENDRILS.get(), 0, 0, 0, null);
        Player near = player(5, 0);
        Player owner = player(60, 0, "a2.owner");
        Player spectator = player(1, 0);
        spectator.setSpectator(true);
        ticks(1);
        // After a single tick the tendril's x equals the chosen player's exactly. The "a2.owner"
        // player 60 away wins over players 5 and 1 away.
        assertEquals(60, tendril.m_20185_(), 1e-9, "the owner wins over a nearer player");
        owner.m_146870_();
        ticks(1);
        // With the owner discarded, the spectator 1 away is skipped and the player 5 away is
        // followed.
        assertEquals(5, tendril.m_20185_(), 1e-9, "else the nearest non-spectator");

        // The level is built with true, which the assertion below treats as client side; a tendril
        // there stays at x 0 after a tick.
        Level client = new Level(true, Level.OVERWORLD);
        TendrilEntity shown = A2Entities.TENDRILS.get().m_20615_(client);
        client.addFreshEntity(shown);
        Player there = new Player(client);
        there.m_6034_(3, 0, 0);
        client.addFreshEntity(there);
        client.tick();
        assertEquals(0, shown.m_20185_(), 1e-9, "the client does not move it");
    }
}
