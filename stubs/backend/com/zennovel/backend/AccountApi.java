// Part of the backend replacement: stands in for the food-ordering backend (ServiceConstant.BASE_URL): its account endpoints.
package com.zennovel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Iterator;
import java.util.Map;

/**
 * Accounts: phone login with an OTP, sign-up, social and password login, password reset, profile,
 * phone number change, logout, notification mode, app info, referral, addresses and favourites.
 */
final class AccountApi extends Api {

    AccountApi(Store aStore) {
        super(aStore);
    }

    @Override
    void register(Map<String, Handler> aRoutes) {
        aRoutes.put("users/loginVerifyPhone", this::verifyPhone);
        aRoutes.put("users/SubmitOtpVerify", this::submitOtp);
        aRoutes.put("users/signup", this::signup);
        aRoutes.put("users/login", this::login);
        aRoutes.put("users/social/login", this::socialLogin);
        aRoutes.put("users/social/signup/otp", this::socialSignupOtp);
        aRoutes.put("users/social/signup", this::socialSignup);
        aRoutes.put("users/forgotpass/mailcheck", this::forgotMailCheck);
        aRoutes.put("users/forgotpass/forgotPassword", this::forgotPassword);
        aRoutes.put("users/change/password", this::changePassword);
        aRoutes.put("users/logout", this::logout);
        aRoutes.put("users/profile/update-number", this::updateNumber);
        aRoutes.put("users/get-profile", this::getProfile);
        aRoutes.put("users/profile/update", this::updateProfile);
        aRoutes.put("users/profilePic", this::profilePicture);
        aRoutes.put("user/notification/mode", this::notificationMode);
        aRoutes.put("users/app_info", this::appInfo);
        aRoutes.put("users/refer_friends", this::referFriends);
        aRoutes.put("users/offer/list", this::offerList);
        aRoutes.put("users/order/adress", aReq -> saveAddress(aReq, false));
        aRoutes.put("users/edit/order/adress", aReq -> saveAddress(aReq, true));
        aRoutes.put("users/delete/order/adress", this::deleteAddress);
        aRoutes.put("users/get/order/adress", this::addressList);
        aRoutes.put("users/add/favourite/restaurant", this::toggleFavourite);
        aRoutes.put("users/get/favourite/restaurant", this::favourites);
    }

    private boolean development() {
        return Store.str(myStore.mySettings, "otp_mode").equalsIgnoreCase("development");
    }

    /** Checks a phone number; returns the error text or null. */
    private static String phoneError(String aCode, String aPhone) {
        if (Store.digits(aCode).isEmpty()) {
            return "Choose your country code";
        }
        if (Store.digits(aPhone).length() < 6 || Store.digits(aPhone).length() > 15) {
            return "Enter a valid mobile number";
        }
        return null;
    }

    private String issuePhoneOtp(String aCode, String aPhone) {
        String aOtp = myStore.newOtp();
        myStore.myPhoneOtps.put(Store.phoneKey(aCode, aPhone), aOtp);
        return aOtp;
    }

    private JsonObject loggedIn(Store.User aUser, Req aReq, String aReferralKey) {
        aUser.myLoggedIn = true;
        aUser.myGcmId = aReq.get("gcm_id");
        JsonObject aReply = myStore.userJson(aUser, aReferralKey);
        aReply.addProperty("status", "1");
        aReply.addProperty("message", "Welcome, " + aUser.myFirstName);
        return aReply;
    }

    // ------------------------------------------------------------------ phone and OTP

    private Object verifyPhone(Req aReq) {
        String aCode = aReq.get("country_code");
        String aPhone = aReq.get("phone_number");
        String aError = phoneError(aCode, aPhone);
        if (aError != null) {
            return fail(aError);
        }
        JsonObject aData = new JsonObject();
        aData.addProperty("mode", development() ? "0" : "1");
        aData.addProperty("otp", issuePhoneOtp(aCode, aPhone));
        aData.addProperty("registered", myStore.userByPhone(aCode, aPhone) != null ? "1" : "0");
        JsonObject aReply = ok("A verification code has been sent to " + aCode + " " + aPhone);
        aReply.add("data", aData);
        return aReply;
    }

