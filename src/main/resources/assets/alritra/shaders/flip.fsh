#version 150 core

// The frame upside down.
uniform sampler2D Scene;

in vec2 texCoord;
out vec4 fragColor;

void main() {
    fragColor = vec4(texture(Scene, vec2(texCoord.x, 1.0 - texCoord.y)).rgb, 1.0);
}
