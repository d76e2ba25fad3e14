// Stand-in for Minecraft 1.20.1: an entity kind, its size and its factory.
package net.minecraft.world.entity;

import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> f_20532_ =
            Builder.<Player>m_20704_((type, level) -> new Player(level), MobCategory.MISC).m_20699_(0.6f, 1.8f).m_20712_("player");
    public static final EntityType<ArmorStand> f_20529_ =
            Builder.<ArmorStand>m_20704_(ArmorStand::new, MobCategory.MISC).m_20699_(0.5f, 1.975f).m_20712_("armor_stand");

    private final EntityFactory<T> factory;
    private final float width, height;
    private final boolean fireImmune;
    private final String id;

    EntityType(EntityFactory<T> factory, float width, float height, boolean fireImmune, String id) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
        this.id = id;
    }

    public T m_20615_(Level level) { return factory.create(this, level); }
    public float m_20678_() { return width; }
    public float m_20679_() { return height; }
    public boolean m_20672_() { return fireImmune; }
    @Override public String toString() { return id; }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6f, height = 1.8f;
        private boolean fireImmune;

        /**
         * The category is dropped here; Minecraft's builder keeps it for the built type.
         */
        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Range and interval are ignored here; Minecraft's builder stores both on the type.
         */
        public Builder<T> m_20702_(int range) { return this; }
        public Builder<T> m_20717_(int interval) { return this; }

        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, width, height, fireImmune, id);
        }
    }
}
