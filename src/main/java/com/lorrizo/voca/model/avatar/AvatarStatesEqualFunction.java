package com.lorrizo.voca.model.avatar;

import kotlin.jvm.functions.Function2;

/**
 * Adapts the AvatarUiState equality check to Function2; both arguments must be AvatarUiState.
 */
public final class AvatarStatesEqualFunction implements Function2<Object, Object, Object> {
    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        return AvatarStyleViewBinder.areStatesEqual((AvatarUiState) obj, (AvatarUiState) obj2);
    }
}
