package retrofit.requestBody;

/**
 * The teacher's session, as ValidationRequest sends it.
 */
public class SubjectsTaughtRequest extends ValidationRequest {
    public SubjectsTaughtRequest(String userId, String token) {
        super(userId, token);
    }
}
