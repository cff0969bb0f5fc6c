/* Stand-in for the Facebook SDK's share dialog (Facebook's service can't be reached here): present()
 * records the share in lastShared instead of posting it. */
package com.facebook.widget;

import android.app.Activity;

public class FacebookDialog {
    public static FacebookDialog lastShared;

    public final String link;
    public final String name;
    public final String description;

    private FacebookDialog(ShareDialogBuilder builder) {
        link = builder.link;
        name = builder.name;
        description = builder.description;
    }

    public void present() {
        lastShared = this;
    }

    public static class ShareDialogBuilder {
        private String link;
        private String name;
        private String description;

        /**
         * The activity is ignored and nothing is shown, while the SDK's builder keeps the activity
         * to launch the share dialog from.
         */
        public ShareDialogBuilder(Activity activity) {
        }

        public ShareDialogBuilder setLink(String link) {
            this.link = link;
            return this;
        }

        public ShareDialogBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(this);
        }
    }
}
