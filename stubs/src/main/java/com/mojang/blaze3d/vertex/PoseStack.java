// Stand-in for Minecraft 1.20.1: a stack of JOML pose matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Holds bare matrices, without the normal matrix that Minecraft's pose entries carry.
 */
public class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Matrix4f()); }

    public void pushPose() { stack.push(new Matrix4f(stack.peek())); }
    public void popPose() { stack.pop(); }
    public Matrix4f pose() { return stack.peek(); }
    public void m_252781_(Quaternionf rotation) { stack.peek().rotate(rotation); }
    public void m_85841_(float x, float y, float z) { stack.peek().scale(x, y, z); }
}