    private Object submitOtp(Req aReq) {
        String aCode = aReq.get("country_code");
        String aPhone = aReq.get("phone_number");
        if (myStore.myPhoneOtps.remove(Store.phoneKey(aCode, aPhone)) == null) {
            return fail("Request a verification code for this number first");
        }
        Store.User aUser = myStore.userByPhone(aCode, aPhone);
        if (aUser == null) {
            JsonObject aReply = status("2", "This number is not registered yet: sign up to continue");
            aReply.add("data", new JsonObject());
            return aReply;
        }
        JsonObject aData = new JsonObject();
        JsonObject aUserData = loggedIn(aUser, aReq, "referal_code");
        aUserData.remove("status");
        aUserData.remove("message");
        aData.add("user_Data", aUserData);
        JsonObject aReply = ok("Welcome back, " + aUser.myFirstName);
        aReply.add("data", aData);
        return aReply;
    }

    // ------------------------------------------------------------------ sign-up and login

    /** Validates the sign-up fields; returns the error text or null. */
    private String signupError(Req aReq) {
        if (aReq.get("first_name").isEmpty()) {
            return "Enter your first name";
        }
        if (!isEmail(aReq.get("email"))) {
            return "Enter a valid email address";
        }
        String aError = phoneError(aReq.get("country_code"), aReq.get("phone_number"));
        if (aError != null) {
            return aError;
        }
        if (myStore.userByEmail(aReq.get("email")) != null) {
            return "This email address is already registered";
        }
        if (myStore.userByPhone(aReq.get("country_code"), aReq.get("phone_number")) != null) {
            return "This mobile number is already registered";
        }
        if (!aReq.get("referral_code").isEmpty() && myStore.userByReferralCode(aReq.get("referral_code")) == null) {
            return "This referral code is not valid";
        }
        return null;
    }

    private Store.User createUser(Req aReq) {
        Store.User aUser = new Store.User();
        aUser.myId = myStore.newId("u");
        aUser.myFirstName = aReq.get("first_name");
        aUser.myLastName = aReq.get("last_name");
        aUser.myEmail = aReq.get("email");
        aUser.myCountryCode = aReq.get("country_code");
        aUser.myPhone = aReq.get("phone_number");
        aUser.myPassword = aReq.get("password");
        aUser.myReferralCode = myStore.newReferralCode(aUser.myFirstName);
        aUser.myReferredCode = "";
        Store.User aReferrer = myStore.userByReferralCode(aReq.get("referral_code"));
        if (aReferrer != null) {
            aUser.myReferredCode = aReferrer.myReferralCode;
            myStore.grantReward(aUser);
            if (Store.str(myStore.mySettings.getAsJsonObject("referral"), "offer_type").equalsIgnoreCase("instant")) {
                myStore.grantReward(aReferrer);
            }
        }
        myStore.myUsers.put(aUser.myId, aUser);
        return aUser;
    }

    private Object signup(Req aReq) {
        String aError = signupError(aReq);
        if (aError != null) {
            return fail(aError);
        }
        return loggedIn(createUser(aReq), aReq, "referal_code");
    }

    /**
     * users/login in its three forms: with a password it logs in; with isemail it tells whether the
     * account exists ("2") or not ("1" for a phone, "4" for an e-mail); with neither it sends the
     * OTP again.
     */
    private Object login(Req aReq) {
        boolean aByEmail = aReq.get("isemail").equalsIgnoreCase("yes");
        Store.User aUser = aByEmail ? myStore.userByEmail(aReq.get("email"))
                : myStore.userByPhone(aReq.get("country_code"), aReq.get("phone_number"));
        if (aReq.has("password")) {
            if (aUser == null) {
                return fail(aByEmail ? "No account found for this email" : "No account found for this mobile number");
            }
            if (aUser.myPassword.isEmpty() || !aUser.myPassword.equals(aReq.get("password"))) {
                return fail("The password is not correct");
            }
            return loggedIn(aUser, aReq, "referal_code");
        }
        if (aReq.has("isemail")) {
            if (aByEmail) {
                if (!isEmail(aReq.get("email"))) {
                    return fail("Enter a valid email address");
                }
                return aUser != null ? status("2", "Enter your password to continue")
                        : status("4", "No account found for this email: sign up to continue");
            }
            String aError = phoneError(aReq.get("country_code"), aReq.get("phone_number"));
            if (aError != null) {
                return fail(aError);
            }
            return aUser != null ? status("2", "Enter your password to continue") : status("1", "New number: sign up to continue");
        }
        String aError = phoneError(aReq.get("country_code"), aReq.get("phone_number"));
        if (aError != null) {
            return fail(aError);
        }
        JsonObject aReply = ok("A new verification code has been sent");
        aReply.addProperty("otp_status", development() ? "development" : "production");
        aReply.addProperty("otp", issuePhoneOtp(aReq.get("country_code"), aReq.get("phone_number")));
        return aReply;
    }

