package com.ixraren.ottplayer.entity.play;

/**
 * The logo burnt into a video: its alignment and its place and size as fractions of the video's
 * width and height. The no-argument logo is the default one, at the top right.
 */
public class InnerLogoObj {
    public String align = "right";
    public double innerLogo_ax = 0.85;
    public double innerLogo_ay = 0.05;
    public double innerLogo_awidth = 0.1;
    public double innerLogo_aheight = 0.08;
}
