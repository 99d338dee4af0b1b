/*
 * Static math for the wave view. adjustAmp maps a raw recorder amplitude to a bar height on a log
 * scale. generateWavePoints spreads density points evenly across a width, each offset from
 * mid_hight by a time-shifted sine scaled by an envelope.
 */
package com.taobao.taobao.audio.util;

import android.graphics.Point;

public class AudioWaveGenerator {
	
	private static final double PI_APPROX = 3.1415926535;
	private static final double FREQ_STEP = 0.1;
	private static final double TIME_SPEED = 0.006;
	
	public static int adjustAmp(int int_amp){
		double factor = 40;
		int adjust_bottom = 10;
		
		// Inputs below 1200 give at most 1 and fall back to 10; 6000 gives 10, so 40·1+10 = 50.
		int adjusted_amp = int_amp / 600;
		
		return adjusted_amp > 1 ? (int)(factor * Math.log10(adjusted_amp) + adjust_bottom) : adjust_bottom;
	}
	
    public static Point[] generateWavePoints(long time, int density, int distance, int mid_hight, int hight){
    	Point[] rs = new Point[density];
    	// density must exceed 1 or this divides by zero; 30 points over 600 px are about 20.7 px
    	// apart.
    	double dis_step = 1.0 * distance / (density - 1);
        for (int i = 0; i < density; i++){
            int level_temp = (int)(Math.sin(-0.006D*time + i * FREQ_STEP) * restrict(i, density, hight));
            rs[i] = new Point((int)(i * dis_step), mid_hight + level_temp);
        }
        
        return rs;
    }

    private static double restrict(int i, int density, int hight) {
        // Ends are fixed at 10; elsewhere the envelope runs from near 0 by the edges to 2·hight at
        // the centre, where i equals density/2.
        return i == 0 || i == density - 1 ? 10 : (Math.sin(PI_APPROX * (1 - (Math.abs(i * 2 - density) * 1.0 / density)) - PI_APPROX / 2) + 1) * hight;
    }
}
