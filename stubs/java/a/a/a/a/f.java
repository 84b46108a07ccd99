// Stand-in for the download progress UI listener of a progress library (obfuscated name a.a.a.a.f kept).
package a.a.a.a;

/** Download progress callbacks; the caller delivers them on the main thread. */
public abstract class f {

    public void onUIProgressStart(long totalBytes) {
    }

    public abstract void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed);

    public void onUIProgressFinish() {
    }
}
