#version 150 core

// Shifts random horizontal slices and splits the colour channels, both by Intensity.
uniform sampler2D Scene;
uniform float Time;
uniform float Intensity;

in vec2 texCoord;
out vec4 fragColor;

float hash(float n) {
    return fract(sin(n) * 43758.5453);
}

void main() {
    float slice = floor(texCoord.y * 24.0);
    float seed = floor(Time * 12.0);
    float shift = (hash(slice + seed * 7.0) - 0.5) * 0.12 * Intensity * step(0.5, hash(slice * 3.1 + seed));
    vec2 uv = vec2(texCoord.x + shift, texCoord.y);
    float split = 0.012 * Intensity;
    fragColor = vec4(texture(Scene, uv + vec2(split, 0.0)).r, texture(Scene, uv).g,
                     texture(Scene, uv - vec2(split, 0.0)).b, 1.0);
}
