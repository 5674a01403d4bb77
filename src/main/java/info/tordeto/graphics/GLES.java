/*
 * Keeps one static Context, set by useContext, and reads assets and raw resources through it for
 * the GL helpers below. buildProgram reads two raw text resources, compiles each through
 * compileShader and links them. Failures are only logged, and the handle is returned either way.
 * loadTexture decodes a drawable at its stored size and uploads it into a new texture with linear
 * filtering. Every GL call here needs a current context on the calling thread.
 */
package info.tordeto.graphics;

import static android.opengl.GLES20.GL_COMPILE_STATUS;
import static android.opengl.GLES20.GL_FRAGMENT_SHADER;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_LINK_STATUS;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_VERTEX_SHADER;
import static android.opengl.GLES20.glAttachShader;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glCompileShader;
import static android.opengl.GLES20.glCreateProgram;
import static android.opengl.GLES20.glCreateShader;
import static android.opengl.GLES20.glGenTextures;
import static android.opengl.GLES20.glGetProgramInfoLog;
import static android.opengl.GLES20.glGetProgramiv;
import static android.opengl.GLES20.glGetShaderInfoLog;
import static android.opengl.GLES20.glGetShaderiv;
import static android.opengl.GLES20.glLinkProgram;
import static android.opengl.GLES20.glShaderSource;
import static android.opengl.GLES20.glTexParameteri;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Scanner;

/**
 * Helpers shared by the models and shader programs: they read assets and raw resources through
 * the context given to useContext, so that must be called before any of them.
 */
public class GLES {
    private static final String TAG = "GLES";

    /**
     * Static, so the last useContext call applies to every caller. Until that call it is null, and
     * each helper throws NullPointerException when it reaches context.
     */
    private static Context context;

    public static void useContext(Context context) {
        GLES.context = context;
    }

    /**
     * Reads the asset of that name, which holds one Java-serialized float[].
     */
    public static float[] deserializeFloatArray(String assetName) throws IOException, ClassNotFoundException {
        // Closing the ObjectInputStream in the finally block also closes the asset stream it
        // wraps. A missing asset already fails in open() with IOException.
        ObjectInputStream in = new ObjectInputStream(context.getAssets().open(assetName));
        try {
            // A stream holding anything other than a float[] fails this cast with
            // ClassCastException.
            return (float[]) in.readObject();
        } finally {
            in.close();
        }
    }

    private static String readTextFileFromResource(int resourceId) {
        InputStream in = context.getResources().openRawResource(resourceId);
        // The \A delimiter matches only at the start of input, so a single next() returns the
        // whole stream. An empty resource has no token and yields an empty string.
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String text = scanner.hasNext() ? scanner.next() : "";
        // Closing the scanner also closes the raw resource stream under it.
        scanner.close();
        return text;
    }

    /**
     * Compiles the two GLSL resources and links them into a program; a failed compile or link is
     * logged with GL's info log.
     */
    public static int buildProgram(int vertexShaderResourceId, int fragmentShaderResourceId) {
        int program = glCreateProgram();
        // Each shader is compiled and attached even if the other one failed. The link then fails,
        // so one bad shader shows up in both logs.
        glAttachShader(program, compileShader(GL_VERTEX_SHADER, readTextFileFromResource(vertexShaderResourceId)));
        glAttachShader(program, compileShader(GL_FRAGMENT_SHADER, readTextFileFromResource(fragmentShaderResourceId)));
        glLinkProgram(program);

        final int[] status = new int[1];
        glGetProgramiv(program, GL_LINK_STATUS, status, 0);
        // Zero means the link failed. The handle is still returned, and the caller goes on to look
        // up locations in it.
        if (status[0] == 0) {
            Log.e(TAG, "Linking program failed: " + glGetProgramInfoLog(program));
        }
        return program;
    }

    private static int compileShader(int type, String shaderCode) {
        int shader = glCreateShader(type);
        glShaderSource(shader, shaderCode);
        glCompileShader(shader);

        final int[] status = new int[1];
        glGetShaderiv(shader, GL_COMPILE_STATUS, status, 0);
        // A failed shader is still returned and attached, so the caller never sees the error
        // except in the log.
        if (status[0] == 0) {
            Log.e(TAG, "Compiling shader failed: " + glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /**
     * Loads the bitmap resource, unscaled, into a new GL texture and returns its handle.
     */
    public static int loadTexture(int resourceId) {
        final int[] handle = new int[1];
        glGenTextures(1, handle, 0);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Without this, decodeResource would scale the bitmap to the screen density instead of
        // keeping the resource's pixel size.
        options.inScaled = false;
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);

        // The texture is bound on whatever unit is active at the time. The parameters and the
        // image below apply to this handle.
        glBindTexture(GL_TEXTURE_2D, handle[0]);
        // The default minifying filter uses mipmaps, and none are made here. A linear filter makes
        // the texture complete with level 0 alone.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
        // By now texImage2D has copied the pixels into GL, so the bitmap's memory can be freed at
        // once.
        bitmap.recycle();
        return handle[0];
    }
}
