package apkverify;

/** The APK has no APK Signing Block (it is not signed with scheme v2 or later). */
public class SigningBlockMissingException extends Exception {
    public SigningBlockMissingException(String message) {
        super(message);
    }
}
