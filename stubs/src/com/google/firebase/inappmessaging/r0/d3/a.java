// Stand-in for Firebase In-App Messaging's internal clock (r0.d3.a); firebase-inappmessaging is not
// served. The r0.c3.b files only pass it on, calling none of its members.
package com.google.firebase.inappmessaging.r0.d3;

public class a {}
