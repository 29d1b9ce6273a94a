/*
 * Kotlin Function1 adapter that hands a String from the chat list to one of the fragment's static
 * forwarding helpers, chosen by index, and returns kotlin.Unit on every path.
 */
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
        // Index 0 goes to closeTipAndForwardToCallbackF; 1 to 4 go to callbacks A, C, D and E; 5
        // and every other value go to forwardToCallbackF.
        switch (index) {
            case 0:
                // A non-String argument throws ClassCastException here, while null passes the
                // cast.
                AvatarChatListDialogFragment.closeTipAndForwardToCallbackF(fragment, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 1:
                AvatarChatListDialogFragment.forwardToCallbackA(fragment, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 2:
                AvatarChatListDialogFragment.forwardToCallbackC(fragment, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 3:
                AvatarChatListDialogFragment.forwardToCallbackD(fragment, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 4:
                AvatarChatListDialogFragment.forwardToCallbackE(fragment, (String) obj);
                return kotlin.Unit.INSTANCE;
            default:
                AvatarChatListDialogFragment.forwardToCallbackF(fragment, (String) obj);
                return kotlin.Unit.INSTANCE;
        }
    }
}
