package com.lorrizo.voca.model.constant

object ComConst {
    /** X-Admin-Token of the debug admin calls; the local server's default (--admin-token). */
    const val ADMIN_RESET_TOKEN = "voca-admin"
}
