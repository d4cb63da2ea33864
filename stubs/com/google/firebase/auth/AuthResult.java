// Stand-in for com.google.firebase.auth.AuthResult (see FirebaseAuth): the result type of a
// successful sign-in or sign-up.
package com.google.firebase.auth;

public interface AuthResult {
}
