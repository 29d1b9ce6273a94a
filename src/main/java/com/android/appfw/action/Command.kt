/*
 * Concrete BaseCommand that adds nothing, so it can be created directly.
 */
package com.android.appfw.action

class Command<T: ICommand>(enumObj: T) : BaseCommand<T>(enumObj) {

}
