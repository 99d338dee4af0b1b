/*
 * Static helpers for video drawing and camera setup. createShaderProgram builds an OpenGL ES 2.0
 * program from the two embedded shaders, which draw a textured full-screen quad from three
 * single-channel textures, and it reports failure through sentinel values. Camera.Size lists are
 * converted to MSize arrays, which getPreferredResolution ranks by closeness to a preferred aspect
 * ratio and pixel count before it picks one entry by priority.
 */
package com.taobao.taolive;

import android.hardware.Camera;
import android.opengl.GLES20;

import java.io.Serializable;
import java.nio.IntBuffer;
import java.util.List;

public class util implements Serializable {

    public static final int PRIORITY_BY_RATIO = 1;

    public static final int PRIORITY_BY_SIZE = 2;

    /**
     * The priorities are compared with == in getPreferredResolution's switch, so PRIORITY_BY_BOTH
     * (1|2 = 3) is its own case, not two flags tested bit by bit.
     */
    public static final int PRIORITY_BY_BOTH = PRIORITY_BY_RATIO|PRIORITY_BY_SIZE;

    public static String VERTEX_SHADER = "" +
            "attribute vec4 vPosition;    \n" +
            "attribute vec2 a_texCoord;   \n" +
            "varying vec2 tc;             \n" +
            "void main()                  \n" +
            "{                            \n" +
            "   gl_Position = vPosition;  \n" +
            "   tc = a_texCoord;          \n" +
            "}                            \n";

    /**
     * Samples the red channel of each of the three textures at tc and subtracts 0.5 from the
     * second and third samples. It multiplies the result by a fixed column-major 3x3 matrix and
     * writes it with alpha 1.
     */
    public static String FRAG_SHADER = "" +
            "varying lowp vec2 tc;      \n" +
            "uniform sampler2D SamplerY;\n" +
            "uniform sampler2D SamplerU;\n" +
            "uniform sampler2D SamplerV;\n" +
            "void main(void)            \n" +
            "{                          \n" +

            "mediump vec3 yuv;          \n" +
            "lowp vec3 rgb;             \n" +

            "yuv.x = texture2D(SamplerY, tc).r;     \n" +
                "yuv.y = texture2D(SamplerU, tc).r - 0.5;\n" +
                "yuv.z = texture2D(SamplerV, tc).r - 0.5;\n" +

                "rgb = mat3( 1,1,1,0,-0.39465,2.03211,1.13983,-0.58060,0) * yuv;\n" +

                "gl_FragColor = vec4(rgb, 1);\n" +
                "}                          \n";

    /**
     * Four clip-space corners in triangle-strip order (bottom-left, bottom-right, top-left,
     * top-right), two floats per vertex, covering the whole viewport.
     */
    public static float squareVertices[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f,  1.0f,
            1.0f,  1.0f,
    };

