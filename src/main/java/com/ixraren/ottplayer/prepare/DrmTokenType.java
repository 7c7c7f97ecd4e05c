/*
 * A Gson TypeToken whose getType yields DRMToken, used when parseDrmToken decodes a token.
 */
package com.ixraren.ottplayer.prepare;

import com.google.gson.reflect.TypeToken;
import com.ixraren.ottplayer.entity.play.DRMToken;

class DrmTokenType extends TypeToken<DRMToken> {
    final MediaPreparer owner;

    DrmTokenType(MediaPreparer owner) {
        this.owner = owner;
    }
}
