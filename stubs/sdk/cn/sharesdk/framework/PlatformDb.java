/* Stand-in for the ShareSDK share and sign-in SDK (cn.sharesdk.framework): the signed-in account of a platform. */
package cn.sharesdk.framework;

/**
 * The account a platform holds after authorize(); empty before it and after removeAccount().
 */
public class PlatformDb {

    private String token;
    private String userId;
    private String userName;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    void fill(String token, String userId, String userName) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
    }
}
