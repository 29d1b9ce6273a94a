/*
 * Marks a screen (activity or fragment) that actions run against.
 */
package com.android.appfw.mvvm

interface IBaseView