    /**
     * Texture coordinates in the same order as squareVertices but with y flipped, so the vertex at
     * clip y = -1 samples t = 1.
     */
    public static float coordVertices[] = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f,  0.0f,
            1.0f,  0.0f,
    };

    /**
     * Needs a current GL ES 2.0 context on the calling thread. Returns the program handle, or -1
     * when GL_LINK_STATUS reports failure.
     */
    public static int createShaderProgram() {
        int vertex_shader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment_shader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAG_SHADER);

        int mProgram = GLES20.glCreateProgram();             // create empty OpenGL ES Program

        GLES20.glAttachShader(mProgram, vertex_shader);   // add the vertex shader to program
        GLES20.glAttachShader(mProgram, fragment_shader); // add the fragment shader to program


        GLES20.glLinkProgram(mProgram);                  // creates OpenGL ES program executables

        //检查error status
        IntBuffer buf = IntBuffer.allocate(1);
        GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, buf);
        int status = buf.get(0);
        if (status == GLES20.GL_FALSE) {
            mProgram = -1;
        }

        return mProgram;
    }

    /**
     * Returns the compiled shader's handle, or 0 when GL_COMPILE_STATUS reports failure.
     */
    public static int loadShader(int type, String shaderCode){
        //从type中判断shader 类型，并生成相应shader
        int shader = GLES20.glCreateShader(type);

        // 加入源代码并且编译
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);

        //检查编译状态
        IntBuffer buf = IntBuffer.allocate(1);
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, buf);
        int status = buf.get(0);
        if (status == GLES20.GL_FALSE) {
            shader = 0;
        }

        return shader;
    }

    //Utility list transfer
    public static MSize[] mapCameraSizeList2MSizeArray(List<Camera.Size> sourceList) {
        // A null or empty list yields null rather than an empty array; null elements become null
        // entries.
        MSize[] array = null;
        if ( !(sourceList == null || sourceList.size() == 0)) {
            int length = sourceList.size();
            array = new MSize[length];
            for (int i = 0; i < length; i++) {
                array[i] = mapCameraSize2MSize(sourceList.get(i));
            }
        }
        return array;
    }

    public static MSize mapCameraSize2MSize(Camera.Size size) {
        return size != null ? new MSize(size.width, size.height) : null;
    }

    /**
     * Returns one element of supportedMap itself, or null when supportedMap is null. preferRatio,
     * preferSize and every entry must be non-null, since their fields are read without checks.
     */
    public static MSize getPreferredResolution(MSize[] supportedMap, MSize preferRatio, MSize preferSize, int priority) {
        MSize resMap = null;
        if (supportedMap == null) {
            return null;
        }

        int length = supportedMap.length;
        int[] ratioIdxMap = new int[length];
        boolean[] ratioBSorted = new boolean[length];
        int ratioIdx = 0;
        float lastMin_r = 0.0f;
        int[] sizeIdxMap = new int[length];
        boolean[] sizeBSorted = new boolean[length];
        int sizeIdx = 0;
        int lastMin_s = 0;

        float prefer_r = ((float)preferRatio.width) / preferRatio.height;
        int prefer_s = preferSize.width * preferSize.height;
        // Each outer pass is a selection-sort step. Among entries not yet ranked it picks the one
        // nearest the preferred width/height ratio and, separately, the one nearest the preferred
        // area. Ties go to the lowest index because the comparisons are strict.
        for (int i = 0; i < length; i++) {
            int minRatioIdx = 0;
            float minRatio = 0.0f;
            boolean bRatioFirst = true;

            int minSizeIdx = 0;
            int minSize = 0;
            boolean bSizeFirst = true;

            for (int j = 0; j < length; j++) {
                if ( !ratioBSorted[j]) {
                    float cur_r = ((float)supportedMap[j].width) / supportedMap[j].height;
                    if (bRatioFirst || Math.abs(cur_r - prefer_r) < minRatio) {
                        minRatio = Math.abs(cur_r - prefer_r);
                        minRatioIdx = j;
                        bRatioFirst = false;
                    }
                }

                if ( !sizeBSorted[j]) {
                    int cur_s = supportedMap[j].width * supportedMap[j].height;
                    if (bSizeFirst || Math.abs(cur_s - prefer_s) < minSize) {
                        minSize = Math.abs(cur_s - prefer_s);
                        minSizeIdx = j;
                        bSizeFirst = false;
                    }
                }
            }
            // Ranks are pass numbers, and entries that tie share a rank, so ranks can skip values
            // (0, 0, 2). A ratio entry joins the current tier while its distance is within 0.015
            // of the tier's first distance, because lastMin_r only moves when a tier starts. Area
            // distances share a tier only when they are exactly equal.
            if (i == 0) {
                ratioIdxMap[minRatioIdx] = i;
                lastMin_r = minRatio;
                sizeIdxMap[minSizeIdx] = i;
                lastMin_s = minSize;
            }
            else {
                //计算分级。须要考虑到浮点数的精度和位数误差
                if (minRatio > lastMin_r + 0.015) {
                    ratioIdxMap[minRatioIdx] = i;
                    ratioIdx = i;
                    lastMin_r = minRatio;
                }
                else {
                    ratioIdxMap[minRatioIdx] = ratioIdx;
                }

                if (minSize > lastMin_s) {
                    sizeIdxMap[minSizeIdx] = i;
                    sizeIdx = i;
                    lastMin_s = minSize;
                }
                else {
                    sizeIdxMap[minSizeIdx] = sizeIdx;
                }
            }
            ratioBSorted[minRatioIdx] = true;
            sizeBSorted[minSizeIdx] = true;
        }

        int minRatioIdx = 0;
        int minSizeIdx = 0;
        int result = 0;

        // Example: take sizes {1280x720, 640x480, 1920x1080}, preferred ratio 4:3 and preferred
        // size 1280x720. This gives ratio ranks {1, 0, 1} and size ranks {0, 1, 2}. BY_RATIO picks
        // 640x480 and BY_SIZE picks 1280x720. BY_BOTH sees sums {1, 1, 3}; it breaks the tie by
        // the lower ratio rank and picks 640x480.
        switch(priority) {
            case PRIORITY_BY_RATIO:
                for (int i = 0; i < length; i++) {
                    if (i == 0 || ratioIdxMap[i] < minRatioIdx
                            || (ratioIdxMap[i] == minRatioIdx && sizeIdxMap[i] < minSizeIdx)) {
                        result = i;
                        minRatioIdx = ratioIdxMap[i];
                        minSizeIdx = sizeIdxMap[i];
                    }
                }
                break;
            case PRIORITY_BY_SIZE:
                for (int i = 0; i < length; i++) {
                    if (i == 0 || sizeIdxMap[i] < minSizeIdx
                            || (sizeIdxMap[i] == minSizeIdx && ratioIdxMap[i] < minRatioIdx)) {
                        result = i;
                        minRatioIdx = ratioIdxMap[i];
                        minSizeIdx = sizeIdxMap[i];
                    }
                }
                break;
            case PRIORITY_BY_BOTH:
                // minSizeIdx holds the combined rank here
                for (int i = 0; i < length; i++) {
                    if (i == 0 || ratioIdxMap[i] + sizeIdxMap[i] < minSizeIdx
                            || (ratioIdxMap[i] + sizeIdxMap[i] == minSizeIdx && ratioIdxMap[i] < minRatioIdx)) {
                        result = i;
                        minRatioIdx = ratioIdxMap[i];
                        minSizeIdx = ratioIdxMap[i] + sizeIdxMap[i];
                    }
                }
                break;
            // Any other priority leaves result at 0, returning the first supported entry.
            default:
                break;
        }

        // An empty, non-null supportedMap reaches here with result 0 and throws
        // ArrayIndexOutOfBoundsException.
        resMap = supportedMap[result];
        return resMap;
    }
}
