/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.impl.auth;

public class AuthModelDatabaseNativeCredentials {
    private final String userName;
    private final String userPassword;

    public AuthModelDatabaseNativeCredentials(String userName, String userPassword) {
        this.userName = userName;
        this.userPassword = userPassword;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }
}
