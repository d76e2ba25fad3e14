// Stand-in for Minecraft 1.20.1: the view frustum, tested on points.
package net.minecraft.client.renderer.culling;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class Frustum {
    private final FrustumIntersection planes;
    private final double camX, camY, camZ;

    public Frustum(Matrix4f viewProjection, double camX, double camY, double camZ) {
        this.planes = new FrustumIntersection(viewProjection);
        this.camX = camX;
        this.camY = camY;
        this.camZ = camZ;
    }

    /**
     * Tests a single point; Minecraft's Frustum tests bounding boxes.
     */
    public boolean isVisible(double x, double y, double z) {
        return planes.testPoint((float) (x - camX), (float) (y - camY), (float) (z - camZ));
    }
}