    private Store.User userBySocial(String aType, String aId) {
        for (Store.User aUser : myStore.myUsers.values()) {
            if (aId.equals(aUser.mySocial.get(aType.toLowerCase()))) {
                return aUser;
            }
        }
        return null;
    }

    private Object socialLogin(Req aReq) {
        if (aReq.get("social_type").isEmpty() || aReq.get("social_id").isEmpty()) {
            return fail("The sign-in did not complete");
        }
        Store.User aUser = userBySocial(aReq.get("social_type"), aReq.get("social_id"));
        if (aUser != null) {
            return loggedIn(aUser, aReq, "referel_code");
        }
        if (myStore.userByEmail(aReq.get("email")) != null) {
            return status("3", "This email address is already registered: log in with your mobile number");
        }
        return status("2", "New account: complete your details to sign up");
    }

    private Object socialSignupOtp(Req aReq) {
        String aCode = aReq.get("country_code");
        String aPhone = aReq.get("phone_number");
        String aError = phoneError(aCode, aPhone);
        if (aError != null) {
            return fail(aError);
        }
        if (myStore.userByPhone(aCode, aPhone) != null) {
            return fail("This mobile number is already registered");
        }
        JsonObject aReply = ok("A verification code has been sent to " + aCode + " " + aPhone);
        aReply.addProperty("otp_status", development() ? "development" : "production");
        aReply.addProperty("otp", issuePhoneOtp(aCode, aPhone));
        aReply.addProperty("country_code", aCode);
        aReply.addProperty("phone_number", aPhone);
        return aReply;
    }

    private Object socialSignup(Req aReq) {
        if (aReq.get("social_type").isEmpty() || aReq.get("social_id").isEmpty()) {
            return fail("The sign-in did not complete");
        }
        if (userBySocial(aReq.get("social_type"), aReq.get("social_id")) != null) {
            return fail("This account is already registered");
        }
        String aError = signupError(aReq);
        if (aError != null) {
            return fail(aError);
        }
        Store.User aUser = createUser(aReq);
        aUser.mySocial.put(aReq.get("social_type").toLowerCase(), aReq.get("social_id"));
        return loggedIn(aUser, aReq, "referel_code");
    }

    // ------------------------------------------------------------------ passwords

    private Object forgotMailCheck(Req aReq) {
        Store.User aUser = myStore.userByEmail(aReq.get("email"));
        if (aUser == null) {
            return fail("No account found for this email");
        }
        String aOtp = myStore.newOtp();
        myStore.myEmailOtps.put(aUser.myEmail.toLowerCase(), aOtp);
        JsonObject aReply = ok("A verification code has been sent to " + aUser.myEmail);
        aReply.addProperty("mode", development() ? "development" : "production");
        aReply.addProperty("otp", aOtp);
        return aReply;
    }

    private Object forgotPassword(Req aReq) {
        Store.User aUser = myStore.userByEmail(aReq.get("email"));
        if (aUser == null) {
            return fail("No account found for this email");
        }
        String aOtp = myStore.myEmailOtps.get(aUser.myEmail.toLowerCase());
        if (aOtp == null || !aOtp.equals(aReq.get("otp"))) {
            return fail("The verification code is not correct");
        }
        if (aReq.get("password").length() < 6) {
            return fail("The new password must have at least 6 characters");
        }
        myStore.myEmailOtps.remove(aUser.myEmail.toLowerCase());
        aUser.myPassword = aReq.get("password");
        return ok("Your password has been reset: log in with the new password");
    }

    private Object changePassword(Req aReq) {
        Store.User aUser = user(aReq);
        if (aUser == null) {
            return fail(NO_USER);
        }
        if (!aUser.myPassword.isEmpty() && !aUser.myPassword.equals(aReq.get("current_pass"))) {
            return fail("The current password is not correct");
        }
        if (aReq.get("new_pass").length() < 6) {
            return fail("The new password must have at least 6 characters");
        }
        aUser.myPassword = aReq.get("new_pass");
        return ok("Your password has been changed: log in again with the new password");
    }

    // ------------------------------------------------------------------ session and profile

    private Object logout(Req aReq) {
        Store.User aUser = user(aReq);
        if (aUser == null) {
            return fail(NO_USER);
        }
        aUser.myLoggedIn = false;
        aUser.myGcmId = "";
        return ok("You have been logged out");
    }

