/*
 * Signs a user in by phone number with Firebase Authentication and then writes a profile record
 * for that user. Tapping send_code asks PhoneAuthProvider to verify the typed number. When the
 * code has been sent, the callback keeps its id and shows the code, name and verify views.
 * Automatic verification and the typed code (through verify) both end in signIn. On success,
 * signIn writes the profile with setValue and closes the screen. Every failure is shown as a long
 * toast carrying the exception message.
 */
package com.callano.arab_3;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Phone sign-in: a phone number, then the code that was sent and a name. The user is stored under
 * users/<uid> with "name" and "profileImage", which Activity_Comment reads.
 */
public class LoginActivity_phone extends AppCompatActivity {
    /**
     * name is read only inside signIn's success callback, so whatever the field holds at that
     * moment becomes the stored name.
     */
    EditText phone, code, name;
    Button verify;
    /**
     * Set only in onCodeSent; the verify button builds its credential from it, so it stays null
     * until a code has been sent.
     */
    String verificationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone);
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.code);
        name = findViewById(R.id.name);
        verify = findViewById(R.id.verify);

        findViewById(R.id.send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = phone.getText().toString().trim();
                // The text is trimmed first, so blank or whitespace-only input shows the prompt
                // toast and no verification request is made.
                if (number.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "أدخل رقم الهاتف", Toast.LENGTH_LONG).show();
                    return;
                }
                // The 60-second timeout is passed to verifyPhoneNumber, and the callbacks are
                // bound to this activity.
                PhoneAuthProvider.getInstance().verifyPhoneNumber(number, 60, TimeUnit.SECONDS, LoginActivity_phone.this,
                        new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                            @Override
                            public void onCodeSent(@NonNull String id, @NonNull PhoneAuthProvider.ForceResendingToken token) {
                                verificationId = id;
                                code.setVisibility(View.VISIBLE);
                                name.setVisibility(View.VISIBLE);
                                verify.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {
                                signIn(credential);
                            }

                            @Override
                            public void onVerificationFailed(@NonNull FirebaseException e) {
                                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsCode = code.getText().toString().trim();
                if (smsCode.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "أدخل الرمز", Toast.LENGTH_LONG).show();
                    return;
                }
                // Only builds the credential from the stored id and the typed code; whether the
                // code is right is decided by signInWithCredential inside signIn.
                signIn(PhoneAuthProvider.getCredential(verificationId, smsCode));
            }
        });
    }

    private void signIn(PhoneAuthCredential credential) {
        final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.signInWithCredential(credential).addOnSuccessListener(new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult authResult) {
                // setValue replaces the whole users/<uid> node, so these two keys become
                // everything stored for the user and any earlier record there is overwritten.
                HashMap<String, Object> user = new HashMap<>();
                user.put("name", name.getText().toString());
                // The same default image that Activity_Comment gives visitors.
                user.put("profileImage", "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/add_image.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
                // getUid is read after sign-in has succeeded, so it names the newly signed-in
                // user. The write is not awaited, and finish runs straight after it is issued.
                FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/").getReference("users")
                        .child(firebaseAuth.getUid()).setValue(user);
                finish();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
