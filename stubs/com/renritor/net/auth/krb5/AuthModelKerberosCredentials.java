/* Stand-in for the maker's Kerberos auth module, written from this plug-in's callers; it contacts no key server. */
package com.renritor.net.auth.krb5;

public class AuthModelKerberosCredentials {
    private final String principal;
    private String loginModule;
    private boolean useAuthSubject;

    public AuthModelKerberosCredentials(String principal) {
        this.principal = principal;
    }

    public String getPrincipal() {
        return principal;
    }

    public String getLoginModule() {
        return loginModule;
    }

    void setLoginModule(String loginModule) {
        this.loginModule = loginModule;
    }

    public boolean isUseAuthSubject() {
        return useAuthSubject;
    }

    void setUseAuthSubject(boolean useAuthSubject) {
        this.useAuthSubject = useAuthSubject;
    }
}
