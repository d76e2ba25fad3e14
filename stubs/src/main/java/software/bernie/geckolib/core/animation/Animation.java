// Stand-in for GeckoLib 4 (1.20.1): only the loop kinds.
package software.bernie.geckolib.core.animation;

public final class Animation {
    private Animation() {}

    public enum LoopType { DEFAULT, PLAY_ONCE, HOLD_ON_LAST_FRAME, LOOP }
}
