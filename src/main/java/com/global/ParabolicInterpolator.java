/*
 * Maps input t to t minus t squared: 0 at both ends, peaking at 0.25 midway.
 */
package com.global;

import android.animation.TimeInterpolator;

public class ParabolicInterpolator implements TimeInterpolator {

  @Override
  public float getInterpolation(float input) {
    return (float) (-Math.pow(input, 2) + input);
  }
}
