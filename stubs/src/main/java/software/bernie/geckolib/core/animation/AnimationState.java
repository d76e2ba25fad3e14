// Stand-in for GeckoLib 4 (1.20.1): what a controller's handler sees of one render.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationState<T extends GeoAnimatable> {
    private final boolean moving;
    AnimationController<T> controller;

    /**
     * Drops the animatable; lacks GeckoLib's limb swing and partial tick.
     */
    public AnimationState(T animatable, boolean moving) {
        this.moving = moving;
    }

    public boolean isMoving() { return moving; }

    public PlayState setAndContinue(RawAnimation animation) {
        controller.setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
