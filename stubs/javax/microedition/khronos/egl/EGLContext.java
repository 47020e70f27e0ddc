// Stand-in for the device's EGL (part of the GPU stand-in, see gpu/GpuStandIn): the framework's
// EGLContext hands out a native EGL that the host JVM cannot load, and Robolectric never
// instruments javax.* classes. This copy of the class hands out the stand-in's EGL instead.
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    public static EGL getEGL() {
        return gpu.GpuStandIn.EGL;
    }

    public abstract GL getGL();
}
