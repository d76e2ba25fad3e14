/*
 * Fabric client entry point that passes client setup to SystemGlitch.installFabric.
 */
package org.alritra;

import net.fabricmc.api.ClientModInitializer;

public final class FabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        SystemGlitch.installFabric();
    }
}
