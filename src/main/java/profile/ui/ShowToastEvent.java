/*
 * UI event carrying the string resource id of a toast; equality, hashing and toString use only
 * that id.
 */
package profile.ui;

/** 显示 Toast 的事件。 */
public final class ShowToastEvent implements UiEvent {

    public final int resId;

    public ShowToastEvent(int resId) {
        this.resId = resId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ShowToastEvent)) return false;
        ShowToastEvent other = (ShowToastEvent) obj;
        // Two events with the same id compare equal, so code comparing events cannot tell repeated
        // toasts apart.
        return this.resId == other.resId;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.resId);
    }

    @Override
    public final String toString() {
        return "ShowToast(resId=" + this.resId + ")";
    }
}
