// Stand-in for Minecraft 1.20.1: a texture (nothing is uploaded).
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
