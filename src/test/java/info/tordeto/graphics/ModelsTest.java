/*
 * Robolectric tests that draw each model with its shader program through the GLRecorder shadows.
 * They then check the recorded draw call and the uniforms and attribute data by name. setUp gives
 * GLES the test application's context so programs can read their shader resources and assets.
 * assertDrew compares only the leading floats of each recorded value, so a test need only spell
 * out the first vertex or two.
 */
package info.tordeto.graphics;

import static android.opengl.GLES20.GL_LINES;
import static android.opengl.GLES20.GL_POINTS;
import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TRIANGLES;
import static android.opengl.GLES20.GL_TRIANGLE_FAN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import info.tordeto.graphics.models.ColoredRect;
import info.tordeto.graphics.models.LineModel;
import info.tordeto.graphics.models.MultiplePointModel;
import info.tordeto.graphics.models.PointModel;
import info.tordeto.graphics.models.RegularPolygon;
import info.tordeto.graphics.models.StaticTexture;
import info.tordeto.graphics.models.TexturedRect;
import info.tordeto.graphics.models.TriangleModel;
import info.tordeto.graphics.shaders.ColorShaderProgram;
import info.tordeto.graphics.shaders.MultiplePointProgram;
import info.tordeto.graphics.shaders.PathShaderProgram;
import info.tordeto.graphics.shaders.PointProgram;
import info.tordeto.graphics.shaders.SingleColorProgram;
import info.tordeto.graphics.shaders.StaticTextureProgram;
import info.tordeto.graphics.shaders.TextureShaderProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GLRecorder.Shadow.class, GLRecorder.UtilsShadow.class})
public class ModelsTest {
    // All zeros, since the tests only check that the matrix reaches u_MVP unchanged.
    private final float[] mvp = new float[16];
    private final float[] red = {1f, 0f, 0f, 1f};

    @Before
    public void setUp() {
        GLES.useContext(RuntimeEnvironment.getApplication());
    }

    /** Asserts the last draw, and the first floats of each name that follows. */
    private static void assertDrew(int mode, int count, Object... nameThenFloats) {
        // Every draw is expected to start at vertex 0.
        assertArrayEquals(new int[]{mode, 0, count}, GLRecorder.lastDraw());
        for (int i = 0; i < nameThenFloats.length; i += 2) {
            float[] expected = (float[]) nameThenFloats[i + 1];
            float[] actual = GLRecorder.values.get((String) nameThenFloats[i]);
            // Arrays.copyOf cuts the recorded value to the expected length. A shorter recording is
            // padded with zeros and would not match.
            assertArrayEquals((String) nameThenFloats[i], expected, Arrays.copyOf(actual, expected.length), 1e-6f);
        }
    }

    @Test
    public void coloredRectsDrawInTheirColourFromZeroToOne() {
        new ColoredRect(0.2f, 0.4f, 0.6f, 2f).draw(new ColorShaderProgram(), mvp);
        assertDrew(GL_TRIANGLES, 6, "u_MVP", mvp, "a_Position", new float[]{-1f, 1f, 1f, 1f},
                "a_Color", new float[]{0.2f, 0.4f, 0.6f, 0.2f});

        new ColoredRect(new Rect(270, 480, 810, 1440), Color.rgb(255, 51, 0), 1080, 1920)
                .draw(new ColorShaderProgram(), mvp);
        // x = 270 / 1080 * 2 - 1 = -0.5 and y = 1 - 480 / 1920 * 2 = 0.5, so pixel rows are
        // expected flipped to GL's upward y. 51 / 255 gives the colour's 0.2.
        assertDrew(GL_TRIANGLES, 6, "a_Position", new float[]{-0.5f, 0.5f, 0.5f, 0.5f},
                "a_Color", new float[]{1f, 0.2f, 0f});
    }

    @Test
    public void texturedRectBindsItsTextureToUnitZero() {
        new TexturedRect(new Rect(0, 1, 1, 0)).draw(new TextureShaderProgram(), 7, mvp);
        // The sampler must read unit 0, and the first two vertices' coordinates must be 0,0 and
        // 0,1.
        assertDrew(GL_TRIANGLES, 6, "u_TextureUnit", new float[]{0f},
                "a_TextureCoordinates", new float[]{0f, 0f, 0f, 1f});
        // Texture 7 must be bound on GL_TEXTURE0, where the sampler reads.
        assertEquals(7, (int) GLRecorder.unitTextures.get(GL_TEXTURE0));
    }

