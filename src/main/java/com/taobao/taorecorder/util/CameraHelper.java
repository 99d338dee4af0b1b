/*
 * Static helpers that open a camera by facing and adjust a Camera.Parameters object in place. Each
 * setter first checks what the camera reports as supported (a list, or a maximum count) and leaves
 * the parameter unchanged when the wanted value is not offered. None of them applies the
 * parameters to the camera, so the caller has to do that after changing them.
 */
package com.taobao.taorecorder.util;

import android.graphics.Rect;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Opens a camera by facing and sets the parameters the recorder asks for, each only where the
 * camera supports it.
 */
@SuppressWarnings("deprecation")
public class CameraHelper {

    /** Opens the first camera facing the given way (a Camera.CameraInfo facing value); null if none opens. */
    public static Camera openCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Cameras are checked in index order, and the first one with the wanted facing is the only
        // one tried.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                try {
                    return Camera.open(i);
                } catch (RuntimeException e) {
                    // A failed open returns null at once, without trying later cameras with the
                    // same facing.
                    return null;
                }
            }
        }
        return null;
    }

    /** The preview sizes that cover width x height, the closest first. */
    public static Camera.Size[] choosePreviewSize(Camera.Parameters params, final int width, final int height) {
        List<Camera.Size> sizes = new ArrayList<Camera.Size>();
        List<Camera.Size> supported = params.getSupportedPreviewSizes();
        if (supported != null) {
            for (Camera.Size size : supported) {
                // Both sides must reach the request, compared as given without swapping width and
                // height: for 640x480, a 1280x720 size is kept, but 800x400 is not.
                if (size.width >= width && size.height >= height) {
                    sizes.add(size);
                }
            }
        }
        // Sorting ascends by pixel area, so the smallest covering size comes first: 1280x720
        // (921600) before 1920x1080 (2073600). The array is empty when no size covers the request
        // or the camera lists none.
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                return (a.width * a.height) - (b.width * b.height);
            }
        });
        return sizes.toArray(new Camera.Size[sizes.size()]);
    }

    /**
     * Replaces any focus areas with the one rectangle at weight 1000, the top of the 1..1000
     * range, and does nothing when the camera supports no focus areas.
     */
    public static void setFocusArea(Camera.Parameters params, Rect area) {
        if (params.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> areas = new ArrayList<Camera.Area>();
            areas.add(new Camera.Area(area, 1000));
            params.setFocusAreas(areas);
        }
    }

    /** Sets the supported frame rate nearest to fps. */
    public static void setPreviewFrameRate(Camera.Parameters params, int fps) {
        List<Integer> rates = params.getSupportedPreviewFrameRates();
        if (rates == null || rates.isEmpty()) {
            return;
        }
        // The strict less-than keeps the earlier rate on a tie: with rates [15, 24, 30] and fps
        // 27, both 24 and 30 are 3 away, so 24 stays.
        int best = rates.get(0);
        for (int rate : rates) {
            if (Math.abs(rate - fps) < Math.abs(best - fps)) {
                best = rate;
            }
        }
        params.setPreviewFrameRate(best);
    }

    public static void setFocusMode(Camera.Parameters params) {
        List<String> modes = params.getSupportedFocusModes();
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
    }

    /**
     * Reads the flash mode held in these parameters, not the camera's live state.
     */
    public static boolean getFlashlightOn(Camera.Parameters params) {
        return Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode());
    }

    /**
     * Turning the torch off also needs FLASH_MODE_OFF to be listed, so a camera that lists no
     * flash modes keeps its mode either way.
     */
    public static void setFlashlightMode(Camera.Parameters params, boolean on) {
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = params.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            params.setFlashMode(mode);
        }
    }
}
