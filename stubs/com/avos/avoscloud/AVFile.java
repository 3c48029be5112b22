// Stand-in for the LeanCloud SDK (written from the app's calls): files, "uploaded" by copying into app storage.
package com.avos.avoscloud;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class AVFile {
    private final String name;
    private final File source;
    private String url;

    private AVFile(String name, File source) {
        this.name = name;
        this.source = source;
    }

    public static AVFile withFile(String name, File file) throws FileNotFoundException {
        if (!file.isFile()) throw new FileNotFoundException(file.getPath());
        return new AVFile(name, file);
    }

    /** The file:// URL of the stored copy; null until saved. */
    public String getUrl() {
        return url;
    }

    /** Copies the file to <files dir>/avfiles/ under a new unique name. */
    public void saveInBackground(final SaveCallback callback) {
        AVException err = null;
        try {
            File dir = new File(AVOSCloud.applicationContext.getFilesDir(), "avfiles");
            dir.mkdirs();
            File copy = new File(dir, AVObject.newId() + "_" + name);
            Files.copy(source.toPath(), copy.toPath());
            url = "file://" + copy.getAbsolutePath();
        } catch (IOException e) {
            err = new AVException(999, "Could not store the file: " + e.getMessage());
        }
        final AVException e = err;
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(e);
            }
        });
    }
}
