package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for Play-games' OnRealTimeMessageReceivedListener (not served here). */
public interface OnRealTimeMessageReceivedListener {

    void onRealTimeMessageReceived(RealTimeMessage message);
}
