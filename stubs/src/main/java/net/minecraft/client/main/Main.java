// Stand-in for Minecraft 1.20.1: starts the client: the loader boots the mod, then the window opens on the title screen.
package net.minecraft.client.main;

import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

public final class Main {
    private Main() {}

    public static Minecraft start(boolean fabric) {
        String mod = fabric ? FabricLoaderImpl.boot(true) : ModLoader.boot(Dist.CLIENT);
        Minecraft mc = new Minecraft(fabric, List.of("minecraft", mod));
        mc.m_91152_(null);
        return mc;
    }
}
