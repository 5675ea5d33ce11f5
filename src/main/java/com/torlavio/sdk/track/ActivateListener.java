package com.torlavio.sdk.track;

/**
 * Activate reports (true, the answer's data) or (false, the reason).
 */
public interface ActivateListener {
    void onActivateResult(boolean suc, String result);
}
