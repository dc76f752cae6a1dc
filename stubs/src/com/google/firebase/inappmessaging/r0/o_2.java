// Stand-in for Firebase In-App Messaging's internal developer listener manager (r0.o_2);
// firebase-inappmessaging is not served. The r0.c3.b files only pass it on, calling none of its
// members.
package com.google.firebase.inappmessaging.r0;

public class o_2 {}
