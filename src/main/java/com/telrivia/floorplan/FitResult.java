/*
 * Outcome of a fit: accepted, raised to a minimum, lowered to a maximum, or refused.
 */
package com.telrivia.floorplan;

public enum FitResult {
    OK, TOO_SMALL, TOO_BIG, FORBIDDEN
}
