/*
 * Binds two strings to a SessionState transform: kind 0 calls AppGraph.applyStoredIdentity and any
 * other kind calls AppGraph.applyAuth, each with the strings in first, second order and returning
 * that call's result.
 */
package com.lorrizo.voca.model.network;

import com.lorrizo.request.SessionState;

import kotlin.jvm.functions.Function1;

public final class SessionArgFunction implements Function1<Object, Object> {
    public final String $second;
    public final String $first;
    public final int kind;

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return AppGraph.applyStoredIdentity(this.$first, this.$second, (SessionState) obj);
            default:
                return AppGraph.applyAuth(this.$first, this.$second, (SessionState) obj);
        }
    }

    public SessionArgFunction(String str, String str2, int i) {
        this.kind = i;
        this.$first = str;
        this.$second = str2;
    }
}
