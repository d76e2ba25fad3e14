// Stand-in for Forge 47: the registries the mod fills.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class ForgeRegistries {
    /**
     * Only the entity-type registry exists here, backed by a plain map.
     */
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new MapRegistry<>();

    private ForgeRegistries() {}

    private static final class MapRegistry<V> implements IForgeRegistry<V> {
        private final Map<ResourceLocation, V> values = new LinkedHashMap<>();

        @Override
        public void register(ResourceLocation id, V value) {
            if (values.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
        }

        @Override public V getValue(ResourceLocation id) { return values.get(id); }
        @Override public Set<ResourceLocation> getKeys() { return values.keySet(); }
    }
}
