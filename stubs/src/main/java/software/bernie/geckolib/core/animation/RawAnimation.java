// Stand-in for GeckoLib 4 (1.20.1): a chain of named animations.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * Lacks GeckoLib's thenWait, thenPlayAndHold and thenPlayXTimes stages.
 */
public final class RawAnimation {
    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {}

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation then(String name, Animation.LoopType loop) {
        stages.add(new Stage(name, loop));
        return this;
    }

    public RawAnimation thenLoop(String name) { return then(name, Animation.LoopType.LOOP); }
    public RawAnimation thenPlay(String name) { return then(name, Animation.LoopType.PLAY_ONCE); }
    public List<Stage> getAnimationStages() { return stages; }

    public record Stage(String animationName, Animation.LoopType loopType) {
    }
}
