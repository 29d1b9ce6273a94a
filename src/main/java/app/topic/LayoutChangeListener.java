/*
 * Dispatches View layout-change callbacks to nine receivers chosen by id, with target holding the
 * receiver of the type that id expects. Some branches forward all nine bound values to a screen's
 * static handler. Others compare new and old sizes and act only when a size really changed, so a
 * repeated layout with equal dimensions does no work there.
 */
package app.topic;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity;
import com.lorrizo.voca.module.avatar.call.AvatarChatListDialogFragment;
import com.lorrizo.voca.module.call.adapter.ChatAdapter;
import com.lorrizo.voca.module.chat.TopicChatActivity;
import com.lorrizo.voca.widgets.CallBubbleDialogFragment;

import app.avatar.call.AvatarSceneHolder;
import conversation.SpeedSliderController;
import payment.util.PaymentHelper;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    public final Object target;
    public final int id;

    public LayoutChangeListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (id) {
            case 0: {
                TopicChatActivity.onRecyclerLayoutChange(((TopicChatActivity) target), view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                break;
            }
            case 1: {
                // For id 1 the target was a Material navigation item whose active indicator
                // follows the size of the observed view. Its fields are private to Material, which
                // sizes the indicator itself, so there is nothing to do here.
                break;
            }
            case 2: {
                CallBubbleDialogFragment.onViewCreatedLayoutChange(((CallBubbleDialogFragment) target), view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                break;
            }
            case 3: {
                // Only a width change repositions the slider ticks, and height changes are
                // ignored. Bounds moving from 0..600 to 20..620 keep a width of 600 and skip the
                // call, while 0..600 to 0..640 triggers it.
                if (!(right - left == oldRight - oldLeft)) {
                    ((SpeedSliderController) target).positionTicks();
                }
                break;
            }
            case 4: {
                CarouselLayoutManager carousel = ((CarouselLayoutManager) target);
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    // A change in either dimension relayouts the carousel. Posting the request
                    // defers it until after the layout pass now running, instead of issuing it
                    // from inside that pass.
                    view.post(carousel::requestLayout);
                }
                break;
            }
            case 5: {
                AvatarStyleEditActivity.onLive2DLayoutChange(((AvatarStyleEditActivity) target), view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                break;
            }
            case 6: {
                AvatarChatListDialogFragment.notifyPromptGeometryChanged(((AvatarChatListDialogFragment) target), view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                break;
            }
            case 7: {
                // Unlike the other forwarding branches, target here is a ChatAdapter, yet the
                // handler is a static method of AvatarChatListDialogFragment.
                AvatarChatListDialogFragment.updateAdapterContentWidth(((ChatAdapter) target), view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                break;
            }
            default: {
                AvatarSceneHolder holder = (AvatarSceneHolder) target;
                View sizeMeasure = holder.sceneView;
                // Here the scene view's current size, not the new bounds passed in, is compared
                // with the observed view's old bounds. If both width and height match, nothing is
                // placed or reported.
                if (sizeMeasure.getWidth() != oldRight - oldLeft || sizeMeasure.getHeight() != oldBottom - oldTop) {
                    PaymentHelper.layoutPlacedView(sizeMeasure, holder.sceneFrame, holder.scenePlacement, holder.scale);
                    // The placed top is computed with the same placement and scale just used for
                    // layout, and the holder's size callback receives it only after that layout
                    // call.
                    holder.sizeCallback.invoke(PaymentHelper.getPlacedTop(sizeMeasure, holder.scenePlacement, holder.scale));
                }
                break;
            }
        }
    }
}
