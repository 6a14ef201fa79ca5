package com.google.android.gms.games.multiplayer.realtime;

/**
 * Stand-in for Play-games' OnRealTimeMessageReceivedListener (Google Play services games, not
 * served here): receives the messages zzg hands on.
 */
public interface OnRealTimeMessageReceivedListener {

    void onRealTimeMessageReceived(RealTimeMessage message);
}
