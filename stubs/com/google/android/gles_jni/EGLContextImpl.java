// Stand-in for the device's EGL context (part of the GPU stand-in, see gpu/GpuStandIn): the
// framework's class makes a native GL binding as soon as EGL10's constants are set up, which the
// host JVM cannot load. This context has no GL of its own; the stand-in's GL is handed to libGDX.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long context) {
        mEGLContext = context;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
