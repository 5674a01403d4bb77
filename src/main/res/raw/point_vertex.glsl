uniform mat4 u_MVP;
uniform float u_PointSize;

attribute vec4 a_Position;

void main() {
    gl_PointSize = u_PointSize;
    gl_Position = u_MVP * a_Position;
}
