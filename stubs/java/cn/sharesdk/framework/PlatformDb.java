/* Stand-in for ShareSDK's PlatformDb (sign-in/share service, not available here): the account a
 * Platform holds after showUser, empty until then and after removeAccount. */
package cn.sharesdk.framework;

public class PlatformDb {
    private String token;
    private String userId;
    private String userName;
    private String userGender;
    private String userIcon;

    void set(String token, String userId, String userName, String userGender, String userIcon) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.userGender = userGender;
        this.userIcon = userIcon;
    }

    void clear() {
        set(null, null, null, null, null);
    }

    boolean isValid() {
        return userId != null && token != null;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * "m" or "f".
     */
    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
