/*
 * Serializable launch arguments for the call screen: a call mode plus an optional request type
 * that the mask constructor can drop. equals and hashCode both depend on the two fields, so
 * instances can serve as keys.
 */
package app.avatar.call;

import com.lorrizo.request.data.RequestType;

import java.io.Serializable;

/**
 * 通话页启动参数：
 * - [mode] 通话模式；
 * - [requestType] 请求类型，可为空。
 */
public final class AvatarCallLaunchArgs implements Serializable {
    public final CallMode mode;
    public final RequestType requestType;

    public AvatarCallLaunchArgs(final CallMode mode, final RequestType requestType, final int mask) {
        this.mode = mode;
        // mask 第 2 位置位时 requestType 取默认值 null
        this.requestType = (mask & 2) != 0 ? null : requestType;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this != obj) {
            if (obj instanceof AvatarCallLaunchArgs) {
                final AvatarCallLaunchArgs other = (AvatarCallLaunchArgs) obj;
                // Both fields are compared with != (reference identity), so equal args need the
                // very same mode and requestType instances.
                if (this.mode != other.mode) {
                    return false;
                }

                if (this.requestType != other.requestType) {
                    return false;
                }
                return true;
            }

            return false;
        }
        else {
            return true;
        }
    }

    public int hashCode() {
        // mode is dereferenced with no null check, so a null mode makes hashCode throw
        // NullPointerException.
        final int result_mode = this.mode.hashCode();
        final int result_requestType = this.requestType == null ? 0 : this.requestType.hashCode();
        // Example: mode hash 5 and a null requestType give (5 * 31 + 0) * 31 = 4805.
        return (result_mode * 31 + result_requestType) * 31;
    }

    @Override
    public String toString() {
        return "AvatarCallLaunchArgs(mode=" + this.mode + ", requestType=" + this.requestType + ", avatarTaskId=null)";
    }
}
