// Stand-in for Minecraft 1.20.1: a level with its players and entities, ticked by the host.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create("minecraft:dimension", new ResourceLocation("overworld"));

    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final List<Player> players = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();
    /** The block light everywhere in this plain level. */
    public int blockLight;

    public Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public List<? extends Player> m_6907_() { return players; }
    public List<Entity> entities() { return entities; }

    /**
     * No duplicate check: the same entity added twice ticks twice, where Minecraft refuses a UUID
     * already present.
     */
    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        if (entity instanceof Player player) players.add(player);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
        players.remove(entity);
    }

    public void tick() {
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) entity.m_8119_();
        }
    }

    /** The nearest non-spectator player within maxDistance, or null. */
    public Player m_45930_(Entity entity, double maxDistance) {
        Player best = null;
        double bestDist = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (Player p : players) {
            double d = p.m_20280_(entity);
            if (!p.m_5833_() && d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        return best;
    }
}
