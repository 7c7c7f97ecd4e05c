package com.mivaro.snadlib.utils.glide;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * 圆形图片：Glide 的 CircleCrop
 */
public class GlideCircleTransformation extends CircleCrop {
}
