// Stand-in for the platform's login utilities: the salt of a user id is derived from the id.
package kd.bos.login.utils;

public class LoginUtils {

    public static String getCorrectUserIDSalt(String userId) {
        return "salt-" + userId;
    }
}
