// Stand-in for the support library's bundled EmojiCompat font config
// (android.support.text.emoji.bundled, support-emoji-bundled), which no registry here serves. The
// real one loads the emoji font shipped in that artifact; there is no font here (see EmojiCompat).
package android.support.text.emoji.bundled;

import android.content.Context;
import android.support.text.emoji.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {

    public BundledEmojiCompatConfig(Context context) {
    }
}
