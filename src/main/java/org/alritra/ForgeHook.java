/*
 * Forge mod entry point: on the mod event bus it registers the entity registry and the entity
 * attribute listener, runs A2Client.init only on the client side, and then calls
 * SystemGlitch.installForge.
 */
package org.alritra;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.alritra.client.A2Client;
import org.alritra.entity.A2Entities;

@Mod("alritra")
public final class ForgeHook {
    public ForgeHook() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        A2Entities.ENTITIES.register(bus);
        bus.addListener(A2Entities::attributes);
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> A2Client.init(bus));
        SystemGlitch.installForge();
    }
}
