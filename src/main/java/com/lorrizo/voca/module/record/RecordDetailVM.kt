/*
 * Empty ViewModel for the record detail screen; onCreate overrides SimpleBaseVM and does no work.
 */
package com.lorrizo.voca.module.record

import android.app.Application
import com.android.appfw.sample.SimpleBaseVM

/**
 * 功能点：历史记录详情页 ViewModel。
 */
class RecordDetailVM(application: Application) : SimpleBaseVM(application) {
    override fun onCreate() {
    }
}
