package com.lannevex.eSimSdk;

public final class R {
    private R() {
    }
}
