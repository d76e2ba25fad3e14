// Stand-in for Minecraft 1.20.1: the connection to the server; commands sent are recorded.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

public class ClientPacketListener {
    private final List<String> sent = new ArrayList<>();

    public boolean sendUnsignedCommand(String command) {
        sent.add(command);
        return true;
    }

    public List<String> sentCommands() { return sent; }
}
