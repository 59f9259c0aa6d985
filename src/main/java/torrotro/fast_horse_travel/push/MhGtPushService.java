/*
 * Subclasses the push SDK's PushService without adding or overriding anything.
 */
package torrotro.fast_horse_travel.push;

import com.igexin.sdk.PushService;

public class MhGtPushService extends PushService {

}
