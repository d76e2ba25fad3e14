// Stand-in for Minecraft 1.20.1: textures by the id they are drawn under.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    public void m_118495_(ResourceLocation id, AbstractTexture texture) { byPath.put(id, texture); }
    public AbstractTexture getTexture(ResourceLocation id) { return byPath.get(id); }
}
