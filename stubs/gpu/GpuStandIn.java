// Stand-in for the GPU (a device, not rebuilt): Robolectric has no GPU and no EGL surface, so the
// libGDX GLSurfaceView never draws. EGL answers as a device with one GL ES 2.0 config would (no
// surface is ever made current), and this hands libGDX a GL20 (and the GL10 its renderer callbacks
// take) made with java.lang.reflect.Proxy: it gives out ids for glGen*/glCreate*, answers queries
// with plain values (shaders compile, programs link, uniforms are found) and records what each
// glDraw* call is asked to draw, with the texture bound at that moment. Nothing is rasterised.
package gpu;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

public class GpuStandIn {

    /** What javax.microedition.khronos.egl.EGLContext.getEGL() hands out here. */
    public static final javax.microedition.khronos.egl.EGL EGL = (javax.microedition.khronos.egl.EGL)
            Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{javax.microedition.khronos.egl.EGL10.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("eglChooseConfig")) {
                            ((int[]) args[4])[0] = 1;
                        }
                        return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                    });

    /**
     * One glDraw* call: the bound texture, the number of vertices (or indices) it drew and, for a
     * sprite batch, the centre of each sprite in texture coordinates (u, v pairs) and on the
     * surface (x, y pairs).
     */
    public static final class Draw {
        public final int texture;
        public final int count;
        public final float[] spriteCentres;
        public final float[] spritePositions;

        Draw(int texture, int count, float[] spriteCentres, float[] spritePositions) {
            this.texture = texture;
            this.count = count;
            this.spriteCentres = spriteCentres;
            this.spritePositions = spritePositions;
        }
    }

    /** The attributes a sprite batch's shader declares, in the order the shader lists them. */
    private static final String[] ATTRIBUTES = {"a_position", "a_color", "a_texCoord0"};

    private final List<Draw> draws = new ArrayList<>();
    private int nextId = 1;
    private int boundTexture;
    /** The vertex arrays bound to a_position (slot 0) and a_texCoord0 (slot 1), with their strides in floats. */
    private final int[] locations = {-1, -1};
    private final FloatBuffer[] arrays = new FloatBuffer[2];
    private final int[] strides = new int[2];

    public final GL20 gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
            new Class<?>[]{GL20.class}, (proxy, method, args) -> call(method, args));

    public final javax.microedition.khronos.opengles.GL10 gl10 = (javax.microedition.khronos.opengles.GL10)
            Proxy.newProxyInstance(GL20.class.getClassLoader(),
                    new Class<?>[]{javax.microedition.khronos.opengles.GL10.class}, (proxy, method, args) -> call(method, args));

    /** The draws recorded since the last call, in order. */
    public synchronized List<Draw> takeDraws() {
        List<Draw> out = new ArrayList<>(draws);
        draws.clear();
        return out;
    }

    /** The centre of each sprite in one vertex array: sprite i is made of vertices 4i to 4i+3. */
    private float[] spriteCentres(int slot, int sprites) {
        FloatBuffer array = arrays[slot];
        if (array == null) {
            return new float[0];
        }
        float[] centres = new float[sprites * 2];
        int base = array.position();
        for (int i = 0; i < sprites; i++) {
            for (int corner = 0; corner < 4; corner++) {
                int at = base + (i * 4 + corner) * strides[slot];
                centres[i * 2] += array.get(at) / 4;
                centres[i * 2 + 1] += array.get(at + 1) / 4;
            }
        }
        return centres;
    }

    private synchronized Object call(Method method, Object[] args) {
        String name = method.getName();
        switch (name) {
            case "glGenTexture": case "glGenBuffer": case "glGenFramebuffer": case "glGenRenderbuffer":
            case "glCreateShader": case "glCreateProgram":
            case "glGetUniformLocation":
                return nextId++;
            case "glGenTextures": case "glGenBuffers": case "glGenFramebuffers": case "glGenRenderbuffers": {
                IntBuffer ids = (IntBuffer) args[1];
                for (int i = 0; i < (int) args[0]; i++) {
                    ids.put(ids.position() + i, nextId++);
                }
                return null;
            }
            case "glGetShaderiv": case "glGetProgramiv": {
                int pname = (int) args[1];
                boolean ok = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
                int value = pname == GL20.GL_ACTIVE_ATTRIBUTES ? ATTRIBUTES.length : ok ? 1 : 0;
                ((IntBuffer) args[2]).put(((IntBuffer) args[2]).position(), value);
                return null;
            }
            case "glGetActiveAttrib":
                ((IntBuffer) args[3]).put(0, GL20.GL_FLOAT_VEC4);
                return ATTRIBUTES[(int) args[1]];
            case "glGetAttribLocation": {
                int location = nextId++;
                if (ATTRIBUTES[0].equals(args[1])) {
                    locations[0] = location;
                } else if (ATTRIBUTES[2].equals(args[1])) {
                    locations[1] = location;
                }
                return location;
            }
            case "glVertexAttribPointer":
                for (int slot = 0; slot < 2; slot++) {
                    if ((int) args[0] == locations[slot] && args[5] instanceof FloatBuffer) {
                        arrays[slot] = ((FloatBuffer) args[5]).duplicate();
                        strides[slot] = (int) args[4] / 4;
                    }
                }
                return null;
            case "glGetIntegerv": {
                int pname = (int) args[0];
                ((IntBuffer) args[1]).put(((IntBuffer) args[1]).position(), pname == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : 0);
                return null;
            }
            case "glCheckFramebufferStatus":
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            case "glGetString":
                return (int) args[0] == GL20.GL_VERSION ? "OpenGL ES 2.0 stand-in" : "stand-in";
            case "glBindTexture":
                boundTexture = (int) args[1];
                return null;
            case "glDrawElements":
            case "glDrawArrays": {
                int count = (int) args[name.equals("glDrawArrays") ? 2 : 1];
                draws.add(new Draw(boundTexture, count, spriteCentres(1, count / 6), spriteCentres(0, count / 6)));
                return null;
            }
            default:
                Class<?> type = method.getReturnType();
                if (type == boolean.class) return false;
                if (type == int.class) return 0;
                if (type == float.class) return 0f;
                if (type == String.class) return "";
                return null;
        }
    }
}
