package com.galvotec;

/**
 * Which side of a business's chat this device writes from: the business side is the admin app
 * (user type 2, see PushNotificationHelper.isUserTypeTwo), every other install is the customer.
 */
public class SenderCheck {

    public static boolean isBusinessSide(String bizId) {
        return PushNotificationHelper.isUserTypeTwo();
    }
}
