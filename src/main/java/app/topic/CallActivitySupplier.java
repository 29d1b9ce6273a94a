/*
 * Supplies a word sheet for a text key on demand, and id chooses which of four factories builds
 * it: the topic chat's token sheet, an avatar call's detail sheet or plain sheet, or the call
 * screen's sheet. The key is fixed at construction and passed unchanged on each invoke.
 */
package app.topic;

import com.lorrizo.voca.module.avatar.call.AvatarCallActivity;
import com.lorrizo.voca.module.call.CallActivity;
import com.lorrizo.voca.module.chat.TopicChatActivity;

import kotlin.jvm.functions.Function0;

public final class CallActivitySupplier implements Function0 {

    public final String key;

    public final int id;

    public CallActivitySupplier(String key, int id) {
        this.id = id;
        this.key = key;
    }

    @Override
    public final Object invoke() {
        switch (id) {
            case 0: {
                return TopicChatActivity.createWordTokenSheet(key);
            }
            case 1: {
                return AvatarCallActivity.createWordDetailSheet(key);
            }
            case 2: {
                return AvatarCallActivity.createWordSheet(key);
            }
            // Any id other than 0, 1 or 2 lands here, so an unknown id still builds the call
            // screen's sheet instead of failing.
            default: {
                return CallActivity.createWordSheet(key);
            }
        }
    }
}
