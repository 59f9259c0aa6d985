/*
 * Holds a push registration client id in a mutable property.
 */
package torrotro.fast_horse_travel.event

class PushRegisterEvent(mClientId: String) {
    var clientId: String = mClientId
}
