/*
 * Input filter with no state besides its id, which picks the rule. Id 0 applies the chat input's
 * newline filter, and any other id applies the question adapter's input filter.
 */
package app.topic;

import android.text.InputFilter;
import android.text.Spanned;

import com.lorrizo.voca.module.chat.TopicChatActivity;
import com.lorrizo.voca.module.question.adapter.QuestAdapter;

public final class TopicInputFilter implements InputFilter {

    public final int id;

    public TopicInputFilter(int id) {
        this.id = id;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd) {
        switch (id) {
            case 0: {
                // The result follows InputFilter's contract: null keeps the typed text, and any
                // other value replaces the source range.
                return TopicChatActivity.filterNewlines(source, start, end, dest, destStart, destEnd);
            }
            default: {
                return QuestAdapter.filterInput(source, start, end, dest, destStart, destEnd);
            }
        }
    }
}
