/*
 * Keeps the signed-in user's token, secret, uid and related flags in one shared instance.
 * getInstance creates that instance on its first call and returns the same one afterwards, so
 * every caller reads and writes the same state. The static setter can replace or clear the shared
 * instance.
 */
package com.coder.wyzc.model;

public class NewUserMdl {

    /**
     * Starts null, so no instance exists until getInstance or setNewUserMdl is called.
     */
    private static NewUserMdl newUserMdl = null;

    private String oauth_token; // --> Token
    private String oauth_token_secret;
    private int uid;              // --> 用户id
    private int type_uid;
    private int is_sync;
    private String type;

    /**
     * The null check builds the object once; later calls return it unchanged until setNewUserMdl
     * replaces it.
     */
    public static NewUserMdl getInstance() {
        if (newUserMdl == null) {
            newUserMdl = new NewUserMdl();
        }
        return newUserMdl;
    }

    /**
     * Private, so code outside this class reaches an instance only through getInstance or
     * setNewUserMdl.
     */
    private NewUserMdl() {

    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getOauth_token() {
        return oauth_token;
    }

    public void setOauth_token(String oauth_token) {
        this.oauth_token = oauth_token;
    }

    public String getOauth_token_secret() {
        return oauth_token_secret;
    }

    public void setOauth_token_secret(String oauth_token_secret) {
        this.oauth_token_secret = oauth_token_secret;
    }

    public int getType_uid() {
        return type_uid;
    }

    public void setType_uid(int type_uid) {
        this.type_uid = type_uid;
    }

    public int getIs_sync() {
        return is_sync;
    }

    public void setIs_sync(int is_sync) {
        this.is_sync = is_sync;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Unlike getInstance it never creates an object, so it returns null before the first
     * getInstance call or after a null is set.
     */
    public static NewUserMdl getNewUserMdl() {
        return newUserMdl;
    }

    /**
     * Setting null makes the next getInstance build a fresh object with a null token and uid 0.
     */
    public static void setNewUserMdl(NewUserMdl newUserMdl) {
        NewUserMdl.newUserMdl = newUserMdl;
    }
}