    @Test
    public void staticTextureIsScaledInPlaceOfAnMvp() {
        new StaticTexture().draw(new StaticTextureProgram(), 5, 0.5f, 2f);
        // Texture 5 is scaled 0.5 on x and 2 on y, and no MVP uniform is checked.
        assertDrew(GL_TRIANGLES, 6, "u_Scale", new float[]{0.5f, 2f},
                "a_Position", new float[]{-1f, 1f, -1f, -1f}, "a_TextureCoordinates", new float[]{0f, 0f, 0f, 1f});
        assertEquals(5, (int) GLRecorder.unitTextures.get(GL_TEXTURE0));
    }

    @Test
    public void regularPolygonsDrawClosedFans() {
        new RegularPolygon(RegularPolygon.Type.QUAD, 1f).draw(new SingleColorProgram(), mvp, red);
        // A quad fan is the centre, four rim points and the first rim point again: 1 + 4 + 1 = 6
        // vertices.
        assertDrew(GL_TRIANGLE_FAN, 6, "u_Color", red, "a_Position", new float[]{0f, 0f, 1f, 1f});

        new RegularPolygon(2f, 8).draw(new SingleColorProgram(), mvp, red);
        // Eight sides give 1 + 8 + 1 = 10 vertices, and the first rim point lies at radius 2 on
        // the x axis.
        assertDrew(GL_TRIANGLE_FAN, 10, "a_Position", new float[]{0f, 0f, 2f, 0f});
        float[] fan = GLRecorder.values.get("a_Position");
        // Floats 18 and 19 are vertex 9, the closing rim point, which must equal the first rim
        // point at 2,0.
        assertArrayEquals(new float[]{2f, 0f}, Arrays.copyOfRange(fan, 18, fan.length), 1e-6f);

        new RegularPolygon(RegularPolygon.Type.CIRCLE, 1f).draw(new SingleColorProgram(), mvp, red);
        // 38 = 1 + 36 + 1, so the circle is expected as 36 rim points.
        assertDrew(GL_TRIANGLE_FAN, 38, "a_Position", new float[]{0f, 0f, 1f, 0f});
    }

    @Test
    public void pathsBindTheirXyzPositions() {
        new LineModel(0f, 0f, 0f, 1f, 2f, 3f).draw(new PathShaderProgram(), red, mvp, GL_LINES);
        // Two xyz points give a two-vertex draw in the mode passed in.
        assertDrew(GL_LINES, 2, "u_Color", red, "a_Position", new float[]{0f, 0f, 0f, 1f, 2f, 3f});

        new TriangleModel(0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f, 0f).draw(new PathShaderProgram(), red, mvp);
        assertDrew(GL_TRIANGLES, 3, "a_Position", new float[]{0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f, 0f});
    }

    @Test
    public void pointsTakeTheirRadiusAsSize() throws Exception {
        new PointModel(1f, 2f, 3f).draw(new PointProgram(), red, mvp, 12);
        assertDrew(GL_POINTS, 1, "u_PointSize", new float[]{12f}, "u_Color", red, "a_Position", new float[]{1f, 2f, 3f});

        // The expected positions come from the same asset, and the draw count is one point per xyz
        // triple.
        float[] points = GLES.deserializeFloatArray("globe_18_pos.ser");
        new MultiplePointModel("globe_18_pos.ser").draw(new MultiplePointProgram(), mvp, 3, 0.5f);
        assertDrew(GL_POINTS, points.length / 3, "u_PointSize", new float[]{3f},
                "u_Color", new float[]{1f, 1f, 1f, 0.5f}, "a_Position", points);
    }

    @Test
    public void failuresAreReported() {
        // Forces failed compiles, so buildProgram logs the shadow's info log under the GLES tag.
        GLRecorder.failCompile = true;
        new PointProgram();
        assertTrue(ShadowLog.getLogsForTag("GLES").stream()
                .anyMatch(log -> log.type == Log.ERROR && log.msg.contains("syntax error")));
        // A missing asset fails when it is opened, before any deserializing.
        assertThrows(IOException.class, () -> GLES.deserializeFloatArray("missing.ser"));
    }
}
