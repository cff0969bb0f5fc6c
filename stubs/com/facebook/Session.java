/* Stand-in for the Facebook SDK's sign-in (Facebook's service can't be reached here). The signed-in
 * account is read from the system properties facebook.id, facebook.first_name, facebook.last_name
 * and facebook.email; without facebook.id, sign-in fails. */
package com.facebook;

import android.app.Activity;

public class Session {
    private final String id;
    private final String firstName;
    private final String lastName;
    private final String email;

    private Session() {
        id = System.getProperty("facebook.id");
        firstName = System.getProperty("facebook.first_name");
        lastName = System.getProperty("facebook.last_name");
        email = System.getProperty("facebook.email");
    }

    /**
     * Signs in and answers the callback, opened or not.
     */
    public static void openActiveSession(Activity activity, StatusCallback callback) {
        callback.call(new Session());
    }

    public boolean isOpened() {
        return id != null && id.length() > 0;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public interface StatusCallback {
        void call(Session session);
    }
}
