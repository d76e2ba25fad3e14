// Stand-in for Minecraft 1.20.1: the maths helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    public static double m_14139_(double delta, double start, double end) { return start + delta * (end - start); }

    public static double m_14175_(double degrees) {
        double d = degrees % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }

    /** Turns current toward target the shorter way round, by at most maxStep degrees. */
    public static float m_14148_(float current, float target, float maxStep) {
        float diff = (float) m_14175_(target - current);
        return current + m_14036_(diff, -Math.abs(maxStep), Math.abs(maxStep));
    }
}
