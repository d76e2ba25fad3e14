#version 150 core

// A ring growing from the centre with Progress, bending the frame where it passes.
uniform sampler2D Scene;
uniform vec2 Resolution;
uniform float Progress;

in vec2 texCoord;
out vec4 fragColor;

void main() {
    vec2 p = (texCoord - 0.5) * Resolution;
    float radius = length(Resolution) * 0.55 * Progress;
    float ring = 1.0 - smoothstep(0.0, 6.0, abs(length(p) - radius));
    vec2 dir = p / max(length(p), 1.0);
    vec3 scene = texture(Scene, texCoord - dir * ring * 8.0 / Resolution).rgb;
    fragColor = vec4(mix(scene, vec3(0.455, 0.714, 0.757), ring * 0.6), 1.0);
}
