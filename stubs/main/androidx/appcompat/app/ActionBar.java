// Stand-in for androidx.appcompat.app.ActionBar (androidx is not served here): wraps the
// platform action bar, which may be absent.
package androidx.appcompat.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar=bar;
    }

    public void hide() {
        if (bar!=null)
            bar.hide();
    }
}
