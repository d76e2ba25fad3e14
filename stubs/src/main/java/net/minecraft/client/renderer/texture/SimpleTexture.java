// Stand-in for Minecraft 1.20.1: a texture read from one image resource.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class SimpleTexture extends AbstractTexture {
    private final ResourceLocation location;

    public SimpleTexture(ResourceLocation location) { this.location = location; }

    public ResourceLocation getLocation() { return location; }
}
