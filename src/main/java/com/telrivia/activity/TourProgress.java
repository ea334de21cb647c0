/*
 * Serializable tour state: a finished flag and the current step index.
 */
package com.telrivia.activity;

import java.io.Serializable;

class TourProgress implements Serializable {
    public boolean finished;
    public int step;
}
