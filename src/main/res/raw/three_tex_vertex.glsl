uniform mat4 u_P;
uniform mat4 u_MV;
// Turns the globe's normals with it, so that the light below stays fixed.
uniform mat4 u_Normal;

attribute vec4 a_Position;
attribute vec2 a_TextureCoordinates;

varying vec2 v_TextureCoordinates;
varying float v_Light;

// Direction towards the sun, unit length.
const vec3 LIGHT = vec3(0.8, 0.0, 0.6);

void main() {
    v_TextureCoordinates = a_TextureCoordinates;
    // On the unit sphere a vertex's position is its normal.
    v_Light = dot(normalize((u_Normal * vec4(a_Position.xyz, 0.0)).xyz), LIGHT);
    gl_Position = u_P * u_MV * a_Position;
}
