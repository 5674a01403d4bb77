uniform vec2 u_Scale;

attribute vec4 a_Position;
attribute vec2 a_TextureCoordinates;

varying vec2 v_TextureCoordinates;

void main() {
    v_TextureCoordinates = a_TextureCoordinates;
    gl_Position = vec4(a_Position.xy * u_Scale, 0.0, 1.0);
}
