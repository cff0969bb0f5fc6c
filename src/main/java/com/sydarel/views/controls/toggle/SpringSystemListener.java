/*
 * Callback contract invoked before and after each integration pass of a spring system.
 */
package com.sydarel.views.controls.toggle;

import com.facebook.rebound.BaseSpringSystem;

public interface SpringSystemListener {
  void onBeforeIntegrate(BaseSpringSystem springSystem);
  void onAfterIntegrate(BaseSpringSystem springSystem);
}
