// Stand-in for Fabric API: what a world render event sees.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.client.Camera;
import org.joml.Matrix4f;

public interface WorldRenderContext {
    Camera camera();

    Matrix4f projectionMatrix();
}
