/*
 * Holds a push message text in a mutable property.
 */
package torrotro.fast_horse_travel.event

class PushMessageEvent(mMessage: String) {
    var message: String = mMessage
}
