/*
 * Callback contract for spring changes: each update, rest, activation and end-state change.
 */
package com.sydarel.views.controls.toggle;

import com.facebook.rebound.Spring;

public interface SpringListener {
  void onSpringUpdate(Spring spring);
  void onSpringAtRest(Spring spring);
  void onSpringActivate(Spring spring);
  void onSpringEndStateChange(Spring spring);
}
