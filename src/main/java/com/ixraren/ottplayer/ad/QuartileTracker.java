/*
 * Decides when one-shot ad playback progress events fire; each check returns true at most once per
 * instance, since nothing in the class clears the flags. The checks compare exact int values, so
 * if a call never lands on the matching value, the event never fires.
 */
package com.ixraren.ottplayer.ad;

public final class QuartileTracker {
  private static float midpointRatio = 0.5f;
  private static float firstQuartileRatio = 0.25f;
  private static float thirdQuartileRatio = 0.75f;

  private boolean midpointFired = false;
  private boolean firstQuartileFired = false;
  private boolean thirdQuartileFired = false;
  private boolean startFired = false;
  private boolean impressionFired = false;

  /*
   * Fires once, when the difference between bigendMsec and currentMs is 1 or 2.
   */
  public final boolean checkStart(int bigendMsec, int currentMs) {
    if (this.startFired) return false;
    int i = bigendMsec - currentMs;
    if (i == 1 || i == 2) {
      this.startFired = true;
      return true;
    }
    return false;
  }

  /*
   * Fires once, when currentMs is at most 1.
   */
  public final boolean checkImpression(int currentMs) {
    if (this.impressionFired) return false;
    if (currentMs <= 1) {
      this.impressionFired = true;
      return true;
    }
    return false;
  }

  public final boolean checkFirstQuartile(int bigendMsec, int currentMs) {
    if (this.firstQuartileFired) return false;
    // Compares 25% of bigendMsec with bigendMsec - currentMs: for bigendMsec 30, round(7.5) is 8,
    // so it fires at currentMs 22.
    int firstQuartileMs = Math.round(bigendMsec * firstQuartileRatio);
    if (firstQuartileMs == (bigendMsec - currentMs)) {
      this.firstQuartileFired = true;
      return true;
    }
    return false;
  }

  public final boolean checkMidpoint(int bigendMsec, int currentMs) {
    if (this.midpointFired) return false;
    // Unlike the quartile checks, this compares with currentMs itself: for bigendMsec 30 it fires
    // at currentMs 15.
    int midpointMs = Math.round(bigendMsec * midpointRatio);
    if (midpointMs == currentMs) {
      this.midpointFired = true;
      return true;
    }
    return false;
  }

  public final boolean checkThirdQuartile(int bigendMsec, int currentMs) {
    if (this.thirdQuartileFired) return false;
    // For bigendMsec 30, round(22.5) is 23, so it fires at currentMs 7.
    int thirdQuartileMs = Math.round(bigendMsec * thirdQuartileRatio);
    if (thirdQuartileMs == (bigendMsec - currentMs)) {
      this.thirdQuartileFired = true;
      return true;
    }
    return false;
  }

}
