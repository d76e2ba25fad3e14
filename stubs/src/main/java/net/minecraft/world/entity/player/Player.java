// Stand-in for Minecraft 1.20.1: a player, with spectator state and a team.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Team;

public class Player extends LivingEntity {
    private boolean spectator;
    private Team team;

    public Player(Level level) {
        super(EntityType.f_20532_, level);
    }

    public boolean m_5833_() { return spectator; }
    public void setSpectator(boolean spectator) { this.spectator = spectator; }
    /**
     * A plain field; Minecraft looks the team up on the scoreboard.
     */
    public Team m_5647_() { return team; }
    public void setTeam(Team team) { this.team = team; }
}
