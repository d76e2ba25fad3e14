#version 150 core

// Pixelates the frame when Pixel is 1; in the tree realm (TreeRealm 1) it darkens with distance,
// turned back from depth through the projection's m22 and m32 (DepthProjection).
uniform sampler2D Scene;
uniform sampler2D Depth;
uniform vec2 Resolution;
uniform vec2 DepthProjection;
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
        float ndc = texture(Depth, uv).r * 2.0 - 1.0;
        float far = min(DepthProjection.y / (ndc + DepthProjection.x) / 64.0, 1.0);
        colour = mix(colour, vec3(0.08, 0.02, 0.1), far * far);
    }
    fragColor = vec4(colour, 1.0);
}
