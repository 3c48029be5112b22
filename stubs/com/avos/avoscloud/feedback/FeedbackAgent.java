// Stand-in for the LeanCloud SDK (written from the app's calls): feedback; nothing is ever queued to send.
package com.avos.avoscloud.feedback;

import android.content.Context;

public class FeedbackAgent {
    public FeedbackAgent(Context context) {
    }

    public void sync() {
    }
}
