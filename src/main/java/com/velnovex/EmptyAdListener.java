/*
 * Offers onStart and onStop hooks whose bodies do nothing; subclasses may override them.
 */
package com.velnovex;

public class EmptyAdListener {

    public void onStop() {

    }

    public void onStart() {
    }
}
