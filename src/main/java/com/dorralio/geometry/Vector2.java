package com.dorralio.geometry;

import java.io.Serializable;

/**
 * A vector in a plane defined by a tuple of x and y coordinates
 * <p>
 * The vector is defined by two components, being x and y. From the components
 * the direction and length can be derived.
 */
public class Vector2 implements Serializable {

    /** The vector component in x-direction */
    public float x = 0.0f;
    /** The vector component in y-direction */
    public float y = 0.0f;
    
    /** Cached length of the vector if already computed; Float.NaN otherwise */
    private float cachedLength = Float.NaN;

    /**
     * Lazily computes and returns the length of this vector
     * <p>
     * The length is cached upon first computation and returned in subsequent
     * calls unless the components are changed through the setters of this class.
     * 
     * @return The length of the vector
     */
    public final float getLength() {
        if (Float.isNaN(cachedLength)) {
            cachedLength = (float) Math.hypot(x, y);
        }
        return cachedLength;
    }

    /**
     * Changes the lengths of this vector to the given value
     * 
     * @param newLength
     *            The new length of this vector
     */
    public final void setLength(float newLength) {
        // A zero-length vector gives NaN or infinite components here.
        float factor = newLength / getLength();
        // Writing x and y directly leaves the cache stale. Use setComponents instead.
        x *= factor;
        y *= factor;
        cachedLength = newLength;
    }

    /**
     * Sets the x and y components of this vector and invalidates the cached
     * length
     * 
     * @param newX
     *            The new x component of the vector
     * @param newY
     *            The new Y component of the vector
     */
    public final void setComponents(float newX, float newY) {
        x = newX;
        y = newY;
        cachedLength = Float.NaN;
    }

    /**
     * Initializes the components of this vector from a pair of points
     * 
     * @param a
     *            The source point
     * @param b
     *            The target point
     */
    public final void setFromPoints(Point a, Point b) {
        x = b.x - a.x;
        y = b.y - a.y;
        cachedLength = Float.NaN;
    }

    /**
     *  Copies the components from another vector.
     *  
     * @param rhs The vector to be copied
     */
    public final void copyFrom(Vector2 rhs) {
        x = rhs.x;
        y = rhs.y;
        cachedLength = rhs.cachedLength;
    }

    /**
     *  Returns the angle the vector is pointing in radians
     *  
     * @return The angle the vector is pointing in radians
     */
    public final float getAngle() {
    	return (float) Math.atan2(y, x);
    }
    
    /**
     * Rotates the vector by the given angle
     * 
     * @param rotationAngle The angle to rotate the vector by in radians
     */
    public final void rotate(float rotationAngle) {
    	if (Float.isNaN(cachedLength)) {
    		cachedLength = (float) Math.hypot(x, y);
    	}
    	float angle = (float) Math.atan2(y, x) + rotationAngle;
    	// The length is unchanged by rotation, so the cache stays valid.
    	x = cachedLength * (float) Math.cos(angle);
    	y = cachedLength * (float) Math.sin(angle);
    }
    
	/**
	 * Negates the vector. The cached length remains valid because both components
	 * are changed by the same factor of -1.0
	 */
	public final void negate() {
		x = -x;
		y = -y;
	}

	/** Rotates the vector counter-clockwise by 90 degrees */
    public final void rotate90Ccw() {
        // Swapping the components keeps the length, so the cache is still correct.
        float prevX = x;
        x = -y;
        y = prevX;
    }

    /** Rotates the vector clockwise by 90 degrees */
    public final void rotate90Cw() {
        float prevX = x;
        x = y;
        y = -prevX;
    }
}
