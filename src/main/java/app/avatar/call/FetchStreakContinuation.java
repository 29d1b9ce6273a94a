/*
 * Holds the suspended state of AvatarCallVM.fetchStreakBeforeCompleteForRolePlay, with int, long,
 * Calendar and BaseResponse slots for values that must outlive a suspension. When resumed it
 * stores the result, sets the top bit of label, and calls the method again with itself, passing
 * zeros for its two long arguments.
 */
package app.avatar.call;

import com.lorrizo.request.data.BaseResponse;
import com.lorrizo.voca.module.avatar.call.AvatarCallVM;

import java.util.Calendar;

public final class FetchStreakContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int I$0;
    public int I$1;
    public int I$2;
    public long J$0;
    public long J$1;
    public Calendar L$0;
    public BaseResponse L$1;
    public int label;
    public Object result;
    public final AvatarCallVM this$0;

    public FetchStreakContinuation(AvatarCallVM avatarCallVM, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = avatarCallVM;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchStreakBeforeCompleteForRolePlay(0L, 0L, this);
    }
}
