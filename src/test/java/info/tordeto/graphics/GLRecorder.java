/*
 * Robolectric shadows that replace GLES20 and GLUtils calls with recording ones, so tests run
 * without a GL driver. Each name passed to glGetUniformLocation or glGetAttribLocation gets its
 * index in names as its location. set maps a location back to its name, so uniform values and
 * attribute data land in values under their GLSL name. Draw calls, per-unit texture binds and
 * uploaded bitmap colours go to their own collections, which reset clears between tests. The
 * shared statics are guarded by the Shadow class lock, since the GL thread may write while a test
 * reads.
 */
package info.tordeto.graphics;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test-side shadows that record the GL calls the app makes. Each uniform and attribute name gets
 * its own location, so what is set or bound can be read back by name.
 */
public class GLRecorder {
    /**
     * One entry per glDrawArrays call, holding mode, first and count.
     */
    public static final List<int[]> draws = new ArrayList<>();
    /**
     * Maps a name to the last value set. Matrices and vectors are copied, so later changes to the
     * caller's array do not show here.
     */
    public static final Map<String, float[]> values = new HashMap<>();
    /** Texture handle to the colour of the bitmap uploaded into it. */
    public static final Map<Integer, Integer> textureColors = new HashMap<>();
    /** Texture unit to the texture handle bound there. */
    public static final Map<Integer, Integer> unitTextures = new HashMap<>();
    /**
     * A test sets this to make every shader compile report failure.
     */
    public static boolean failCompile;
    private static final List<String> names = new ArrayList<>();
    /**
     * Holds the last glActiveTexture argument, such as GL_TEXTURE0, not a unit index.
     */
    private static int activeUnit;

    /** Waits, at most 5 s, for the GL thread to run the queued events that make the condition hold. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Returns as soon as the condition holds, or after 500 sleeps of 10 ms. It does not fail
        // on timeout, so the test's own assertion reports the failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }

    public static int[] lastDraw() {
        synchronized (Shadow.class) {
            // If nothing has been drawn, get(-1) throws IndexOutOfBoundsException.
            return draws.get(draws.size() - 1);
        }
    }

    @Implements(GLES20.class)
    public static class Shadow extends ShadowGLES20 {
        /**
         * Robolectric runs this between tests, so no recording carries over from one test to the
         * next.
         */
        @Resetter
        public static synchronized void reset() {
            draws.clear();
            values.clear();
            textureColors.clear();
            unitTextures.clear();
            names.clear();
            failCompile = false;
        }

        private static synchronized int location(String name) {
            // The first lookup of a name fixes its index. The program argument is ignored, so the
            // same name gets the same location in every program.
            if (!names.contains(name)) {
                names.add(name);
            }
            return names.indexOf(name);
        }

        private static synchronized void set(int location, float... value) {
            // A later set replaces the earlier value for the same name.
            values.put(names.get(location), value);
        }

        @Implementation
        protected static int glGetUniformLocation(int program, String name) {
            return location(name);
        }

        @Implementation
        protected static int glGetAttribLocation(int program, String name) {
            return location(name);
        }

        @Implementation
        protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
            // 1 reports success and 0 failure, which makes GLES log the info log below.
            params[offset] = failCompile ? 0 : 1;
        }

        @Implementation
        protected static String glGetShaderInfoLog(int shader) {
            return "syntax error";
        }

        /**
         * Copies 16 floats from the offset. count and transpose are ignored.
         */
        @Implementation
        protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
            set(location, Arrays.copyOfRange(value, offset, offset + 16));
        }

        @Implementation
        protected static void glUniform4fv(int location, int count, float[] value, int offset) {
            set(location, Arrays.copyOfRange(value, offset, offset + 4));
        }

        @Implementation
        protected static void glUniform2f(int location, float x, float y) {
            set(location, x, y);
        }

        @Implementation
        protected static void glUniform1f(int location, float x) {
            set(location, x);
        }

        /**
         * The int is widened to float for storage, so sampler unit 0 reads back as 0f.
         */
        @Implementation
        protected static void glUniform1i(int location, int x) {
            set(location, x);
        }

        /** Records size floats a vertex, read from the buffer's position on with the stride. */
        @Implementation
        protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr) {
            // Only float buffers are handled, and the cast fails on any other type.
            FloatBuffer data = (FloatBuffer) ptr;
            // step is floats per vertex, and count is the number of vertices whose size floats all
            // fit in the remaining data. With stride 16, size 2 and 16 floats from position 0:
            // step is 4 and count is (16 + 4 - 2) / 4 = 4.
            int step = stride == 0 ? size : stride / 4, count = (data.remaining() + step - size) / step;
            float[] floats = new float[count * size];
            for (int i = 0; i < floats.length; i++) {
                // Float i is component i % size of vertex i / size, found step floats apart from
                // the buffer's position. The position itself is never moved.
                floats[i] = data.get(data.position() + i / size * step + i % size);
            }
            set(index, floats);
        }

        @Implementation
        protected static synchronized void glDrawArrays(int mode, int first, int count) {
            draws.add(new int[]{mode, first, count});
        }

        @Implementation
        protected static synchronized void glActiveTexture(int texture) {
            activeUnit = texture;
        }

        @Implementation
        protected static synchronized void glBindTexture(int target, int texture) {
            // Records the handle under the active unit, and the target is ignored. This is what
            // lets the upload below find the texture.
            unitTextures.put(activeUnit, texture);
        }
    }

    @Implements(GLUtils.class)
    public static class UtilsShadow {
        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            synchronized (Shadow.class) {
                // Keyed by the texture bound on the active unit. That matches GLES.loadTexture,
                // which binds just before uploading. The bitmap's top-left pixel is taken as its
                // colour.
                textureColors.put(unitTextures.get(activeUnit), bitmap.getPixel(0, 0));
            }
        }
    }
}
