#version 150 core

// Pixelates the frame when Pixel is 1; in the tree realm (TreeRealm 1) it darkens with depth.
uniform sampler2D Scene;
uniform sampler2D Depth;
uniform vec2 Resolution;
uniform float TreeRealm;
uniform float Pixel;

in vec2 texCoord;
out vec4 fragColor;

void main() {
    vec2 uv = texCoord;
    if (Pixel > 0.5) {
        vec2 block = 4.0 / Resolution;
        uv = (floor(uv / block) + 0.5) * block;
    }
    vec3 colour = texture(Scene, uv).rgb;
    if (TreeRealm > 0.5) {
        float depth = texture(Depth, uv).r;
        colour = mix(colour, vec3(0.08, 0.02, 0.1), depth * depth);
    }
    fragColor = vec4(colour, 1.0);
}
