/*
 * Call event carrying a message to be shown as a toast.
 */
package app.avatar.call

data class ShowToast(val message: String) : CallEvent
