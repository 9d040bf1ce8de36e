package com.velnovex;

/**
 * Listener whose callbacks do nothing, used by the floating ad's refresh.
 */
final class FloatAdEmptyCallback implements AdWebListener {
   @Override
   public void onFinish() {
   }

   @Override
   public void onUrl(String url) {
   }
}
