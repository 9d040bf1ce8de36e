/*
 * Visibility listener that does nothing for either event.
 */
package com.velnovex;

final class FloatAdEmptyCallback implements AdVisibilityListener {
   @Override
   public void onStayedVisible() {
   }

   @Override
   public void onNotVisible(String reason) {
   }
}
