/*
 * Abstract base for models that keeps the Context passed at construction.
 */
package com.android.appfw

import android.content.Context
import com.android.appfw.mvvm.IBaseModel

abstract class BaseModel(val context: Context) : IBaseModel {

}
