package com.lorrizo.helper;

public final class R {
    private R() {
    }
}
