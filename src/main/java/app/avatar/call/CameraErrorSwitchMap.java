/*
 * Fills a table once at class load that maps each CameraError ordinal to a case number: BUSY 1,
 * UNAVAILABLE 2, NOT_READY 3, CAPTURE_FAILED 4.
 */
package app.avatar.call;

import com.lorrizo.voca.model.realtime.CameraError;

// Ordinal lookup table for switches over CameraError
public abstract class CameraErrorSwitchMap {
    public static final int[] $SwitchMap$com$pointone$voca$model$realtime$CameraError;

    static {
        // A slot left unset, such as for a constant missing at run time, stays 0 and matches no
        // case.
        int[] errorMap = new int[CameraError.values().length];
        try {
            errorMap[CameraError.BUSY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            errorMap[CameraError.UNAVAILABLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            errorMap[CameraError.NOT_READY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            errorMap[CameraError.CAPTURE_FAILED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$pointone$voca$model$realtime$CameraError = errorMap;
    }
}
