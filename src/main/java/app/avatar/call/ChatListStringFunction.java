package app.avatar.call;

import com.lorrizo.voca.module.avatar.call.AvatarChatListDialogFragment;

import kotlin.jvm.functions.Function1;

public final class ChatListStringFunction implements Function1<Object, Object> {
    public final int index;
    public final AvatarChatListDialogFragment fragment;

    public ChatListStringFunction(final AvatarChatListDialogFragment fragment, final int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(final Object obj) {
        // Index 0 also ends at callback F but closes the tip first. Index 5 and any unmapped index
        // go straight to callback F.
        switch (index) {
            case 0:
                return AvatarChatListDialogFragment.closeTipAndForwardToCallbackF(fragment, (String) obj);
            case 1:
                return AvatarChatListDialogFragment.forwardToCallbackA(fragment, (String) obj);
            case 2:
                return AvatarChatListDialogFragment.forwardToCallbackC(fragment, (String) obj);
            case 3:
                return AvatarChatListDialogFragment.forwardToCallbackD(fragment, (String) obj);
            case 4:
                return AvatarChatListDialogFragment.forwardToCallbackE(fragment, (String) obj);
            default:
                return AvatarChatListDialogFragment.forwardToCallbackF(fragment, (String) obj);
        }
    }
}
