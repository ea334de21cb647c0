package com.telrivia.view;

/**
 * Receives the result of AnglePickerView.
 */
public interface AngleListener {
    /**
     * Notifies that an angle has been picked
     * 
     * @param angle The picked angle in rad, or -1 to indicate "other action"
     */
    public void onAngleSelected(float angle);
}
