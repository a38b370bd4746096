// Part of the Firebase Auth stand-in (see FirebaseAuth): a phone number with the code given for it.
package com.google.firebase.auth;

public class PhoneAuthCredential {
    final String phoneNumber;
    final String smsCode;

    PhoneAuthCredential(String phoneNumber, String smsCode) {
        this.phoneNumber = phoneNumber;
        this.smsCode = smsCode;
    }
}
