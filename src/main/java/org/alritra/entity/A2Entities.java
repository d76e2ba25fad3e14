/*
 * Declares the mod's four entity types on a DeferredRegister for the "alritra" namespace and
 * supplies attribute sets for the three mob types. Each builder runs lazily inside its supplier
 * when the registry fires. attributes() then reads the finished types through their
 * RegistryObjects, so ENTITIES must be registered before the attribute event is handled.
 */
package org.alritra.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Registers AFTERTRACE II's entity types. */
public final class A2Entities {

    /**
     * Every type below registers under the "alritra" namespace. The id string passed to each
     * builder's last call repeats "namespace:name", so renaming an entry means changing both
     * places.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "alritra");

    /**
     * The lambda is only a supplier: DeferredRegister calls it during registration, so nothing
     * here builds a type when the class loads.
     */
    public static final RegistryObject<EntityType<CorruptedEntity>> CORRUPTED =
            ENTITIES.register("corrupted", () -> EntityType.Builder
                    .<CorruptedEntity>m_20704_(CorruptedEntity::new, MobCategory.MISC)
                    .m_20699_(0.9f, 2.5f)
                    .m_20702_(10)
                    .m_20719_()
                    .m_20712_("alritra:corrupted"));

    /**
     * HOSPITAL_MONSTER and HOSPITAL_TORN share PuppetEntity and identical builder settings. Only
     * the registry name and id string tell them apart, so they are two separate types with the
     * same behaviour.
     */
    public static final RegistryObject<EntityType<PuppetEntity>> HOSPITAL_MONSTER =
            ENTITIES.register("hospital_monster", () -> EntityType.Builder
                    .<PuppetEntity>m_20704_(PuppetEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 1.8f)
                    .m_20702_(10)
                    .m_20719_()
                    .m_20712_("alritra:hospital_monster"));

    public static final RegistryObject<EntityType<PuppetEntity>> HOSPITAL_TORN =
            ENTITIES.register("hospital_torn", () -> EntityType.Builder
                    .<PuppetEntity>m_20704_(PuppetEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 1.8f)
                    .m_20702_(10)
                    .m_20719_()
                    .m_20712_("alritra:hospital_torn"));

    /**
     * Unlike the other entries, this chain adds an m_20717_(1) call.
     */
    public static final RegistryObject<EntityType<TendrilEntity>> TENDRILS =
            ENTITIES.register("tendrils", () -> EntityType.Builder
                    .<TendrilEntity>m_20704_(TendrilEntity::new, MobCategory.MISC)
                    .m_20699_(0.1f, 0.1f)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20712_("alritra:tendrils"));

    /**
     * Calling get() here requires the types to be registered already. The two puppet types each
     * receive their own supplier, built separately from createAttributes().
     */
    public static void attributes(EntityAttributeCreationEvent event) {
        event.put(HOSPITAL_TORN.get(), PuppetEntity.createAttributes().m_22265_());
        event.put(CORRUPTED.get(), CorruptedEntity.createAttributes().m_22265_());
        event.put(HOSPITAL_MONSTER.get(), PuppetEntity.createAttributes().m_22265_());
        // TendrilEntity is a plain Entity and needs no attributes.
    }

    private A2Entities() {
    }
}
