// Stand-in for the LeanCloud SDK (written from the app's calls): callback, run on the main thread.
package com.avos.avoscloud;

public abstract class GetCallback<T extends AVObject> {
    public abstract void done(T object, AVException e);
}
