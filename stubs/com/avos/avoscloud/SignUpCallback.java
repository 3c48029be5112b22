// Stand-in for the LeanCloud SDK (written from the app's calls): callback, run on the main thread.
package com.avos.avoscloud;

public abstract class SignUpCallback {
    public abstract void done(AVException e);
}
