package app.topic;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity;
import com.lorrizo.voca.module.avatar.call.AvatarChatListDialogFragment;
import com.lorrizo.voca.module.call.adapter.ChatAdapter;
import com.lorrizo.voca.module.chat.TopicChatActivity;
import com.lorrizo.voca.widgets.CallBubbleDialogFragment;

import app.avatar.call.AvatarSceneHolder;
import conversation.SpeedSliderController;
import payment.util.PaymentHelper;

/**
 * Layout-change listener shared by several screens. The id fixes the target's type, and a
 * mismatched target throws ClassCastException.
 */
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
                // For id 1 the target is the bar whose menu view is resized below.
                com.google.android.material.navigation.i_2 bar = (com.google.android.material.navigation.i_2) target;
                View menuView = bar.r;
                View menuBackgroundView = bar.t;
                // Badge bounds are refreshed only while the background view is visible (0), and
                // only if a badge exists.
                if (menuBackgroundView.getVisibility() == 0) {
                    b5.a_2 badge = bar.g0;
                    if (badge != null) {
                        // Uses a new rect each time, so the bounds always match the current
                        // drawing area.
                        Rect rect = new Rect();
                        menuBackgroundView.getDrawingRect(rect);
                        badge.setBounds(rect);
                        badge.j(menuBackgroundView, null);
                    }
                }
                FrameLayout.LayoutParams paramsEx = (FrameLayout.LayoutParams) bar.q.getLayoutParams();
                // Laid-out size of the observed view plus the margins of bar.q. For example, left
                // 0, right 200 and margins 8 and 8 give a width of 216.
                int width = (right - left) + paramsEx.rightMargin + paramsEx.leftMargin;
                int height = (bottom - top) + paramsEx.topMargin + paramsEx.bottomMargin;
                // The menu view is resized only in this mode. Otherwise it keeps its own layout
                // params.
                if (bar.h0 == 1 && bar.S == -2) {
                    FrameLayout.LayoutParams menuParams = (FrameLayout.LayoutParams) menuView.getLayoutParams();
                    boolean needsFrameLayout = false;
                    if (bar.S == -2 && menuView.getMeasuredWidth() != width) {
                        int measureWidth = bar.getMeasuredWidth();
                        // Lower bound for the width is the smaller of the bar's measured width
                        // minus twice V, and Q. For example, 400, V 16 and Q 300 give min(368,
                        // 300) = 300, so a width of 216 becomes 300.
                        int min = Math.min(measureWidth - (bar.V << 1), bar.Q);
                        menuParams.width = Math.max(width, min);
                        needsFrameLayout = true;
                    }
                    // Height only grows here. A menu already taller than the computed height is
                    // left alone.
                    if (menuView.getMeasuredHeight() < height) {
                        menuParams.height = height;
                        needsFrameLayout = true;
                    }
                    // setLayoutParams requests a new layout. Calling it only on a real change
                    // keeps this listener from re-triggering itself on every pass.
                    if (needsFrameLayout) {
                        menuView.setLayoutParams(menuParams);
                    }
                }
                break;
            }
            case 2: {
                CallBubbleDialogFragment.onViewCreatedLayoutChange(((CallBubbleDialogFragment) target), view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                break;
            }
            case 3: {
                // Tick positions depend only on width, so height-only changes are ignored.
                if (!(right - left == oldRight - oldLeft)) {
                    ((SpeedSliderController) target).positionTicks();
                }
                break;
            }
            case 4: {
                CarouselLayoutManager carousel = ((CarouselLayoutManager) target);
                // Reacts to a change in either dimension. The work is posted so it runs after the
                // current layout pass, not inside it.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    view.post(new b0.TabBarPostTask(25, carousel));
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
                // For id 7 the target is a ChatAdapter, even though the handler lives on
                // AvatarChatListDialogFragment.
                AvatarChatListDialogFragment.updateAdapterContentWidth(((ChatAdapter) target), view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                break;
            }
            default: {
                AvatarSceneHolder holder = (AvatarSceneHolder) target;
                View sizeMeasure = holder.sceneView;
                // Compares the scene view's current size with the previous bounds reported for the
                // observed view. Nothing happens when they match.
                if (sizeMeasure.getWidth() != oldRight - oldLeft || sizeMeasure.getHeight() != oldBottom - oldTop) {
                    // Placement runs first, so sizeCallback gets the top as computed after the
                    // view is placed.
                    PaymentHelper.layoutPlacedView(sizeMeasure, holder.sceneFrame, holder.scenePlacement, holder.scale);
                    holder.sizeCallback.invoke(PaymentHelper.getPlacedTop(sizeMeasure, holder.scenePlacement, holder.scale));
                }
                break;
            }
        }
    }
}
