// Stand-in for Minecraft 1.20.1's blaze3d.
package com.mojang.blaze3d.shaders;

public enum FogShape { SPHERE, CYLINDER }
