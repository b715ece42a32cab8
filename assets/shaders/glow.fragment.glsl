// Glow pass of RenderingSystem: draws the region's silhouette grown by u_offset in u_color.
// The plain sprite is drawn on top afterwards, so only the grown rim shows.
// u_viewportInverse: texture-coordinate size of one sample unit on x and y.
// u_offset: glow width in sample units; u_step: distance between samples in sample units.
// u_alpha: opacity of the glow; u_color: colour of the glow.
#ifdef GL_ES
precision mediump float;
#endif

#define MAX_SAMPLES 16

varying vec4 v_color;
varying vec2 v_texCoord;

uniform sampler2D u_texture;
uniform vec2 u_viewportInverse;
uniform float u_offset;
uniform float u_step;
uniform float u_alpha;
uniform vec3 u_color;

void main() {
    float stride = max(u_step, u_offset * 2.0 / float(MAX_SAMPLES - 1));
    float coverage = 0.0;
    // GLSL ES 2 loops need constant bounds, so the uniform range ends the loops by break.
    for (int i = 0; i < MAX_SAMPLES; i++) {
        float x = -u_offset + float(i) * stride;
        if (x > u_offset) break;
        for (int j = 0; j < MAX_SAMPLES; j++) {
            float y = -u_offset + float(j) * stride;
            if (y > u_offset) break;
            coverage = max(coverage, texture2D(u_texture, v_texCoord + vec2(x, y) * u_viewportInverse).a);
        }
    }
    gl_FragColor = vec4(u_color, coverage * u_alpha * v_color.a);
}
