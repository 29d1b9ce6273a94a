/*
 * Marks a model of the MVVM base.
 */
package com.android.appfw.mvvm

interface IBaseModel
