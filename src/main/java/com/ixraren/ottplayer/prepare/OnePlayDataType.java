/*
 * Gson type token for OnePlayData, giving fromJson its full target type.
 */
package com.ixraren.ottplayer.prepare;

import com.google.gson.reflect.TypeToken;
import com.ixraren.ottplayer.entity.play.OnePlayData;

class OnePlayDataType extends TypeToken<OnePlayData> {
    OnePlayDataType() {
    }
}
