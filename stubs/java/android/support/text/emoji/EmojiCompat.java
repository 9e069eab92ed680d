// Stand-in for the support library's EmojiCompat (android.support.text.emoji, support-emoji),
// which no registry here serves. The real EmojiCompat loads an emoji font and its metadata and
// swaps emoji in text for spans drawn with that font. This stand-in has no font, so text is shown
// as it is, with the system's own emoji; init() is then done at once and reports onInitialized to
// the registered callbacks on the main thread.
package android.support.text.emoji;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class EmojiCompat {

    private final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
    }

    /**
     * Builds a new instance on every call, whereas the support library keeps a single one.
     */
    public static EmojiCompat init(Config config) {
        EmojiCompat emojiCompat = new EmojiCompat(config);
        final List<InitCallback> callbacks = new ArrayList<>(config.initCallbacks);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (InitCallback callback : callbacks) {
                    callback.onInitialized();
                }
            }
        });
        return emojiCompat;
    }

    public abstract static class Config {

        private final List<InitCallback> initCallbacks = new ArrayList<>();
        private boolean replaceAll;

        protected Config() {
        }

        /**
         * Only stored here, whereas in the library it makes EmojiCompat replace even emoji that
         * the system can draw.
         */
        public Config setReplaceAll(boolean replaceAll) {
            this.replaceAll = replaceAll;
            return this;
        }

        public Config registerInitCallback(InitCallback initCallback) {
            initCallbacks.add(initCallback);
            return this;
        }
    }

    public abstract static class InitCallback {

        public void onInitialized() {
        }

        public void onFailed(Throwable throwable) {
        }
    }
}
