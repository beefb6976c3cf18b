/*
 * Pairs a success flag with a message, which the login view model posts once per attempt so the
 * screen can tell success from the reason for a failure.
 */
package custom;

public class ConveyEvent {
    private boolean truth;
    private String msg;

    public ConveyEvent(boolean truth, String msg) {
        this.truth = truth;
        this.msg = msg;
    }

    public boolean isTrue() {
        return truth;
    }

    public void setTruth(boolean truth) {
        this.truth = truth;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
