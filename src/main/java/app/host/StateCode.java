package app.host;

import java.util.Arrays;

/**
 * Value type wrapping an integer state code; instances compare by their code.
 */
public final class StateCode {
    public final int code;

    public StateCode(int code) {
        this.code = code;
    }


    /**
     * state code 0
     */
    public static final StateCode STATE_ZERO = new StateCode(0);
    /**
     * state code 1
     */
    public static final StateCode STATE_ONE = new StateCode(1);
    /**
     * state code 2
     */
    public static final StateCode STATE_TWO = new StateCode(2);
    /**
     * state code 3
     */
    public static final StateCode STATE_THREE = new StateCode(3);
    /**
     * state code 4
     */
    public static final StateCode STATE_FOUR = new StateCode(4);

    /**
     * Equal only to another StateCode with the same code, so new StateCode(2) equals STATE_TWO.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StateCode stateCode = (StateCode) o;
        return code == stateCode.code;
    }

    /**
     * The hash works out to 31 + code, so code 2 gives 33, which stays consistent with equals.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{code});
    }
}
