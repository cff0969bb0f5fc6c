/*
 * Spring looper advanced by hand rather than by a frame clock: start resets simulated time, step
 * moves it forward, stop freezes it.
 */
package com.sydarel.views.controls.toggle;

import com.facebook.rebound.SpringLooper;

public class SteppingLooper extends SpringLooper {
  private boolean mStarted;
  private long mLastTime;

  @Override public void start() {
    mStarted = true;
    mLastTime = 0;
  }

  /**
   * Adds timeStep to the running total and loops the system at that time; returns false before
   * start, after stop, or with no system attached.
   */
  public boolean step(long timeStep) {
    boolean isIdle = false;

    if (mSpringSystem != null && mStarted) {
      mLastTime += timeStep;
      mSpringSystem.loop(mLastTime);
      isIdle = mSpringSystem.getIsIdle();
    }

    return isIdle;
  }

  @Override public void stop() {
    mStarted = false;
  }
}
