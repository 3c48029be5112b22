// Stand-in for the LeanCloud SDK (written from the app's calls): callback, run on the main thread.
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}
