// Stand-in for Forge 47: a stage of the world render.
package net.minecraftforge.client.event;

import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;
import org.joml.Matrix4f;

/**
 * Holds only stage, camera and projection, and only the AFTER_LEVEL stage.
 */
public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final Camera camera;
    private final Matrix4f projection;

    public RenderLevelStageEvent(Stage stage, Camera camera, Matrix4f projection) {
        this.stage = stage;
        this.camera = camera;
        this.projection = projection;
    }

    public Stage getStage() { return stage; }
    public Camera getCamera() { return camera; }
    public Matrix4f getProjectionMatrix() { return projection; }

    public enum Stage { AFTER_LEVEL }
}