    private Object updateNumber(Req aReq) {
        Store.User aUser = user(aReq, "Userid", "user_id");
        if (aUser == null) {
            return fail(NO_USER);
        }
        String aCode = aReq.get("country_code");
        String aPhone = aReq.get("phone_number");
        String aError = phoneError(aCode, aPhone);
        if (aError != null) {
            return fail(aError);
        }
        String aOtp = myStore.myPhoneOtps.get(Store.phoneKey(aCode, aPhone));
        if (aOtp == null || !aOtp.equals(aReq.get("otp"))) {
            return fail("The verification code is not correct");
        }
        Store.User aOwner = myStore.userByPhone(aCode, aPhone);
        if (aOwner != null && aOwner != aUser) {
            return fail("This mobile number is already registered");
        }
        myStore.myPhoneOtps.remove(Store.phoneKey(aCode, aPhone));
        aUser.myCountryCode = aCode;
        aUser.myPhone = aPhone;
        JsonObject aReply = myStore.userJson(aUser, "referal_code");
        aReply.addProperty("status", "1");
        aReply.addProperty("message", "Your mobile number has been updated");
        return aReply;
    }

    private Object getProfile(Req aReq) {
        Store.User aUser = user(aReq);
        if (aUser == null) {
            return fail(NO_USER);
        }
        JsonObject aReply = myStore.userJson(aUser, "referal_code");
        aReply.addProperty("status", "1");
        return aReply;
    }

    private Object updateProfile(Req aReq) {
        Store.User aUser = user(aReq);
        if (aUser == null) {
            return fail(NO_USER);
        }
        if (aReq.get("first_name").isEmpty()) {
            return fail("Enter your first name");
        }
        if (!isEmail(aReq.get("email"))) {
            return fail("Enter a valid email address");
        }
        Store.User aOwner = myStore.userByEmail(aReq.get("email"));
        if (aOwner != null && aOwner != aUser) {
            return fail("This email address is already registered");
        }
        aUser.myFirstName = aReq.get("first_name");
        aUser.myLastName = aReq.get("last_name");
        aUser.myEmail = aReq.get("email");
        JsonObject aReply = myStore.userJson(aUser, "referal_code");
        aReply.addProperty("status", "1");
        aReply.addProperty("message", "Your profile has been updated");
        return aReply;
    }

    /** Takes the picture as base64 text in "image" (a form post carries no file part). */
    private Object profilePicture(Req aReq) {
        Store.User aUser = user(aReq);
        if (aUser == null) {
            return fail(NO_USER);
        }
        byte[] aImage;
        try {
            String aText = aReq.get("image");
            aImage = Base64.getMimeDecoder().decode(aText.substring(aText.indexOf(',') + 1));
        } catch (IllegalArgumentException e) {
            aImage = new byte[0];
        }
        if (aImage.length == 0) {
            return fail("Choose a picture to upload");
        }
        aUser.myImage = "images/users/" + aUser.myId + "-" + myStore.newId("") + ".png";
        myStore.myUploadedImages.put(aUser.myImage, aImage);
        JsonObject aReply = ok("Your profile picture has been updated");
        aReply.addProperty("user_image", myStore.url(aUser.myImage));
        return aReply;
    }

    private Object notificationMode(Req aReq) {
        Store.User aUser = user(aReq);
        if (aUser == null) {
            return fail(NO_USER);
        }
        if (!aReq.get("mode").isEmpty()) {
            aUser.myNotificationMode = aReq.get("mode");
        }
        JsonObject aReply = ok(aUser.myNotificationMode.equals("0") ? "Notifications are off" : "Notifications are on");
        aReply.addProperty("mode", aUser.myNotificationMode);
        return aReply;
    }

    private Object appInfo(Req aReq) {
        JsonObject aReply = ok();
        aReply.addProperty("currency_symbol", Store.str(myStore.mySettings, "currency_symbol"));
        aReply.addProperty("currency_code", Store.str(myStore.mySettings, "currency_code"));
        aReply.addProperty("version", myStore.myStoreVersion);
        return aReply;
    }

