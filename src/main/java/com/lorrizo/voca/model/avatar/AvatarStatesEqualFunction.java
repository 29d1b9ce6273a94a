package com.lorrizo.voca.model.avatar;

import functions.BinaryFunction;

/**
 * Adapts the AvatarUiState equality check to BinaryFunction; both arguments must be AvatarUiState.
 */
public final class AvatarStatesEqualFunction implements BinaryFunction {
    @Override // functions.BinaryFunction
    public final Object invoke(Object obj, Object obj2) {
        return AvatarStyleViewBinder$observe$1.areStatesEqual((AvatarUiState) obj, (AvatarUiState) obj2);
    }
}
