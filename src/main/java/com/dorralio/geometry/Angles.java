package com.dorralio.geometry;

/**
 * The loops step by 2pi once per iteration, so very large inputs take many iterations, and NaN or
 * infinity never ends.
 */
public class Angles {
	/**
	 * Normalize an angle to the range 0..2pi.
	 * @param a Angle in radians.
	 * @return a Normalized angle in radians.
	 */
	public static float normalizeAngle( float a ) {
		while( a<0 ) a += (float)Math.PI*2;
		while( a>=(float)Math.PI*2 ) a -= (float)Math.PI*2;
		// Result lies in [0, 2pi). For example, -pi/2 gives 3pi/2.
		return a;
	}
	
	/**
	 * Normalize an angle to the range -pi..+pi.
	 * @param a Angle in radians.
	 * @return a Normalized angle in radians.
	 */
	public static float normalizeSignedAngle( float a ) {
		while( a<(float)-Math.PI ) a += (float)Math.PI*2;
		while( a>=(float)Math.PI ) a -= (float)Math.PI*2;
		// Result lies in [-pi, pi). For example, 3pi/2 gives -pi/2.
		return a;
	}
}
