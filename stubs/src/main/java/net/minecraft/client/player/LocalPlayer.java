// Stand-in for Minecraft 1.20.1: the client's own player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final Input input = new Input();
    public final ClientPacketListener connection;

    /**
     * Minecraft's constructor also takes the client and stats.
     */
    public LocalPlayer(ClientLevel level, ClientPacketListener connection) {
        super(level);
        this.connection = connection;
    }
}
