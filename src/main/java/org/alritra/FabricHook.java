/*
 * Common Fabric entry point whose initializer runs no code at startup.
 */
package org.alritra;

import net.fabricmc.api.ModInitializer;

public final class FabricHook implements ModInitializer {
    @Override
    public void onInitialize() {
    }
}
