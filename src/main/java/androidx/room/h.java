/*
 * Packs many small no-argument suppliers into one VoidAction class. The int a chosen at
 * construction selects which branch invoke runs, and most branches just delegate to a static
 * factory or getter on an app class. Case 18 uses reflection to find the hidden no-argument
 * getThreadSession method on SQLiteDatabase. Case 19 reads a Method from the lazy value
 * sqlitecompat.SessionMethods.threadSessionMethod and looks up beginTransaction on that method's
 * return type. Both reflective branches return null instead of throwing when anything fails.
 */
package androidx.room;

import java.lang.reflect.Method;

import com.lorrizo.voca.live2d.CubismLive2DAvatarBridge;
import com.lorrizo.voca.model.custom.CustomRecentStore;
import com.lorrizo.voca.model.manager.ContentModeration;
import com.lorrizo.voca.model.manager.ReportManager;
import com.lorrizo.voca.model.manager.WordItemStoreManager;
import com.lorrizo.voca.model.pronunciation.PronunciationAudioStore;
import com.lorrizo.voca.model.pronunciation.RtcUserAudioArchiver;
import com.lorrizo.voca.model.realtime.RealtimeCallSession;
import com.lorrizo.voca.model.realtime.aoq.AoqRtcClient;
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity;
import com.lorrizo.voca.module.call.CallActivity;
import com.lorrizo.voca.module.call.CallVM;
import com.lorrizo.voca.module.chat.TopicChatActivity;
import com.lorrizo.voca.module.profile.ProfileVM;
import com.lorrizo.voca.module.register.LoginActivity;
import com.lorrizo.voca.module.register.RegisterActivity;
import com.lorrizo.voca.module.register.VerifyCodeActivity;
import com.lorrizo.voca.module.subscribe.SubScribeActivity;
import com.lorrizo.voca.widgets.CorrectionTipPopupController;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;

public final class h implements functions.VoidAction {
    /**
     * Selects the branch for invoke: 0 to 27 pick a specific case, and every other value,
     * including negatives, falls to the default branch.
     */
    public final int a;

    public h(int i) {
        a = i;
    }

    /**
     * The l_2 argument is ignored, so this constructor always builds the case-0 action that
     * returns the Unit value.
     */
    public h(l_2 owner) {
        a = 0;
    }

    @Override
    public final Object invoke() {
        switch (a) {
            case 0:
                return core.UnitValue.INSTANCE;
            case 1:
                return Boolean.TRUE;
            case 2:
                return TopicChatActivity.createLazyValue();
            case 3:
                return CubismLive2DAvatarBridge.modelLoader0();
            case 4:
                return CustomRecentStore.currentUid();
            case 5:
                return CustomRecentStore.__initializer0();
            case 6:
                return ContentModeration.isInReview();
            case 7:
                return ContentModeration.regexMode();
            case 8:
                return ReportManager.regexMode2();
            case 9:
                return WordItemStoreManager.getSaveGson();
            case 10:
                return PronunciationAudioStore.currentCore();
            case 11:
                return RtcUserAudioArchiver.createLazyValue();
            case 12:
                return RtcUserAudioArchiver.refreshForegroundLifecycle();
            case 13:
                return RealtimeCallSession.createLazyValue();
            case 14:
                return AoqRtcClient.currentRouteType();
            case 15:
                return CorrectionTipPopupController.readText0();
            case 16:
                return System.currentTimeMillis();
            case 17:
                // nextInt(2147418112) yields 0 to 2147418111, and adding 65536 shifts that to
                // 65536 to 2147483647, since 2147418111 + 65536 = 2147483647. The result is
                // therefore always positive and never overflows int.
                return rand.RandomSource.DEFAULT.nextInt(2147418112) + 65536;
            case 18:
                final String methodName = "getThreadSession";
                try {
                    // A null parameter-type array matches the no-argument overload, and
                    // setAccessible lets the method be invoked despite its access modifier.
                    Method method = SQLiteDatabase.class.getDeclaredMethod(methodName, null);
                    method.setAccessible(true);
                    return method;
                } catch (final Throwable t) {
                    // Any failure, such as a missing method or a refused access change, yields
                    // null, so callers must handle a null Method.
                    return null;
                }
            case 19:
                try {
                    // The casts assume the field holds a core.LazyValue whose value is a Method; a
                    // wrong type throws ClassCastException, which the catch turns into null.
                    final Method value = (Method) ((core.LazyValue) sqlitecompat.SessionMethods.threadSessionMethod).getValue();
                    if (value != null) {
                        final Class<?> returnType = value.getReturnType();
                        if (returnType != null) {
                            // Looks up the overload taking (int, SQLiteTransactionListener, int,
                            // CancellationSignal). getDeclaredMethod searches only the return type
                            // itself, not its superclasses, and the result is not made accessible
                            // here.
                            return returnType.getDeclaredMethod("beginTransaction", Integer.TYPE, SQLiteTransactionListener.class, Integer.TYPE, CancellationSignal.class);
                        }
                    }
                    // Reached when the lazy value holds null or the return type is null.
                    return null;
                }
                catch (final Throwable t2) {
                    return null;
                }
            case 20:
                return ProfileVM.createLazyValue();
            case 21:
                return AvatarCallActivity.createLazyValue();
            case 22:
                return AvatarCallActivity.createSecondLazyValue();
            case 23:
                return CallActivity.createLazyValue();
            case 24:
                return CallVM.createLazyValue();
            case 25:
                return LoginActivity.createAuthRepo();
            case 26:
                return RegisterActivity.createLazyValue();
            case 27:
                return VerifyCodeActivity.createLazyValue();
            default:
                // An unexpected selector lands here and silently returns this flag instead of
                // failing.
                return SubScribeActivity.isHuaweiChannelEnabled();
        }
    }
}