    private Object referFriends(Req aReq) {
        Store.User aUser = user(aReq);
        JsonObject aReferral = myStore.mySettings.getAsJsonObject("referral");
        JsonObject aReply = aUser == null ? fail(NO_USER) : ok();
        aReply.addProperty("offer_type", aUser == null ? "no_offer" : Store.str(aReferral, "offer_type"));
        aReply.addProperty("discount_amount", Store.str(aReferral, "discount_amount"));
        aReply.addProperty("cart_amount", Store.str(aReferral, "cart_amount"));
        aReply.addProperty("referral_code", aUser == null ? "" : aUser.myReferralCode);
        aReply.addProperty("expires", Store.iso(myStore.myStarted.plusSeconds(aReferral.get("program_days").getAsLong() * 86400L)));
        return aReply;
    }

    private Object offerList(Req aReq) {
        Store.User aUser = user(aReq);
        if (aUser == null) {
            return fail(NO_USER);
        }
        JsonObject aReply = ok();
        aReply.add("refer_activity", myStore.rewardArray(aUser));
        return aReply;
    }

    // ------------------------------------------------------------------ addresses

    private Object saveAddress(Req aReq, boolean aEdit) {
        Store.User aUser = user(aReq);
        if (aUser == null) {
            return fail(NO_USER);
        }
        double[] aPoint = Store.point(aReq.get("lat"), aReq.get("lng"));
        if (aPoint == null) {
            return fail("Choose the location on the map");
        }
        if (aReq.get("address").isEmpty()) {
            return fail("Enter the address");
        }
        String aType = aReq.get("type").isEmpty() ? "other" : aReq.get("type");
        Store.Address aAddress = null;
        if (aEdit) {
            for (Store.Address aSaved : aUser.myAddresses) {
                if (aSaved.myId.equals(aReq.get("address_id"))) {
                    aAddress = aSaved;
                }
            }
            if (aAddress == null) {
                return fail("This address was not found");
            }
            aAddress.myType = aType;
            aAddress.myLine1 = aReq.get("address");
            aAddress.myStreet = aReq.get("door_no");
            aAddress.myLandmark = aReq.get("landmark");
            aAddress.myLat = aPoint[0];
            aAddress.myLng = aPoint[1];
        } else {
            aAddress = new Store.Address(myStore.newId("ad"), aType, aReq.get("address"), aReq.get("door_no"), aReq.get("landmark"), aPoint[0], aPoint[1]);
            aUser.myAddresses.add(aAddress);
        }
        JsonObject aReply = ok(aEdit ? "Your address has been updated" : "Your address has been saved");
        aReply.add("address", aAddress.toJson());
        return aReply;
    }

    private Object deleteAddress(Req aReq) {
        Store.User aUser = user(aReq);
        if (aUser == null) {
            return fail(NO_USER);
        }
        for (Iterator<Store.Address> aIt = aUser.myAddresses.iterator(); aIt.hasNext(); ) {
            if (aIt.next().myId.equals(aReq.get("address_id"))) {
                aIt.remove();
                return ok("Your address has been deleted");
            }
        }
        return fail("This address was not found");
    }

    private Object addressList(Req aReq) {
        Store.User aUser = user(aReq);
        if (aUser == null) {
            return fail(NO_USER);
        }
        JsonObject aReply = ok();
        aReply.add("address", myStore.addressArray(aUser));
        return aReply;
    }

    // ------------------------------------------------------------------ favourites

    private Object toggleFavourite(Req aReq) {
        Store.User aUser = user(aReq);
        if (aUser == null) {
            return fail("Log in to keep your favourite restaurants");
        }
        JsonObject aRest = restaurant(aReq, "rest_id");
        if (aRest == null) {
            return fail(NO_RESTAURANT);
        }
        String aRestId = Store.str(aRest, "_id");
        boolean aAdded = aUser.myFavourites.add(aRestId);
        if (!aAdded) {
            aUser.myFavourites.remove(aRestId);
        }
        JsonObject aReply = ok(aAdded ? "Added to your favourites" : "Removed from your favourites");
        aReply.addProperty("favourite", aAdded ? "1" : "0");
        return aReply;
    }

    private Object favourites(Req aReq) {
        Store.User aUser = user(aReq);
        if (aUser == null) {
            return fail(NO_USER);
        }
        double[] aPoint = Store.point(aReq.get("latitude"), aReq.get("longitude"));
        JsonArray aList = new JsonArray();
        for (String aRestId : aUser.myFavourites) {
            aList.add(myStore.restaurantRow(myStore.myRestaurants.get(aRestId), aPoint, Store.offset(aReq)));
        }
        JsonObject aReply = ok();
        aReply.add("rest_list", aList);
        return aReply;
    }
}
