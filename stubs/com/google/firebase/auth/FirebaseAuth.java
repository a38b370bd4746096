// Stand-in for Firebase Auth (the service is not served here): one process-wide session that starts
// signed out. A phone credential with a non-empty code signs in the user of its phone number; no
// SMS leaves and no server is asked.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        if (credential.smsCode == null || credential.smsCode.isEmpty()) {
            return Tasks.forException(new FirebaseException("The verification code is empty"));
        }
        currentUser = new FirebaseUser(credential.phoneNumber);
        return Tasks.forResult((AuthResult) new AuthResult() {
        });
    }
}
