/*
 * Table from each SubscribeRepository.Plan ordinal to a fixed case number: YEARLY 1, QUARTERLY 2,
 * MONTHLY 3 and PERMANENT 4. Any other ordinal stays 0.
 */
package app.subscribe;

import com.lorrizo.voca.model.pay.SubscribeRepository;

public abstract class PlanMapping {

    public static final int[] $SwitchMap$com$pointone$voca$model$pay$SubscribeRepository$Plan;

    static {
        int[] ordinals = new int[SubscribeRepository.Plan.values().length];
        // Each entry has its own try, so if a constant is absent from the Plan enum at run time,
        // only that entry stays 0.
        try {
            ordinals[SubscribeRepository.Plan.YEARLY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[SubscribeRepository.Plan.QUARTERLY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[SubscribeRepository.Plan.MONTHLY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[SubscribeRepository.Plan.PERMANENT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$pointone$voca$model$pay$SubscribeRepository$Plan = ordinals;
    }
}
