/*
 * Sorts chat messages in ascending order value; Long.compare avoids the overflow a subtraction
 * could cause.
 */
package app.avatar.call;

import com.lorrizo.voca.model.vo.ChatMessage;

import java.util.Comparator;

public final class ChatMessageOrderComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object o, Object o1) {
        return Long.compare(((ChatMessage) o).getOrder(), ((ChatMessage) o1).getOrder());
    }
}
