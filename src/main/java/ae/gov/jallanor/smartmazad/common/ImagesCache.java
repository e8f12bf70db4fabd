package ae.gov.jallanor.smartmazad.common;

/**
 * The app's single image cache, created when Constants loads, before any context exists.
 */
public class ImagesCache {

    private static ImagesCache mImagesCache;

    private ImagesCache() {
    }

    /**
     * Synchronized, so two threads asking at once still get the same single instance.
     */
    public static synchronized ImagesCache getInstance() {
        if (mImagesCache == null) {
            mImagesCache = new ImagesCache();
        }
        return mImagesCache;
    }
}
