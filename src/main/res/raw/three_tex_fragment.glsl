precision mediump float;

uniform sampler2D u_Earth_TU;
uniform sampler2D u_Night_TU;
uniform sampler2D u_Clouds_TU;

varying vec2 v_TextureCoordinates;
varying float v_Light;

void main() {
    // The day side shows the earth texture, the night side the night texture, blended across a
    // narrow terminator.
    float day = clamp(v_Light * 5.0 + 0.5, 0.0, 1.0);
    vec3 earth = texture2D(u_Earth_TU, v_TextureCoordinates).rgb * max(v_Light, 0.3);
    vec3 night = texture2D(u_Night_TU, v_TextureCoordinates).rgb;
    vec3 surface = mix(night, earth, day);
    // Clouds lie over both sides, lit like the surface below them.
    float clouds = texture2D(u_Clouds_TU, v_TextureCoordinates).r;
    gl_FragColor = vec4(mix(surface, vec3(max(v_Light, 0.05)), clouds), 1.0);
}
